package com.taobao.middleware.logger;

import java.util.logging.Level;

/**
 * Stand-in for the middleware logger: info, warn and error over java.util.logging.
 */
public class Logger {
    private final java.util.logging.Logger delegate;

    public Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public void info(String msg) {
        delegate.info(msg);
    }

    public void warn(String msg) {
        delegate.warning(msg);
    }

    public void error(String code, String msg, Throwable t) {
        delegate.log(Level.SEVERE, code + msg, t);
    }
}
