public class Event
{
  private int nmoni;
  private long jevt2;
  private long jevt3;
  private long ad;
  private short[] mon=new short[7];
  private int scaler1;
  private int scaler2;

  /**
   * Keeps one monitoring record; the seven monitor values in the order the reader passes them.
   */
  public void fill(int nmoni, long jevt2, long jevt3, long ad, short mon2, short mon0,
    short mon26, short mon24, short mon25, short mon15, short mon17, int scaler1, int scaler2) {
     this.nmoni=nmoni;
     this.jevt2=jevt2;
     this.jevt3=jevt3;
     this.ad=ad;
     mon=new short[] {mon2, mon0, mon26, mon24, mon25, mon15, mon17};
     this.scaler1=scaler1;
     this.scaler2=scaler2;
  }

  // The DOM index 0..7 is the low three bits of the 6-byte address.
  public int domid3() {
    return (int)(ad & 7);
  }

  public String makeString() {
    String s=domid3()+" "+nmoni+" "+Long.toHexString(jevt2)+" "+jevt3;
    for(int k=0;k<mon.length;k++) s=s+" "+mon[k];
    return s+" "+scaler1+" "+scaler2;
  }

  public void display() {
    System.out.println("M:     "+makeString());
  }
}
