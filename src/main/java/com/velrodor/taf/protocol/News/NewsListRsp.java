/*
 * Response that the getNewsIdList, getNewsIdListWithBegin and getNewsList tasks read from "rsp".
 * readFrom takes tags 0 to 3 in order, and writeTo writes them in the same order. ret is always
 * written; a null array or a null page info is skipped.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * One page of news: ret at tag 0, the news at 1, the banners at 2 and the page info that the next
 * page starts from at 3; every tag is read as optional.
 */
public final class NewsListRsp extends JceStruct {
   public int ret;
   public NewsListInfo[] vNewsList;
   public NewsBannerInfo[] vBanner;
   public String pageInfo;
   /**
    * Single-element arrays that give readArray the element class; every instance passes these same
    * two arrays on every read.
    */
   static NewsListInfo[] cache_vNewsList = new NewsListInfo[] {new NewsListInfo()};
   static NewsBannerInfo[] cache_vBanner = new NewsBannerInfo[] {new NewsBannerInfo()};

   public NewsListRsp() {
      this.ret = 0;
      this.vNewsList = null;
      this.vBanner = null;
      this.pageInfo = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.ret = reader.readInt(this.ret, 0, false);
      this.vNewsList = reader.readArray(cache_vNewsList, 1, false);
      this.vBanner = reader.readArray(cache_vBanner, 2, false);
      this.pageInfo = reader.readString(3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.ret, 0);
      if (null != this.vNewsList) {
         writer.writeArray(this.vNewsList, 1);
      }
      if (null != this.vBanner) {
         writer.writeArray(this.vBanner, 2);
      }
      if (null != this.pageInfo) {
         writer.writeString(this.pageInfo, 3);
      }
      writer.endWrite();
   }
}
