/*
 * Serializes one session (its id, its start and end times as longs, and its events) through the
 * JCE streams; EventStreamReq uploads arrays of these. readFrom and writeTo each wrap the four
 * tags in start and end calls.
 */
package com.velrodor.taf.protocol.Base;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class Session extends JceStruct {
   public int iSessionId;
   public long iStartTime;
   public long iEndTime;
   public Event[] vtEvents;
   /**
    * One-element sample passed to readArray for the element type of tag 3.
    */
   static Event[] cache_vtEvents = new Event[] {new Event()};

   public Session() {
      this.iSessionId = 0;
      this.iStartTime = 0L;
      this.iEndTime = 0L;
      // No events by default; writeTo then writes only tags 0 to 2.
      this.vtEvents = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iSessionId = reader.readInt(this.iSessionId, 0, false);
      this.iStartTime = reader.readLong(this.iStartTime, 1, false);
      this.iEndTime = reader.readLong(this.iEndTime, 2, false);
      this.vtEvents = reader.readArray(cache_vtEvents, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The three numbers are always written, even when zero.
      writer.writeInt(this.iSessionId, 0);
      writer.writeLong(this.iStartTime, 1);
      writer.writeLong(this.iEndTime, 2);
      if (null != this.vtEvents) {
         writer.writeArray(this.vtEvents, 3);
      }
      writer.endWrite();
   }
}
