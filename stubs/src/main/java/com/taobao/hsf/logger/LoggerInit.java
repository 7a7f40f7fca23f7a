package com.taobao.hsf.logger;

import com.taobao.middleware.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * Stand-in for the host framework's logger set-up: LOGGER writes to hsf.log in the folder named
 * by HSF.LOG.PATH (to the console while that is not set).
 */
public class LoggerInit {
    /** Levels by number: 0 debug, 1 info, 2 warn, 3 error. */
    private static final Level[]                  LEVELS = { Level.FINE, Level.INFO, Level.WARNING,
            Level.SEVERE                                };
    private static final java.util.logging.Logger JUL    = java.util.logging.Logger.getLogger("hsf");
    public static final Logger                    LOGGER = init();

    private static Logger init() {
        String path = System.getProperty("HSF.LOG.PATH");
        if (path != null) {
            try {
                new File(path).mkdirs();
                FileHandler handler = new FileHandler(new File(path, "hsf.log").getPath(), true);
                handler.setFormatter(new SimpleFormatter());
                handler.setEncoding("UTF-8");
                handler.setLevel(Level.ALL);
                JUL.addHandler(handler);
                JUL.setUseParentHandlers(false);
            } catch (IOException e) {
                JUL.log(Level.WARNING, "can not write log in " + path, e);
            }
        }
        JUL.setLevel(Level.INFO);
        return new Logger(JUL);
    }

    /**
     * Sets the level by its number and returns the name of the level now in force.
     */
    public static String changeLogLevel(int level) {
        JUL.setLevel(LEVELS[level]);
        return JUL.getLevel().getName();
    }
}
