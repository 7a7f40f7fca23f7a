/*
 * Sets the configuration service's forbid-invoking flag from the argument and replies with the
 * flag as read back afterwards.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.util.HSFServiceContainer;

@CommandDesc(desc = "forbid invoke outside", examples = { "forbidInvoke true", "forbidInvoke false" })
public class ForbidInvoke implements CommandExecutor {

    // Looked up once from HSFServiceContainer when the command object is constructed.
    private ConfigurationService configurationService = HSFServiceContainer
        .getInstance(ConfigurationService.class);

    public String execute(@CommandParameter(value = "needForbidden") boolean needForbidden) {
        configurationService.forbidInvoking(needForbidden);

        // The reply reports what isInvokingForbidden returns after the update, not the argument
        // that was passed in.
        boolean invokeForbidden = configurationService.isInvokingForbidden();

        return "do.not.let.me.invoke.anyone:" + invokeForbidden;
    }
}
