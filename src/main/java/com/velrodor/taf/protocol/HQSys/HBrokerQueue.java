/*
 * Record of a short market code, a stock code string and two maps, one for each side, at tags 0 to
 * 3. Each map goes from an Integer key to an array of HBrokerData. Both maps are decoded against
 * templates built once in the static block. The precision from endRead is kept for the next
 * writeTo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HBrokerQueue extends JceStruct {
   public short shtSetcode;
   public String sCode;
   public Map<Integer,HBrokerData[]> buySide;
   public Map<Integer,HBrokerData[]> sellSide;
   static Map<Integer,HBrokerData[]> cache_buySide;
   static Map<Integer,HBrokerData[]> cache_sellSide;

   static {
      // Each template holds one entry, key 0 with a one-element HBrokerData array, so the reader
      // can tell the key type, the array type and the element type. The two sides use separate
      // template maps.
      Map<Integer,HBrokerData[]> m1 = new HashMap<>();
      m1.put(0, new HBrokerData[] {new HBrokerData()});
      cache_buySide = m1;
      Map<Integer,HBrokerData[]> m2 = new HashMap<>();
      m2.put(0, new HBrokerData[] {new HBrokerData()});
      cache_sellSide = m2;
   }

   public HBrokerQueue() {
      this.shtSetcode = (short) 0;
      this.sCode = "";
      this.buySide = null;
      this.sellSide = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The short is read with its current value as the default, which is 0 from the constructor.
      this.shtSetcode = reader.readShort(this.shtSetcode, 0, false);
      this.sCode = reader.readString(1, false);
      this.buySide = reader.readMap(cache_buySide, 2, false);
      this.sellSide = reader.readMap(cache_sellSide, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // The short is written on every call, while the code string and each map are dropped when
      // null.
      writer.writeShort(this.shtSetcode, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.buySide) {
         writer.writeMap(this.buySide, 2);
      }
      if (null != this.sellSide) {
         writer.writeMap(this.sellSide, 3);
      }
      writer.endWrite();
   }
}
