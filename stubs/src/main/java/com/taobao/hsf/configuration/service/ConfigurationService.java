package com.taobao.hsf.configuration.service;

/**
 * Stand-in for the host framework's configuration, from system properties: those the commands
 * change are read once, the others each time they are asked for.
 */
public class ConfigurationService {
    private volatile int     publishInterval   = Integer.getInteger("hsf.publish.interval", 400);
    private volatile String  dubboRegServer    = System.getProperty("hsf.dubbo.reg.server", "cs");
    private volatile boolean invokingForbidden = Boolean.getBoolean("hsf.invoke.forbidden");

    /** The console's password; null when none is set. */
    public String getPassword() {
        return System.getProperty("hsf.password");
    }

    /** The system load average above which smart online holds back. */
    public int loadThreshold() {
        return Integer.getInteger("hsf.load.threshold", 8);
    }

    /** How many services smart online publishes before it looks at the load. */
    public int segmentCount() {
        return Integer.getInteger("hsf.segment.count", 5);
    }

    public void setPublishInterval(int publishInterval) {
        this.publishInterval = publishInterval;
    }

    public void switchDubboRegServer(String dubboRegServer) {
        this.dubboRegServer = dubboRegServer;
    }

    public String getDubboRegServer() {
        return dubboRegServer;
    }

    public void forbidInvoking(boolean invokingForbidden) {
        this.invokingForbidden = invokingForbidden;
    }

    public boolean isInvokingForbidden() {
        return invokingForbidden;
    }
}
