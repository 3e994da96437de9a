import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class monreaderThread21 extends Thread
{
  /**
   * Static so the static read() can use it; each new instance replaces it.
   */
  private static buff3 hvbuff;

  public monreaderThread21(buff3 c) {hvbuff=c;}

// ************************************************************
  public static byte[] getBytesFromFile(File file) throws IOException 
  {
   // Reading stops after 1000 ms even if incomplete, leaving the unread tail of the array zero.
   int timeout=1000;

   long t1=System.currentTimeMillis();

   InputStream is = new FileInputStream(file);
   boolean readok;

   // Get the size of the file
   long length = 0;
   // An empty file gives a zero-length array and no read.
   if(file.length()>0) {
     readok=true;  length = file.length();
   } else { readok=false; }
   // You cannot create an array using a long type.
   // It needs to be an int type.
   // Before converting to an int type, check
   // to ensure that file is not larger than Integer.MAX_VALUE.
   if (length > Integer.MAX_VALUE) {
          // File is too large
       System.out.println("M:     File is too large!");
   }

   // Create the byte array to hold the data
   byte[] bytes = new byte[(int)length];
   

   // Read in the bytes
   int offset = 0;
   int numRead = 0;
   int intime = 1;
   while (offset < bytes.length
          && intime==1 && readok) {
     try{  numRead = is.read(bytes, offset, bytes.length-offset); }
     catch(IndexOutOfBoundsException ex) 
      { System.out.println("M:     Prb in file buffering: offset="+offset+" length="+length);
        // A one-byte array marks a failed read; read() checks for length 1.
        bytes = new byte[1];
        readok=false;
      }
      if(readok) {
       offset += numRead;
       long t2=System.currentTimeMillis();
       long dt=t2-t1;
       if(dt<timeout){intime=1;}else { intime=0; }
      }
     
   }
   if(!readok) System.out.println("M:     readok="+readok+": offset="+offset+" bytes.length="+bytes.length); 
   // Ensure all the bytes have been read in
   if (offset < bytes.length) {
        System.out.println("M:     Could not completely read file "+file.getName());
    }

    // Close the input stream and return bytes
   is.close();
   return bytes;
  }
// ************************************************************
  public static byte[] getSubBytes(byte[] bx, int offset, int length)
  {

    // Copies bx[offset..offset+length-1]; with offset 8 and length 8 it copies bytes 8 to 15.
    byte[] cx=new byte[length];    
   
    for(int i=0;i<length;i++)
    {
      cx[i]=bx[offset+i];
    }


   return cx;       
  }
// ############################################################    
   public static void read() throws IOException
   {


    System.out.println("M:     monreader running");
    String dxcpath = System.getProperty("dxcpath", "/mnt/data/testdaq/");

// -----------
    File directory=null;
    String filename="";
    String filenamer="";
    int minflength=212;
    // The file must be longer than 212 bytes before it is copied or parsed.
    int minrec=105;          // a record ends 105 bytes behind the read offset
    int np=0;                // read offset in the monitoring file, kept between passes
    int domindex=0;          // next expected domid3-index
    int newfile=1;


    directory=new File(dxcpath);

// filter
    class dircfilter implements FilenameFilter {
      public boolean accept (File dir, String mx) { return mx.startsWith("2016"); }
    }
    class filercfilter implements FilenameFilter {
      public boolean accept (File dir, String s) { return s.startsWith("hv"); }
    }
    FilenameFilter dirfilter=new dircfilter();
    FilenameFilter filefilter=new filercfilter();

 while(true)
 { 

    int index=0;
    String[] listdirc =directory.list(dirfilter);
    if(listdirc==null || listdirc.length==0) {
      System.out.println("M:     There is no run directory for monitoring, waiting...");
      try{Thread.sleep(10000);}catch(InterruptedException e) {}
      continue;
    }
    long time1=0;
    // Picks the newest matching directory by modification time; on a tie the later entry wins.
    for(int i=0;i<listdirc.length;i++){
      String strfile1=listdirc[i];
      File fx=new File(directory,strfile1);
      long tm1=fx.lastModified();
      if(tm1>=time1){time1=tm1;index=i;}
    }
// list files in newest directory
    String fmondir=dxcpath+listdirc[index]+"/";
    File dr=new File(fmondir);
    String[] al=dr.list(filefilter);
    int readok;
     if(al==null)  {  
      System.out.println("M:     There is no file for monitoring, waiting...");
      readok=0; 
      try{Thread.sleep(10000);}catch(InterruptedException e) {}
     } else
      if(al.length==1)           // just one file => it is the monitoring file
      {  
         filename=al[0];
// copy the monitoring file to the local file ./tmp.mon for processing
// ----------------------------------------------------------------------------------------
         File moderf= new File(fmondir+filename);          // create file-object
         File moder1= new File("./tmp.mon");
  // -------------- monfilemod time newer than ?   file length sufficient

         long monmodertime=moderf.lastModified();
         long moder1time=moder1.lastModified();
         // Zero only when this is the same file as on the previous pass.
         newfile=filename.compareTo(filenamer);        

         int newer=0;
         // Copies only if the source is more than 1000 ms newer than the local copy.
         if(moder1time+1000<monmodertime) newer=1;
         int timeok=0;
         if(moderf.length()>minflength) timeok=1;

         if(newer==1 && timeok==1){ readok=1;
           try{  
                String[] command = {"cp", dxcpath+listdirc[index]+"/"+filename, "./tmp.mon"};
                Runtime prc = Runtime.getRuntime();
                // Waits for cp to finish, so the parsing below reads the whole new copy.
                prc.exec(command).waitFor();
                }
                catch(IOException | InterruptedException e) { }
         } else { readok=0; try{Thread.sleep(10000);}catch(InterruptedException e) {} }

      } else
      { readok=0; try{Thread.sleep(10000);}catch(InterruptedException e) {} }

      // Remembered so the next pass can tell whether the monitoring file changed.
      filenamer=filename;
// -----------------------------------------------------------------------------------------
     File moder1= new File("./tmp.mon");

     BigInteger []bigi=new BigInteger[100];
     int nmoni=0;             // number of records read

     Event devt= new Event();
  
       // A different file starts parsing from its first record.
       if(newfile!=0){ np=0; }        // reset offset

        if(readok==1 && moder1.length()>minflength)           // some recorded events ; read them
        {
            int reading=1;
            byte[] bufw;
            // A read error is taken as a failed read, so the thread goes on.
            try{ bufw = getBytesFromFile(moder1); }
            catch(IOException e) { System.out.println("M:     "+e); bufw = new byte[1]; }
         
            if(bufw.length==1){
              System.out.println("M:     buffprb  could not read => reset");
              np=0; 
              reading=0;
             }
            // A whole record of 106 bytes must follow the offset; with np 0 the file needs more
            // than 105 bytes.
            if(bufw.length<=(np+minrec) | np<0) {
              System.out.println("M:     buffprb  offset="+np+" length="+bufw.length);
              np=0;
              reading=0;
            }

     long tm0=System.currentTimeMillis();
       while(reading==1)
       {
           long t1=System.currentTimeMillis();          
           long tm1=t1-tm0;

           int to;
           int tox=10000;
           // After 10000 ms the current record is still parsed, then the pass ends and the offset
           // returns to 0.
           if(tm1>tox){ to=1;  } else { to=0;}

// 1> ---------------- nbyterec, record header, class-format
           bigi[0]=new BigInteger(getSubBytes(bufw,np,4));
           int nbyterec=bigi[0].intValue();
           bigi[2]=new BigInteger(getSubBytes(bufw,np+4,4));
           bigi[3]=new BigInteger(getSubBytes(bufw,np+8,8));
           long jevt2=bigi[3].longValue();
           bigi[6]=new BigInteger(getSubBytes(bufw,np+24,8));
           long jevt3=bigi[6].longValue();
           bigi[7]=new BigInteger(getSubBytes(bufw,np+32,4));
           short jclass=bigi[7].shortValue();
           if(to==1) System.out.println("M:     Time out. format="+jclass+"  nbyterec="+nbyterec);

// 2> ---------------- time, monitoring values, scalers
   if(jclass==200)       // castor monitoring record class 200
    {
           bigi[12]=new BigInteger(getSubBytes(bufw,np+32+4,6));
           long ad=bigi[12].longValue();
           // Values begin at np+44: 27 two-byte values up to np+97, then scalers at np+98 and
           // np+102.
           int nb=np+10+32;
           short[] mon=new short[27];
           nb=nb+2;
           for(int k=0;k<27;k++)
           {
             bigi[9]=new BigInteger(getSubBytes(bufw,nb,2));
             mon[k]=bigi[9].shortValue();
             nb=nb+2;
           }
           bigi[10]=new BigInteger(getSubBytes(bufw,nb,4));
           int scaler1=bigi[10].intValue();
           nb=nb+4;
           bigi[11]=new BigInteger(getSubBytes(bufw,nb,4));
           int scaler2=bigi[11].intValue();

         devt.fill(nmoni, jevt2, jevt3, ad, mon[2], mon[0], mon[26], mon[24], mon[25],
         mon[15], mon[17], scaler1, scaler2);

        // Slots are filled strictly in order 0 to N_DOM-1; a record for any other index is
        // skipped.
        if(devt.domid3()==domindex && domindex<hvbuff.N_DOM)
        {     
          hvbuff.put(devt.domid3(),devt.makeString() );
          devt.display();  
          // After the last slot the pass stops, the expected index restarts at 0, and the thread
          // waits 10 s.
          if(domindex==hvbuff.N_DOM-1){
            System.out.println("M:     read all DOMs");
            reading=0; 
            domindex=0;
            try{Thread.sleep(10000);}catch(InterruptedException e) {}
          } else domindex=domindex+1;          
       }
    }
// skip to the next record
      np=np+nbyterec;
      // A negative offset or less than a whole record remaining ends the pass.
      if(np+minrec>=bufw.length | np<0) reading=0;
      nmoni=nmoni+1;
      if(to==1){ reading=0; np=0; }
       }
    }
 }
  }

 public void run() 
 {
  // An IOException from read() ends the thread.
  try{read();}catch(IOException e){}
 }
//*********************
}
