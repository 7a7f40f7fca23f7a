/*
 * Console command that stores a positive publish interval, in milliseconds, in the shared
 * configuration service and echoes the value back.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.util.HSFServiceContainer;

@CommandDesc(desc = "set publish reg serv interval", examples = "setPublishInterval 400")
public class SetPublishInterval implements CommandExecutor {

    private ConfigurationService configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);

    public String execute(@CommandParameter("interval") int interval) {
        // Zero and negative values are refused without touching configuration; for example, 400 is
        // stored and reported as "done[400] ms", while 0 gets only the error message.
        if (interval > 0) {
            configurationService.setPublishInterval(interval);
            return "set publish interval done[" + interval + "] ms";
        } else {
            return "please make sure publishInterval you set is > 0";
        }
    }
}
