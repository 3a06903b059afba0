/*
 * A plain holder for one list row with no behaviour; visible starts true and every other field
 * starts at its Java default.
 */
package com.velrodor.user.order;

/**
 * “我的”页列表的一项：id区分功能（3、4仅登录后可见，5之前插入广告项，12为广告），icon为图片资源名
 * （广告项为图片地址），explain为右侧说明文字，groupId相同的项排在一组。
 */
public class MineItem {
    public int id;
    public int groupId;
    public String title;
    public String icon;
    public String explain;
    public int explainColor;
    public boolean visible = true;
    public boolean hideFlag;
}
