/*
 * Groups fourteen fields into one JCE struct: a Group and a TgInfo struct, several ints and
 * strings, and a GroupModule array. readFrom reads each field from a fixed numeric tag in
 * ascending order, and writeTo emits the fields under the same tags, skipping null references. The
 * static cache instances give the decoder the types of the nested struct and array fields.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class EnterGroupData extends JceStruct {
  static Group cacheGroup = new Group();
  static TgInfo cacheTgInfo;
  /**
   * This one-element array tells readArray to build GroupModule elements for tag 9. Only the type
   * of its content matters, not its values.
   */
  static GroupModule[] cacheGroupOwnRightList = new GroupModule[] { new GroupModule() };
  
  public Group group;
  
  public TgInfo tgInfo;
  
  public int authority;
  
  public String startTime;
  
  public String endTime;
  
  public int remainDays;
  
  public String groupIntroUrl;
  
  public String renewFeeUrl;
  
  public String rewardUrl;
  
  public GroupModule[] groupOwnRightList;
  
  public String moduleIds;
  
  public int userType;
  
  public int isGag;
  
  public String privateChatUrl;
  
  static {
    cacheTgInfo = new TgInfo();
  }
  
  /**
   * Strings start empty, ints at zero, and the nested structs and the array at null. Because
   * writeTo skips null members, a fresh instance omits tags 0, 1 and 9.
   */
  public EnterGroupData() {
    this.group = null;
    this.tgInfo = null;
    this.authority = 0;
    this.startTime = "";
    this.endTime = "";
    this.remainDays = 0;
    this.groupIntroUrl = "";
    this.renewFeeUrl = "";
    this.rewardUrl = "";
    this.groupOwnRightList = null;
    this.moduleIds = "";
    this.userType = 0;
    this.isGag = 0;
    this.privateChatUrl = "";
  }
  
  /**
   * Each argument is stored as given, including the array reference, so later changes to the
   * caller's array show through here.
   */
  public EnterGroupData(Group group, TgInfo tgInfo, int authority, String startTime, String endTime, int remainDays, String groupIntroUrl, String renewFeeUrl, String rewardUrl, GroupModule[] groupOwnRightList, String moduleIds, int userType, int isGag, String privateChatUrl) {
    this.group = group;
    this.tgInfo = tgInfo;
    this.authority = authority;
    this.startTime = startTime;
    this.endTime = endTime;
    this.remainDays = remainDays;
    this.groupIntroUrl = groupIntroUrl;
    this.renewFeeUrl = renewFeeUrl;
    this.rewardUrl = rewardUrl;
    this.groupOwnRightList = groupOwnRightList;
    this.moduleIds = moduleIds;
    this.userType = userType;
    this.isGag = isGag;
    this.privateChatUrl = privateChatUrl;
  }
  
  public void display(StringBuilder builder, int level) {}
  
  public void readFrom(JceInputStream input) {
    input.prepareRead();
    this.group = (Group)input.readStruct(cacheGroup, 0, false);
    this.tgInfo = (TgInfo)input.readStruct(cacheTgInfo, 1, false);
    // Each int read passes the field's current value as its fallback. A missing tag therefore
    // keeps the prior value, so authority stays 0 on a new object.
    this.authority = input.readInt(this.authority, 2, false);
    this.startTime = input.readString(3, false);
    this.endTime = input.readString(4, false);
    this.remainDays = input.readInt(this.remainDays, 5, false);
    this.groupIntroUrl = input.readString(6, false);
    this.renewFeeUrl = input.readString(7, false);
    this.rewardUrl = input.readString(8, false);
    this.groupOwnRightList = (GroupModule[])input.readArray(cacheGroupOwnRightList, 9, false);
    this.moduleIds = input.readString(10, false);
    this.userType = input.readInt(this.userType, 11, false);
    this.isGag = input.readInt(this.isGag, 12, false);
    // Tags 13 to 15 are neither read nor written by this class. privateChatUrl sits at tag 16 in
    // both readFrom and writeTo, and the two numbers must change together.
    this.privateChatUrl = input.readString(16, false);
    this._jce_double_precision_ = input.isDoublePrecision();
  }
  
  public void writeTo(JceOutputStream output) {
    // Restores the precision flag captured by readFrom, so a decoded struct is re-encoded with the
    // same setting.
    output.setDoublePrecision(this._jce_double_precision_);
    if (this.group != null)
      output.writeStruct(this.group, 0); 
    if (this.tgInfo != null)
      output.writeStruct(this.tgInfo, 1); 
    output.writeInt(this.authority, 2);
    if (this.startTime != null)
      output.writeString(this.startTime, 3); 
    if (this.endTime != null)
      output.writeString(this.endTime, 4); 
    output.writeInt(this.remainDays, 5);
    if (this.groupIntroUrl != null)
      output.writeString(this.groupIntroUrl, 6); 
    if (this.renewFeeUrl != null)
      output.writeString(this.renewFeeUrl, 7); 
    if (this.rewardUrl != null)
      output.writeString(this.rewardUrl, 8); 
    if (this.groupOwnRightList != null)
      output.writeArray(this.groupOwnRightList, 9); 
    if (this.moduleIds != null)
      output.writeString(this.moduleIds, 10); 
    output.writeInt(this.userType, 11);
    output.writeInt(this.isGag, 12);
    if (this.privateChatUrl != null)
      output.writeString(this.privateChatUrl, 16); 
    output.endWrite();
  }
}
