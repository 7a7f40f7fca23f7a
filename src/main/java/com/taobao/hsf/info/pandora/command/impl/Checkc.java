/*
 * Check for consumed services: it reuses Check's execute and overrides only the lookup that
 * reports an unknown service, which asks for a consumed rather than a provided model.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.model.ApplicationModel;

/**
 * Check for a consumed service: counts its calls and prints them as Check does.
 */
@CommandDesc(desc = "check consumer execute bytime", examples = { "checkc com.alibaba.OrderService:1.0",
        "checkc com.alibaba.OrderService:1.0 20" })
public class Checkc extends Check {

    // Redeclared so the parameters carry this command's own @CommandParameter names, because Java
    // does not inherit parameter annotations through an override.
    @Override
    public String execute(@CommandParameter(value = "consumerName") String consumerName,
                          @CommandParameter(value = "count") int count) {
        return super.execute(consumerName, count);
    }

    @Override
    protected String missing(String serviceName) {
        if (null == ApplicationModel.instance().getConsumedServiceModel(serviceName)) {
            return "No consumer " + serviceName;
        }
        return null;
    }
}
