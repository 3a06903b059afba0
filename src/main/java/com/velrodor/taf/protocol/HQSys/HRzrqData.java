package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * One trading day's margin trading balances of the market (yuan): financing (融资余额) and
 * securities lending (融券余额). Written from its caller, see HRzrqReq. Fields sit at tags 0 to 2 in
 * declaration order; every tag is read as optional.
 */
public final class HRzrqData extends JceStruct {
   public int iDate;
   public double dFinanceBalance;
   public double dSecurityBalance;

   public HRzrqData() {
      this.iDate = 0;
      this.dFinanceBalance = 0.0d;
      this.dSecurityBalance = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.dFinanceBalance = reader.readDouble(this.dFinanceBalance, 1, false);
      this.dSecurityBalance = reader.readDouble(this.dSecurityBalance, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      writer.writeDouble(this.dFinanceBalance, 1);
      writer.writeDouble(this.dSecurityBalance, 2);
      writer.endWrite();
   }
}
