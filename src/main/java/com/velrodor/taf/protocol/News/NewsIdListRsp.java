/*
 * Column id list response that ColumnNewsIdTask reads from the "rsp" key: ret at tag 0, the news
 * ids at 1, the column's stocks at 2 and its version at 3. ret is always written; version and the
 * two arrays are written only when non-null.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class NewsIdListRsp extends JceStruct {
   public int ret;
   public String[] vList;
   public StockInfo[] vStockList;
   public String version;
   /**
    * One-element arrays whose single element shows readStringArray and readArray the element type;
    * the same static arrays serve every read of every instance.
    */
   static String[] cache_vList = new String[] {""};
   static StockInfo[] cache_vStockList = new StockInfo[] {new StockInfo()};

   public NewsIdListRsp() {
      this.ret = 0;
      this.vList = null;
      this.vStockList = null;
      this.version = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.ret = reader.readInt(this.ret, 0, false);
      this.vList = reader.readStringArray(cache_vList, 1, false);
      this.vStockList = reader.readArray(cache_vStockList, 2, false);
      this.version = reader.readString(3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.ret, 0);
      if (null != this.vList) {
         writer.writeArray(this.vList, 1);
      }
      if (null != this.vStockList) {
         writer.writeArray(this.vStockList, 2);
      }
      if (null != this.version) {
         writer.writeString(this.version, 3);
      }
      writer.endWrite();
   }
}
