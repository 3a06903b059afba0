/*
 * Response holding a page of HMFlowRank entries at tag 0 and iTotalSize at tag 1. The array is
 * written only when non-null, and iTotalSize on every call.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HMFlowRankRsp extends JceStruct {
   public HMFlowRank[] vMFlowRank;
   public int iTotalSize;
   static HMFlowRank[] cache_vMFlowRank = new HMFlowRank[] {new HMFlowRank()};

   public HMFlowRankRsp() {
      this.vMFlowRank = null;
      this.iTotalSize = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vMFlowRank = reader.readArray(cache_vMFlowRank, 0, false);
      // iTotalSize is read independently of the array, and nothing here checks it against
      // vMFlowRank's length. A total of 500 can arrive alongside an array of 20 entries.
      this.iTotalSize = reader.readInt(this.iTotalSize, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vMFlowRank) {
         writer.writeArray(this.vMFlowRank, 0);
      }
      writer.writeInt(this.iTotalSize, 1);
      writer.endWrite();
   }
}
