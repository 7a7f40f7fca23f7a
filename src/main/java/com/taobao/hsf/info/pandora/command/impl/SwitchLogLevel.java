/*
 * Console command that parses a numeric level and applies it through LoggerInit.changeLogLevel,
 * replying with the value that call returns.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.middleware.logger.Logger;

@CommandDesc(desc = "switch hsf log level", examples = {"switchLogLevel 0", "switchLogLevel 2"})
public class SwitchLogLevel implements CommandExecutor {

    private static final Logger LOGGER = LoggerInit.LOGGER;

    public String execute(@CommandParameter("level") String level) {
        // The request is logged before parsing, so even rejected input leaves a trace.
        LOGGER.warn("_switchLogLevel:" + level);
        try {
            int intLevel = Integer.parseInt(level);

            return "success to switch log level to:" + LoggerInit.changeLogLevel(intLevel);
        } catch (Exception e) {
            return "fail to switch log level";
        }
    }
}
