/*
 * Response record wrapping one HBrokerQueue at tag 0. readFrom decodes it against a shared
 * template and stores the precision from endRead. writeTo passes that precision to startWrite and
 * writes the queue only when it is not null, so a fresh instance produces a record with no fields.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HBrokerQueueRsp extends JceStruct {
   public HBrokerQueue brokerQueue;
   static HBrokerQueue cache_brokerQueue = new HBrokerQueue();

   public HBrokerQueueRsp() {
      this.brokerQueue = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.brokerQueue = (HBrokerQueue) reader.readStruct(cache_brokerQueue, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.brokerQueue) {
         writer.writeStruct(this.brokerQueue, 0);
      }
      writer.endWrite();
   }
}
