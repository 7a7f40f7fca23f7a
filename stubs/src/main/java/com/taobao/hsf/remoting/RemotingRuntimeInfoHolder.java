package com.taobao.hsf.remoting;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host framework's runtime info holder: while a count runs, it records the calls
 * of the counted service.
 */
public class RemotingRuntimeInfoHolder {
    private static final RemotingRuntimeInfoHolder INSTANCE = new RemotingRuntimeInfoHolder();
    private final List<RemotingRuntimeInfoModel>   counted  = new ArrayList<RemotingRuntimeInfoModel>();
    private String                                 countServiceName;
    private int                                    count;

    public static RemotingRuntimeInfoHolder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isCountService() {
        return countServiceName != null;
    }

    /**
     * Waits until count calls of the service are recorded, or the milliseconds of the setting
     * hsf.check.timeout have passed.
     */
    public synchronized void startCountService(String serviceName, int count) {
        this.countServiceName = serviceName;
        this.count = count;
        counted.clear();
        long deadline = System.currentTimeMillis() + Long.getLong("hsf.check.timeout", 30000L);
        try {
            long left;
            while (counted.size() < count && (left = deadline - System.currentTimeMillis()) > 0) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized List<RemotingRuntimeInfoModel> getCountService() {
        return new ArrayList<RemotingRuntimeInfoModel>(counted);
    }

    public synchronized void endCountService() {
        countServiceName = null;
        counted.clear();
    }

    public synchronized void record(String serviceName, String methodName, Object[] params,
                                    Object result, long elapsed) {
        if (serviceName.equals(countServiceName) && counted.size() < count) {
            counted.add(new RemotingRuntimeInfoModel(methodName, params, result, elapsed));
            notifyAll();
        }
    }
}
