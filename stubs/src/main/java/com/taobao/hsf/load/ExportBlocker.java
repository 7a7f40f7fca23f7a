package com.taobao.hsf.load;

/**
 * Stand-in for the host framework's export blocker, which holds publishing back while the
 * machine is too busy.
 */
public interface ExportBlocker {

    boolean isActive();

    void inActive();

    boolean isNeedBlocked();

    void block() throws InterruptedException;
}
