/*
 * Stand-in for the Tencent LiteAV player SDK (a licensed native video engine): the live player's
 * settings, which the app creates and hands on unchanged.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
