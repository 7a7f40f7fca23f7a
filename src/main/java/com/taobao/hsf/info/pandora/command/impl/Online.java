/*
 * Handles the online command, the counterpart of Offline. After the same password check, a blank
 * name re-registers all providers through Exporter.exportNow. A given name is looked up in
 * ApplicationModel, and its metadata is passed to Exporter.exportSingle, whose boolean result
 * selects the reply.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.info.pandora.manager.Exporter;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ProviderServiceModel;
import com.taobao.hsf.util.HSFServiceContainer;
import com.taobao.middleware.logger.Logger;

import org.apache.commons.lang.StringUtils;

@CommandDesc(desc = "publish provider to reg serv", examples = { "online hsf" })
public class Online implements CommandExecutor {
    private static final Logger     LOGGER               = LoggerInit.LOGGER;
    private ConfigurationService configurationService;

    public Online() {
        this.configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);
    }

    public String execute(@CommandParameter("serviceName") String serviceName, 
            @CommandParameter("password") String password) {
        // A null configured password turns the check off; otherwise the input must be exactly
        // equal.
        if (configurationService.getPassword() != null
            && !configurationService.getPassword().equals(password)) {
            return "password is incorrect";
        }

        // Null, empty or whitespace-only names mean every provider.
        if (StringUtils.isBlank(serviceName)) {
            Exporter.exportNow();
            return "server is resumed to register on cs(dr)";
        } else {
            // Logged before the lookup, so requests for unknown names are recorded too.
            LOGGER.warn("_online1:" + serviceName);
            ProviderServiceModel serviceModel = ApplicationModel.instance()
                .getProvidedServiceModel(serviceName);
            // An unknown name changes nothing and gets the "No provider" reply.
            if (serviceModel != null) {
                if (Exporter.exportSingle(serviceModel.getMetadata())) {
                    return serviceName + " is resumed to register on cs(dr)";
                } else {
                    return "publish " + serviceName + " failed.";
                }
            } else {
                return "No provider " + serviceName;
            }
        }
    }
}
