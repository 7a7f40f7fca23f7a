/*
 * Handles the offline command, which unregisters either all providers or one named provider
 * through Exporter. A password check against ConfigurationService runs first. A blank service name
 * calls Exporter.unExportNow. A given name is looked up in ApplicationModel, and its metadata is
 * passed to Exporter.unExportSingle, whose boolean result picks the reply text.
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

@CommandDesc(desc = "unregister provider", examples = { "offline hsf" })
public class Offline implements CommandExecutor {
    private static final Logger     LOGGER               = LoggerInit.LOGGER;
    private ConfigurationService configurationService;

    public Offline() {
        this.configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);
    }

    // Replies are plain strings; every outcome, errors included, returns a message rather than
    // throwing.
    public String execute(@CommandParameter("serviceName") String serviceName,
                                                           @CommandParameter("password") String password) {
        // When no password is configured, any input passes. Otherwise the input must equal the
        // configured password exactly, so a null input is rejected.
        if (configurationService.getPassword() != null
            && !configurationService.getPassword().equals(password)) {
            return "password is incorrect";
        }

        // Null, empty or whitespace-only names all take the unregister-everything path.
        if (StringUtils.isBlank(serviceName)) {
            Exporter.unExportNow();
            return "server is unregistered on cs(dr) and it will be offline in a minutes";
        } else {
            // The warning is logged before the lookup, so a request is recorded even if no
            // provider matches the name.
            LOGGER.warn("_offline1:" + serviceName);
            if (configurationService.getPassword() != null
                && !configurationService.getPassword().equals(password)) {
                return "password is incorrect";
            }
            ProviderServiceModel serviceModel = ApplicationModel.instance()
                .getProvidedServiceModel(serviceName);
            // An unknown name unregisters nothing and only reports that no provider was found.
            if (serviceModel != null) {
                if (Exporter.unExportSingle(serviceModel.getMetadata())) {
                    return serviceName
                           + " is unregistered on cs(dr) and it will be offline in a minutes";
                } else {
                    return "UnPublish " + serviceName + " failed.";
                }
            } else {
                return "No provider " + serviceName;
            }
        }
    }
}
