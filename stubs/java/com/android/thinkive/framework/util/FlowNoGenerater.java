package com.android.thinkive.framework.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the brokerage H5 framework's serial numbers (not on Maven Central): one new number a call. */
public final class FlowNoGenerater {
    private static final FlowNoGenerater INSTANCE = new FlowNoGenerater();
    private final AtomicInteger next = new AtomicInteger();

    private FlowNoGenerater() {
    }

    public static FlowNoGenerater getInstance() {
        return INSTANCE;
    }

    public int generaterFlowNo() {
        return next.incrementAndGet();
    }
}
