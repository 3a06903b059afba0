package io.rong.imlib;

/**
 * Stand-in for the Rong IM SDK's common definitions (the SDK is not on Maven Central): the
 * direction a history query reads in from its time (FRONT: older messages).
 */
public class RongCommonDefine {
    public enum GetMessageDirection {
        FRONT,
        BEHIND
    }
}
