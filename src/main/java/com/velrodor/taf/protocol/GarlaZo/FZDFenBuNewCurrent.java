/*
 * Holds twenty-four int counts and moves them through the JCE stream at tags 0 to 23. The iZPer
 * fields run from 9 down to 0 at tags 0 to 9, and the iDPer fields run from 0 up to 9 at tags 10
 * to 19. iZTNum, iDTNum, iZNum and iDNum close the list at tags 20 to 23. readFrom and writeTo
 * follow the same order, and the precision value readFrom stores from endRead is what writeTo
 * passes to startWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 23 in declaration order; every tag is read as optional.
 */
public final class FZDFenBuNewCurrent extends JceStruct {
   /**
    * Compared with FZDFenBuCurrent, this layout has a field for every digit from 9 to 0, and
    * iZTNum and iDTNum move from the ends to tags 20 and 21. Data written by one of these types
    * would therefore land in different fields if read by the other.
    */
   public int iZPer9Num;
   public int iZPer8Num;
   public int iZPer7Num;
   public int iZPer6Num;
   public int iZPer5Num;
   public int iZPer4Num;
   public int iZPer3Num;
   public int iZPer2Num;
   public int iZPer1Num;
   public int iZPer0Num;
   public int iDPer0Num;
   public int iDPer1Num;
   public int iDPer2Num;
   public int iDPer3Num;
   public int iDPer4Num;
   public int iDPer5Num;
   public int iDPer6Num;
   public int iDPer7Num;
   public int iDPer8Num;
   public int iDPer9Num;
   public int iZTNum;
   public int iDTNum;
   public int iZNum;
   public int iDNum;

   /**
    * Every count starts at 0, which is the value readFrom hands in as the default for each
    * optional tag.
    */
   public FZDFenBuNewCurrent() {
      this.iZPer9Num = 0;
      this.iZPer8Num = 0;
      this.iZPer7Num = 0;
      this.iZPer6Num = 0;
      this.iZPer5Num = 0;
      this.iZPer4Num = 0;
      this.iZPer3Num = 0;
      this.iZPer2Num = 0;
      this.iZPer1Num = 0;
      this.iZPer0Num = 0;
      this.iDPer0Num = 0;
      this.iDPer1Num = 0;
      this.iDPer2Num = 0;
      this.iDPer3Num = 0;
      this.iDPer4Num = 0;
      this.iDPer5Num = 0;
      this.iDPer6Num = 0;
      this.iDPer7Num = 0;
      this.iDPer8Num = 0;
      this.iDPer9Num = 0;
      this.iZTNum = 0;
      this.iDTNum = 0;
      this.iZNum = 0;
      this.iDNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each iZPer field's tag is 9 minus its digit: iZPer3Num sits at tag 6 and iZPer0Num at tag
      // 9, and writeTo must use the same numbers.
      this.iZPer9Num = reader.readInt(this.iZPer9Num, 0, false);
      this.iZPer8Num = reader.readInt(this.iZPer8Num, 1, false);
      this.iZPer7Num = reader.readInt(this.iZPer7Num, 2, false);
      this.iZPer6Num = reader.readInt(this.iZPer6Num, 3, false);
      this.iZPer5Num = reader.readInt(this.iZPer5Num, 4, false);
      this.iZPer4Num = reader.readInt(this.iZPer4Num, 5, false);
      this.iZPer3Num = reader.readInt(this.iZPer3Num, 6, false);
      this.iZPer2Num = reader.readInt(this.iZPer2Num, 7, false);
      this.iZPer1Num = reader.readInt(this.iZPer1Num, 8, false);
      this.iZPer0Num = reader.readInt(this.iZPer0Num, 9, false);
      // The iDPer block mirrors the one above: each field's tag is 10 plus its digit, so iDPer3Num
      // is at 13 and iDPer9Num at 19.
      this.iDPer0Num = reader.readInt(this.iDPer0Num, 10, false);
      this.iDPer1Num = reader.readInt(this.iDPer1Num, 11, false);
      this.iDPer2Num = reader.readInt(this.iDPer2Num, 12, false);
      this.iDPer3Num = reader.readInt(this.iDPer3Num, 13, false);
      this.iDPer4Num = reader.readInt(this.iDPer4Num, 14, false);
      this.iDPer5Num = reader.readInt(this.iDPer5Num, 15, false);
      this.iDPer6Num = reader.readInt(this.iDPer6Num, 16, false);
      this.iDPer7Num = reader.readInt(this.iDPer7Num, 17, false);
      this.iDPer8Num = reader.readInt(this.iDPer8Num, 18, false);
      this.iDPer9Num = reader.readInt(this.iDPer9Num, 19, false);
      // The four totals come last, after all the per-digit counts.
      this.iZTNum = reader.readInt(this.iZTNum, 20, false);
      this.iDTNum = reader.readInt(this.iDTNum, 21, false);
      this.iZNum = reader.readInt(this.iZNum, 22, false);
      this.iDNum = reader.readInt(this.iDNum, 23, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each int is written whatever its value, so a zero count still occupies its tag.
      writer.writeInt(this.iZPer9Num, 0);
      writer.writeInt(this.iZPer8Num, 1);
      writer.writeInt(this.iZPer7Num, 2);
      writer.writeInt(this.iZPer6Num, 3);
      writer.writeInt(this.iZPer5Num, 4);
      writer.writeInt(this.iZPer4Num, 5);
      writer.writeInt(this.iZPer3Num, 6);
      writer.writeInt(this.iZPer2Num, 7);
      writer.writeInt(this.iZPer1Num, 8);
      writer.writeInt(this.iZPer0Num, 9);
      writer.writeInt(this.iDPer0Num, 10);
      writer.writeInt(this.iDPer1Num, 11);
      writer.writeInt(this.iDPer2Num, 12);
      writer.writeInt(this.iDPer3Num, 13);
      writer.writeInt(this.iDPer4Num, 14);
      writer.writeInt(this.iDPer5Num, 15);
      writer.writeInt(this.iDPer6Num, 16);
      writer.writeInt(this.iDPer7Num, 17);
      writer.writeInt(this.iDPer8Num, 18);
      writer.writeInt(this.iDPer9Num, 19);
      writer.writeInt(this.iZTNum, 20);
      writer.writeInt(this.iDTNum, 21);
      writer.writeInt(this.iZNum, 22);
      writer.writeInt(this.iDNum, 23);
      writer.endWrite();
   }
}
