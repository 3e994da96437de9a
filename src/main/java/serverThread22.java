/**
 * Reads every buffer slot once at start and after each change of status to 1, then sleeps one
 * minute.
 */
public class serverThread22 extends Thread
{
  private buff3 hv;
  public serverThread22(buff3 e)
  {hv=e;}

  public void run()
  {
    int monfreq=60000;        // milliseconds
    Object mhv=null;

    int running=1;
    int start=1;
    while(running==1)
    {

         // Reading the last slot resets status to 0.
         if(hv.status==1 | start==1)
          {
           start=0;
           for(int ic=0;ic<hv.N_DOM;ic=ic+1)
           {

             mhv=  hv.get(ic);
          }
          try{Thread.sleep(monfreq);}catch(InterruptedException e) {}
        }
   }
    }
}
