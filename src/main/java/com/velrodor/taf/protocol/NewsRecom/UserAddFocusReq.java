/*
 * Builds the body that FocusBroker's task puts under "req": the user's info, an int operation, and
 * a map from Integer keys to string arrays. It uses the startRead/endRead and startWrite/endWrite
 * pairs. endRead returns the double precision that startWrite later receives.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.protocol.News.UserBaseInfo;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class UserAddFocusReq extends JceStruct {
   public UserBaseInfo userInfo;
   public int operation;
   public Map<Integer,String[]> focusItem;
   static UserBaseInfo cache_userInfo = new UserBaseInfo();
   static Map<Integer,String[]> cache_focusItem;

   static {
      // The one entry, 0 mapped to a one-string array, gives the reader the key and value types
      // for tag 2; it is built once and shared.
      Map<Integer,String[]> m1 = new HashMap<>();
      m1.put(0, new String[] {""});
      cache_focusItem = m1;
   }

   public UserAddFocusReq() {
      this.userInfo = null;
      this.operation = 0;
      this.focusItem = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.userInfo = (UserBaseInfo) reader.readStruct(cache_userInfo, 0, false);
      this.operation = reader.readInt(this.operation, 1, false);
      this.focusItem = reader.readMap(cache_focusItem, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.userInfo) {
         writer.writeStruct(this.userInfo, 0);
      }
      // operation is written even at 0, while userInfo and focusItem are left out as long as they
      // stay null, as the constructor leaves them.
      writer.writeInt(this.operation, 1);
      if (null != this.focusItem) {
         writer.writeMap(this.focusItem, 2);
      }
      writer.endWrite();
   }
}
