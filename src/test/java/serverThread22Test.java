/*
 * Fills all buff3 slots, runs a serverThread22 on it, and passes once the buffer's status becomes
 * 0 within 10 s.
 */
import org.junit.Test;

public class serverThread22Test
{
  @Test(timeout=10000)
  public void takesACompleteSet() throws Exception {
    buff3 buffer=new buff3();
    for(int dom=0;dom<buffer.N_DOM;dom++) buffer.put(dom, "DOM "+dom);
    serverThread22 server=new serverThread22(buffer);
    server.setDaemon(true);
    server.start();
    while(buffer.status!=0) Thread.sleep(10);
  }
}
