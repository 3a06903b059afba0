// Stand-in for Tencent's TBS file reader SDK (not served by any registry): only the members the app calls.
package com.tencent.tbs.reader;

/** The engine's reports: an action code and its two arguments. */
public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args1, Object args2);
}
