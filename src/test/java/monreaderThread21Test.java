/*
 * Drives a monreaderThread21 against a temporary DAQ tree named by the dxcpath property and checks
 * the strings it leaves in a shared buff3. record() builds 106-byte big-endian records, write()
 * puts them into run files, and awaitSet() waits for the buffer's status 1 before comparing every
 * slot. The test starts the reader before the tree exists, completes a record with a later
 * one-byte write, then replaces the file with a longer one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class monreaderThread21Test
{
  // One record in the layout that read() parses; monitor value k of a DOM is 1000*set+100*dom+k.
  static byte[] record(int jclass, int dom, int set) {
    // Sizes add to 106: 4+4+8+8+8, then 4+2+4+2, 27 shorts of 54 bytes, and 4+4.
    ByteBuffer b=ByteBuffer.allocate(106);
    b.putInt(106).putInt(0).putLong(0x100+dom).putLong(0).putLong(5000+dom);
    // The int 8+dom has dom as its low three bits.
    b.putInt(jclass).putShort((short)0).putInt(8+dom).putShort((short)0);
    for(int k=0;k<27;k++) b.putShort((short)(1000*set+100*dom+k));
    b.putInt(1000+dom).putInt(2000+dom);
    return b.array();
  }

  static void write(File file, boolean append, byte[]... records) throws Exception {
    try(FileOutputStream out=new FileOutputStream(file, append)) {
      for(byte[] r: records) out.write(r);
    }
  }

  /**
   * Also stops polling once the reader dies, so a dead reader ends in the asserts rather than at
   * the timeout.
   */
  static void awaitSet(buff3 buffer, monreaderThread21 reader, int set, int... nmoni) throws Exception {
    while(buffer.status!=1 && reader.isAlive()) Thread.sleep(100);
    for(int dom=0;dom<buffer.N_DOM;dom++) {
      String expected=dom+" "+nmoni[dom]+" "+Integer.toHexString(0x100+dom)+" "+(5000+dom);
      // Only 7 of the 27 monitor values are expected, in this order.
      for(int k: new int[] {2, 0, 26, 24, 25, 15, 17}) expected=expected+" "+(1000*set+100*dom+k);
      assertEquals(expected+" "+(1000+dom)+" "+(2000+dom), buffer.get(dom));
    }
  }

  @Test(timeout=90000)
  public void readsEachDomIntoItsSlot() throws Exception {
    File daq=new File(System.getProperty("java.io.tmpdir"), "daq"+System.nanoTime());
    File run=new File(daq, "20161202_run2");
    new File("tmp.mon").delete();
    System.setProperty("dxcpath", daq.getPath()+"/");
    buff3 buffer=new buff3();
    monreaderThread21 reader=new monreaderThread21(buffer);
    reader.setDaemon(true);
    reader.start();                      // the DAQ path does not exist yet
    Thread.sleep(1000);
    run.mkdirs();
    Thread.sleep(11000);                 // the reader finds the run folder still empty
    File hv=new File(run, "hv0001.dat");
    byte[] last=record(200, 7, 0);
    // For DOMs 0 to 6 the expected count is the record's position from 0, DOM 1 taking its later
    // copy at 3.
    write(hv, false, record(201, 0, 0), record(200, 1, 0), record(200, 0, 0), record(200, 1, 0),
          record(200, 2, 0), record(200, 3, 0), record(200, 4, 0), record(200, 5, 0),
          record(200, 6, 0), Arrays.copyOf(last, 105));
    while(buffer.get(6)==null && reader.isAlive()) Thread.sleep(100);   // read from the first copy
    Thread.sleep(1500);
    write(hv, true, new byte[] {last[105]});                  // the DAQ ends the last record
    awaitSet(buffer, reader, 0, 2, 3, 4, 5, 6, 7, 8, 0);    // DOM 7 is the next pass's first
    Thread.sleep(1500);
    File hv3=new File(run, "hv0003.dat");                     // a new file, longer than the old one
    write(hv3, false, record(201, 0, 1), record(201, 0, 1), record(201, 0, 1), record(200, 0, 1),
          record(200, 1, 1), record(200, 2, 1), record(200, 3, 1), record(200, 4, 1),
          record(200, 5, 1), record(200, 6, 1), record(200, 7, 1));
    hv.delete();
    awaitSet(buffer, reader, 1, 3, 4, 5, 6, 7, 8, 9, 10);
    assertTrue(reader.isAlive());
  }
}
