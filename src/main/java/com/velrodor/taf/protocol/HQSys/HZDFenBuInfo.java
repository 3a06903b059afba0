/*
 * Holds nine int fields, iTradeDate among them, and a map from short keys to int values, read from
 * tags 0 to 8 and 9 and written back in that order. HZDFenbuRsp keeps one of these for each
 * integer key. The nine ints are written on every call; only the map, which is null after
 * construction, can be left out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class HZDFenBuInfo extends JceStruct {
   public int iFlatNum;
   public int iZTNum;
   public int iDTNum;
   public int iSuspendNum;
   public int iRiseNum;
   public int iFallNum;
   public int iZChg5Num;
   public int iDChg5Num;
   public int iTradeDate;
   public Map<Short,Integer> mapFenbu;
   static Map<Short,Integer> cache_mapFenbu;

   static {
      Map<Short,Integer> m1 = new HashMap<>();
      // The (short) cast boxes the key as Short; put(0, 0) would box the key to Integer and not
      // compile against Map<Short,Integer>.
      m1.put((short) 0, 0);
      cache_mapFenbu = m1;
   }

   public HZDFenBuInfo() {
      this.iFlatNum = 0;
      this.iZTNum = 0;
      this.iDTNum = 0;
      this.iSuspendNum = 0;
      this.iRiseNum = 0;
      this.iFallNum = 0;
      this.iZChg5Num = 0;
      this.iDChg5Num = 0;
      this.iTradeDate = 0;
      this.mapFenbu = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Each int read passes the field's current value, 0 after construction, along with its tag
      // and false.
      this.iFlatNum = reader.readInt(this.iFlatNum, 0, false);
      this.iZTNum = reader.readInt(this.iZTNum, 1, false);
      this.iDTNum = reader.readInt(this.iDTNum, 2, false);
      this.iSuspendNum = reader.readInt(this.iSuspendNum, 3, false);
      this.iRiseNum = reader.readInt(this.iRiseNum, 4, false);
      this.iFallNum = reader.readInt(this.iFallNum, 5, false);
      this.iZChg5Num = reader.readInt(this.iZChg5Num, 6, false);
      this.iDChg5Num = reader.readInt(this.iDChg5Num, 7, false);
      this.iTradeDate = reader.readInt(this.iTradeDate, 8, false);
      this.mapFenbu = reader.readMap(cache_mapFenbu, 9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iFlatNum, 0);
      writer.writeInt(this.iZTNum, 1);
      writer.writeInt(this.iDTNum, 2);
      writer.writeInt(this.iSuspendNum, 3);
      writer.writeInt(this.iRiseNum, 4);
      writer.writeInt(this.iFallNum, 5);
      writer.writeInt(this.iZChg5Num, 6);
      writer.writeInt(this.iDChg5Num, 7);
      writer.writeInt(this.iTradeDate, 8);
      // Tag 9 is skipped when the map is null, which matches the optional read of that tag in
      // readFrom.
      if (null != this.mapFenbu) {
         writer.writeMap(this.mapFenbu, 9);
      }
      writer.endWrite();
   }
}
