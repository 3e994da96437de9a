/*
 * Builds one shared buffer, then starts a server thread that reads it and a reader thread that
 * fills it.
 */
import java.io.IOException;

public class hvMonitor71
{ 
  public static void main(String[] args) throws IOException
  {
    buff3 hvb=new buff3();
    monreaderThread21 prod=new monreaderThread21(hvb);
    serverThread22 cons=new serverThread22(hvb);
    cons.start();                                      // server thread
    prod.start();                                   
  }
}
