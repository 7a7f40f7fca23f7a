package com.taobao.hsf.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the host framework's application flags: appRunning turns true once the app has
 * started.
 */
public class AppInfoUtils {
    public static final AtomicBoolean appRunning = new AtomicBoolean(false);
}
