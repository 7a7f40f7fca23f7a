package com.taobao.hsf.load;

import java.lang.management.ManagementFactory;

/**
 * Stand-in for the host framework's load blocker: blocking is needed while the system load
 * average is above the threshold, and a block waits the given seconds.
 */
public class LoadExportBlocker implements ExportBlocker {
    private final int        blockSeconds;
    private final int        loadThreshold;
    private volatile boolean active = true;

    public LoadExportBlocker(int blockSeconds, int loadThreshold) {
        this.blockSeconds = blockSeconds;
        this.loadThreshold = loadThreshold;
    }

    public boolean isActive() {
        return active;
    }

    public void inActive() {
        active = false;
    }

    public boolean isNeedBlocked() {
        return ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage() > loadThreshold;
    }

    public void block() throws InterruptedException {
        Thread.sleep(blockSeconds * 1000L);
    }
}
