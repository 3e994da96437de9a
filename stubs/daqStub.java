// Stand-in for the DAQ, a device that is not rebuilt here: it writes a monitoring file that the
// reader can follow. Started as: java stubs/daqStub.java DIR/
// It makes DIR/2016_run<seconds>/hvmon.dat and, every 3 s, appends one class-200 record for each
// of the 8 DOMs, big-endian, 106 bytes a record, with values that change from set to set.
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class daqStub
{
  public static void main(String[] args) throws IOException, InterruptedException
  {
    File rundir=new File(args[0], "2016_run"+System.currentTimeMillis()/1000);
    rundir.mkdirs();
    File hv=new File(rundir, "hvmon.dat");
    System.out.println("DAQ stand-in writing "+hv);
    long jevt2=0;
    for(int set=0;;set++)
    {
      ByteBuffer b=ByteBuffer.allocate(8*106);
      for(int dom=0;dom<8;dom++)
      {
        b.putInt(106).putInt(0).putLong(jevt2++).putLong(0).putLong(System.currentTimeMillis());
        b.putInt(200).putShort((short)0x0a00).putInt(0x10+dom).putShort((short)0);
        for(int k=0;k<27;k++) b.putShort((short)(1000*dom+10*k+set%10));
        b.putInt(100*set+dom).putInt(set);
      }
      try(FileOutputStream out=new FileOutputStream(hv, true)) { out.write(b.array()); }
      Thread.sleep(3000);
    }
  }
}
