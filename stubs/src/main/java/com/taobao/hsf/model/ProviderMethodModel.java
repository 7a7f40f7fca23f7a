package com.taobao.hsf.model;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host framework's model of one provided method and its call counters, which
 * ProviderServiceModel.invoke keeps.
 */
public class ProviderMethodModel {
    final Method              method;
    private final String[]    methodArgTypes;
    final AtomicLong          invokeCount = new AtomicLong();
    final AtomicLong          elapseTime  = new AtomicLong();
    final AtomicInteger       threadCount = new AtomicInteger();
    volatile long             responseTime;

    ProviderMethodModel(Method method) {
        this.method = method;
        Class<?>[] types = method.getParameterTypes();
        this.methodArgTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            methodArgTypes[i] = types[i].getName();
        }
    }

    public Method getMethod() {
        return method;
    }

    public String getMethodName() {
        return method.getName();
    }

    public String[] getMethodArgTypes() {
        return methodArgTypes;
    }

    /** Milliseconds the last call took. */
    public long getResponseTime() {
        return responseTime;
    }

    /** Threads in the method now. */
    public int getThreadCount() {
        return threadCount.get();
    }

    /** Milliseconds all calls took together. */
    public AtomicLong getElapseTime() {
        return elapseTime;
    }

    public AtomicLong getInvokeCount() {
        return invokeCount;
    }
}
