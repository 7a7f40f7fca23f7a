/*
 * Handles onlineSmart, which re-registers providers in phases through Exporter.exportStratified,
 * after the same password check as Online. When exportStratified returns false, a warning is
 * logged and Exporter.exportInterval(100) runs instead.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.manager.Exporter;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.util.HSFServiceContainer;
import com.taobao.middleware.logger.Logger;

@CommandDesc(desc = "publish provider by phase", examples = { "onlineSmart hsf" })
public class OnlineSmart implements CommandExecutor {
    private static final Logger     LOGGER               = LoggerInit.LOGGER;
    private ConfigurationService configurationService;

    public OnlineSmart() {
        this.configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);
    }

    public String execute(@CommandParameter("password") String password) {
        if (configurationService.getPassword() != null
            && !configurationService.getPassword().equals(password)) {
            return "password is incorrect";
        }
        // The reply text is the same on both paths, so only the log shows that the fallback ran.
        if (!Exporter.exportStratified()) {
        	LOGGER.warn("online smart end.But load is still larger than load threshold.");
        	Exporter.exportInterval(100);
        }
        return "server is resumed to register on cs(dr)";
    }

}
