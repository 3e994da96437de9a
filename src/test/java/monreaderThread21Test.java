import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Test;

public class monreaderThread21Test
{
  // One record in the layout that read() parses; monitor value k of a DOM is 100*dom+k.
  static byte[] record(int jclass, int dom) {
    ByteBuffer b=ByteBuffer.allocate(106);
    b.putInt(106).putInt(0).putLong(0x100+dom).putLong(0).putLong(5000+dom);
    b.putInt(jclass).putShort((short)0).putInt(8+dom).putShort((short)0);
    for(int k=0;k<27;k++) b.putShort((short)(100*dom+k));
    b.putInt(1000+dom).putInt(2000+dom);
    return b.array();
  }

  @Test(timeout=60000)
  public void readsEachDomIntoItsSlot() throws Exception {
    File daq=Files.createTempDirectory("daq").toFile();
    File run=new File(daq, "20161202_run2");
    run.mkdir();
    new File("tmp.mon").delete();
    System.setProperty("dxcpath", daq.getPath()+"/");
    buff3 buffer=new buff3();
    monreaderThread21 reader=new monreaderThread21(buffer);
    reader.setDaemon(true);
    reader.start();
    Thread.sleep(1000);                  // the reader finds the run folder still empty
    File hv=new File(run, "hv0001.dat");
    try(FileOutputStream out=new FileOutputStream(hv)) {
      out.write(record(201, 0));         // another class
      out.write(record(200, 1));         // DOM 1 while DOM 0 is expected
      for(int dom=0;dom<8;dom++) out.write(record(200, dom));
    }
    for(int s=0;s<40 && buffer.status!=1 && reader.isAlive();s++) {
      hv.setLastModified(System.currentTimeMillis());
      Thread.sleep(1000);
    }
    for(int dom=0;dom<8;dom++) {
      String expected=dom+" "+(dom+2)+" "+Integer.toHexString(0x100+dom)+" "+(5000+dom);
      for(int k: new int[] {2, 0, 26, 24, 25, 15, 17}) expected=expected+" "+(100*dom+k);
      assertEquals(expected+" "+(1000+dom)+" "+(2000+dom), buffer.get(dom));
    }
  }
}
