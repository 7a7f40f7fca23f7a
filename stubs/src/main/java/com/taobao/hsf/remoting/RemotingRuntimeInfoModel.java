package com.taobao.hsf.remoting;

import java.util.Arrays;

/**
 * Stand-in for the host framework's record of one call, as check prints it.
 */
public class RemotingRuntimeInfoModel {
    private final String   methodName;
    private final Object[] params;
    private final Object   result;
    private final long     elapsed;

    RemotingRuntimeInfoModel(String methodName, Object[] params, Object result, long elapsed) {
        this.methodName = methodName;
        this.params = params;
        this.result = result;
        this.elapsed = elapsed;
    }

    @Override
    public String toString() {
        return methodName + "\t" + Arrays.toString(params) + "\t" + result + "\t" + elapsed + "\r\n";
    }
}
