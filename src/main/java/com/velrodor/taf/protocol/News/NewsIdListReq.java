/*
 * Request body for the news id list calls: the news broker puts it under "req" for its
 * getNewsIdList, getColumnNewsIdList and getNewsIdListWithBegin tasks. writeTo emits each field at
 * its tag and skips object fields that are null. readFrom reads the same tags in the same order,
 * so the field tags in both methods must change together. The static cache fields are handed to
 * the reader to show the types of the struct, map and array fields.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;

/**
 * Fields sit at tags 0 to 9 in declaration order; every tag is read as optional.
 */
public final class NewsIdListReq extends JceStruct {
   public UserBaseInfo userInfo;
   public int listType;
   public String beginId;
   public int direction;
   public int reqNum;
   public HashMap<Integer,String> extData;
   public String version;
   public ColumnData[] vColumnData;
   public boolean isChooseType;
   public StockInfoLite[] vChooseStk;
   /**
    * Every instance shares this object, and readFrom passes it for tag 0 on each read instead of
    * the field's own value.
    */
   static UserBaseInfo cache_userInfo = new UserBaseInfo();
   static HashMap<Integer,String> cache_extData;
   static ColumnData[] cache_vColumnData = new ColumnData[] {new ColumnData()};
   static StockInfoLite[] cache_vChooseStk = new StockInfoLite[] {new StockInfoLite()};

   static {
      // Generic types are erased at runtime, so this one Integer-to-String entry is what lets the
      // object passed to readMap show its key and value classes.
      HashMap<Integer,String> m1 = new HashMap<>();
      m1.put(0, "");
      cache_extData = m1;
   }

   /**
    * Object fields start null, so writeTo leaves them out until they are set; the strings start
    * empty and so are written.
    */
   public NewsIdListReq() {
      this.userInfo = null;
      this.listType = 0;
      this.beginId = "";
      this.direction = 0;
      this.reqNum = 0;
      this.extData = null;
      this.version = "";
      this.vColumnData = null;
      this.isChooseType = false;
      this.vChooseStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.userInfo = (UserBaseInfo) reader.readStruct(cache_userInfo, 0, false);
      this.listType = reader.readInt(this.listType, 1, false);
      this.beginId = reader.readString(2, false);
      this.direction = reader.readInt(this.direction, 3, false);
      this.reqNum = reader.readInt(this.reqNum, 4, false);
      this.extData = reader.readMap(cache_extData, 5, false);
      this.version = reader.readString(6, false);
      this.vColumnData = reader.readArray(cache_vColumnData, 7, false);
      this.isChooseType = reader.readBoolean(this.isChooseType, 8, false);
      this.vChooseStk = reader.readArray(cache_vChooseStk, 9, false);
      // The precision value returned here is the one handed back to startWrite in writeTo.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.userInfo) {
         writer.writeStruct(this.userInfo, 0);
      }
      writer.writeInt(this.listType, 1);
      if (null != this.beginId) {
         writer.writeString(this.beginId, 2);
      }
      writer.writeInt(this.direction, 3);
      writer.writeInt(this.reqNum, 4);
      if (null != this.extData) {
         writer.writeMap(this.extData, 5);
      }
      if (null != this.version) {
         writer.writeString(this.version, 6);
      }
      if (null != this.vColumnData) {
         writer.writeArray(this.vColumnData, 7);
      }
      writer.writeBoolean(this.isChooseType, 8);
      if (null != this.vChooseStk) {
         writer.writeArray(this.vChooseStk, 9);
      }
      writer.endWrite();
   }
}
