/*
 * Bundles a client info struct, an int array, two long bounds, a String-to-String condition map,
 * three int counts and settings, and a sort field string at tags 0 to 9. readFrom reads them in
 * ascending tag order, and writeTo writes the same tags in the same order. The primitive fields
 * are always written; the struct, int array, map and string are written only when non-null. The
 * static samples are built once at class load and shared by all instances.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class SGetIndexByDateReq extends JceStruct {
   public HClientInfo stClientInfo;
   public int[] eType;
   /**
    * A one-element sample handed to readIntArray for tag 1; it is declared among the instance
    * fields but is still static.
    */
   static int[] cache_eType = new int[] {0};
   public int iDataType;
   public long uiStartDate;
   public long uiEndDate;
   public HashMap<String,String> mQueryCondition;
   public int iNum;
   public int iTradeDateNum;
   public int iSortType;
   public String sSortField;
   static HClientInfo cache_stClientInfo = new HClientInfo();
   /**
    * Filled by the static block below with one placeholder entry, so readMap has a String key and
    * a String value to work from.
    */
   static HashMap<String,String> cache_mQueryCondition;

   static {
      HashMap<String,String> m1 = new HashMap<>();
      m1.put("", "");
      cache_mQueryCondition = m1;
   }

   public SGetIndexByDateReq() {
      this.stClientInfo = null;
      this.eType = null;
      this.iDataType = 0;
      this.uiStartDate = 0L;
      this.uiEndDate = 0L;
      this.mQueryCondition = null;
      this.iNum = 0;
      this.iTradeDateNum = 0;
      this.iSortType = 0;
      this.sSortField = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stClientInfo = (HClientInfo) reader.readStruct(cache_stClientInfo, 0, false);
      this.eType = reader.readIntArray(cache_eType, 1, false);
      this.iDataType = reader.readInt(this.iDataType, 2, false);
      this.uiStartDate = reader.readLong(this.uiStartDate, 3, false);
      this.uiEndDate = reader.readLong(this.uiEndDate, 4, false);
      // The map is read against the shared sample rather than the current mQueryCondition.
      this.mQueryCondition = reader.readMap(cache_mQueryCondition, 5, false);
      this.iNum = reader.readInt(this.iNum, 6, false);
      this.iTradeDateNum = reader.readInt(this.iTradeDateNum, 7, false);
      this.iSortType = reader.readInt(this.iSortType, 8, false);
      this.sSortField = reader.readString(9, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClientInfo) {
         writer.writeStruct(this.stClientInfo, 0);
      }
      if (null != this.eType) {
         // The int array goes through the overloaded write rather than writeArray, which pairs
         // with readIntArray on the read side.
         writer.write(this.eType, 1);
      }
      writer.writeInt(this.iDataType, 2);
      writer.writeLong(this.uiStartDate, 3);
      writer.writeLong(this.uiEndDate, 4);
      if (null != this.mQueryCondition) {
         writer.writeMap(this.mQueryCondition, 5);
      }
      writer.writeInt(this.iNum, 6);
      writer.writeInt(this.iTradeDateNum, 7);
      writer.writeInt(this.iSortType, 8);
      // sSortField starts non-null, so a default request writes tag 9; only an explicit null
      // leaves the tag out.
      if (null != this.sSortField) {
         writer.writeString(this.sSortField, 9);
      }
      writer.endWrite();
   }
}
