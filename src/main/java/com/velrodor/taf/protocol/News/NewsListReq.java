/*
 * Request body of getNewsList, which the news broker puts under "req": a base info struct at tag
 * 0, the request type at 1, the page info to start from at 2 and extra entries at 3. The
 * no-argument constructor leaves baseInfo and extData null, and writeTo then omits them. The
 * four-argument constructor stores the given values as they are, nulls included.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class NewsListReq extends JceStruct {
   public ListReqBaseInfo baseInfo;
   public int reqType;
   public String pageInfo;
   public HashMap<Integer,String> extData;
   static ListReqBaseInfo cache_baseInfo = new ListReqBaseInfo();
   static HashMap<Integer,String> cache_extData;

   static {
      // One Integer-to-String entry, because erased generics leave no other way for the object
      // given to readMap to show the extData key and value classes.
      HashMap<Integer,String> m1 = new HashMap<>();
      m1.put(0, "");
      cache_extData = m1;
   }

   public NewsListReq() {
      this.baseInfo = null;
      this.reqType = 0;
      this.pageInfo = "";
      this.extData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.baseInfo = (ListReqBaseInfo) reader.readStruct(cache_baseInfo, 0, false);
      this.reqType = reader.readInt(this.reqType, 1, false);
      this.pageInfo = reader.readString(2, false);
      this.extData = reader.readMap(cache_extData, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.baseInfo) {
         writer.writeStruct(this.baseInfo, 0);
      }
      writer.writeInt(this.reqType, 1);
      if (null != this.pageInfo) {
         writer.writeString(this.pageInfo, 2);
      }
      if (null != this.extData) {
         writer.writeMap(this.extData, 3);
      }
      writer.endWrite();
   }

   public NewsListReq(ListReqBaseInfo baseInfo, int reqType, String pageInfo, HashMap<Integer,String> extData) {
      this.baseInfo = baseInfo;
      this.reqType = reqType;
      this.pageInfo = pageInfo;
      this.extData = extData;
   }
}
