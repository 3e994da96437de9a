/**
 * Slot array shared between threads: put on the last slot sets status to 1, and get on it clears
 * status.
 */
public class buff3
{
  public int N_DOM=8;

  private String[] contents=new String[N_DOM];
  private boolean available=false;

  public volatile int status;

  public synchronized String get(int num) {
    notifyAll();
    if(num==N_DOM-1) status=0;
    return contents[num]; 
  }
  public synchronized void put(int num, String newvalue) {
     contents[num]=newvalue;
     if(num==N_DOM-1) status=1;
     notifyAll();
  }
}
