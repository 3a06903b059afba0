/*
 * Request pairing an optional header struct at tag 1 with a long at tag 2. The header is written
 * only when non-null, while the long is always written, as 0 when unset. No array or map is
 * involved, so only the header needs a static template and there is no static block.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetIndexIconReq extends JceStruct {
   static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
   public IndexHeaderInfo stHeader = null;
   public long iUpdateTime = 0L;

   public GetIndexIconReq() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.stHeader = (IndexHeaderInfo)_is.readStruct(cache_stHeader, 1, false);
      // Passes the current value as fallback, so a stream lacking tag 2 leaves iUpdateTime
      // unchanged (0 for a fresh object).
      this.iUpdateTime = _is.readLong(this.iUpdateTime, 2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.stHeader) {
         _os.writeStruct(this.stHeader, 1);
      }

      // Written without a null test because a long cannot be null; every encoded request carries
      // tag 2.
      _os.writeLong(this.iUpdateTime, 2);
      _os.endWrite();
   }

   public GetIndexIconReq(IndexHeaderInfo stHeader, long iUpdateTime) {
      this.stHeader = stHeader;
      this.iUpdateTime = iUpdateTime;
   }
}
