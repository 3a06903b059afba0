/*
 * Holds twelve numeric fields (five doubles, two shorts and five ints), which readFrom fills from
 * tags 0 to 11 and writeTo writes back in the same order. With no reference fields there are no
 * null checks, so writeTo emits all twelve tags on every call, zeros included.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 11 in declaration order; every tag is read as optional.
 */
public final class HZQHq extends JceStruct {
   /**
    * Declared double, like fYJL and fGZJZ, despite the f prefix, and read and written with
    * readDouble and writeDouble.
    */
   public double fRoRPerYear;
   public double dRatePer10w;
   public double dRatePer1k;
   public short shtDays;
   public short shtZkDays;
   /**
    * iJxFrom and iJxTo are separate ints at tags 5 and 6; nothing here checks that one comes
    * before the other.
    */
   public int iJxFrom;
   public int iJxTo;
   public int iTodayBuy;
   public int iZjUserDay;
   public int iZjFetchDay;
   public double fYJL;
   public double fGZJZ;

   public HZQHq() {
      this.fRoRPerYear = 0.0d;
      this.dRatePer10w = 0.0d;
      this.dRatePer1k = 0.0d;
      this.shtDays = (short) 0;
      this.shtZkDays = (short) 0;
      this.iJxFrom = 0;
      this.iJxTo = 0;
      this.iTodayBuy = 0;
      this.iZjUserDay = 0;
      this.iZjFetchDay = 0;
      this.fYJL = 0.0d;
      this.fGZJZ = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each read passes the field's current value as its first argument: 0 or 0.0 after
      // construction, but the earlier value when an instance is read into a second time.
      this.fRoRPerYear = reader.readDouble(this.fRoRPerYear, 0, false);
      this.dRatePer10w = reader.readDouble(this.dRatePer10w, 1, false);
      this.dRatePer1k = reader.readDouble(this.dRatePer1k, 2, false);
      this.shtDays = reader.readShort(this.shtDays, 3, false);
      this.shtZkDays = reader.readShort(this.shtZkDays, 4, false);
      this.iJxFrom = reader.readInt(this.iJxFrom, 5, false);
      this.iJxTo = reader.readInt(this.iJxTo, 6, false);
      this.iTodayBuy = reader.readInt(this.iTodayBuy, 7, false);
      this.iZjUserDay = reader.readInt(this.iZjUserDay, 8, false);
      this.iZjFetchDay = reader.readInt(this.iZjFetchDay, 9, false);
      this.fYJL = reader.readDouble(this.fYJL, 10, false);
      this.fGZJZ = reader.readDouble(this.fGZJZ, 11, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.fRoRPerYear, 0);
      writer.writeDouble(this.dRatePer10w, 1);
      writer.writeDouble(this.dRatePer1k, 2);
      writer.writeShort(this.shtDays, 3);
      writer.writeShort(this.shtZkDays, 4);
      writer.writeInt(this.iJxFrom, 5);
      writer.writeInt(this.iJxTo, 6);
      writer.writeInt(this.iTodayBuy, 7);
      writer.writeInt(this.iZjUserDay, 8);
      writer.writeInt(this.iZjFetchDay, 9);
      writer.writeDouble(this.fYJL, 10);
      writer.writeDouble(this.fGZJZ, 11);
      writer.endWrite();
   }
}
