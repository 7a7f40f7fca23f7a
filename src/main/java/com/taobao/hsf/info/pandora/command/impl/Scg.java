/*
 * Handles scg, which changes a consumer's group at runtime. Empty arguments are rejected first.
 * Then the consumer model is found by name, and a group equal to the current one is refused. The
 * group is changed inside a block synchronized on the metadata, with before- and after-change
 * events fired around the setter. Both the old and new group are logged and returned.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.logger.LoggerInit;
import com.taobao.hsf.model.ApplicationModel;
import com.taobao.hsf.model.ConsumerServiceModel;
import com.taobao.hsf.model.metadata.ServiceMetadata;
import com.taobao.middleware.logger.Logger;

/**
 * ConsumerGroup转换
 */
@CommandDesc(desc = "change consumer group", examples = {
        "scg com.alibaba.OrderService:1.0 HSF" })
public class Scg implements CommandExecutor {
    private static final Logger LOGGER = LoggerInit.LOGGER;

    public String execute(@CommandParameter("serviceName") String serviceName,
                          @CommandParameter("newGroup") String newGroup) {

        // Only null and the empty string are rejected here; a name made of spaces goes on to the
        // lookup and ends in "No consumer".
        if (serviceName == null || "".equals(serviceName)) {
            return "please input consumer serviceName";
        }
        if (newGroup == null || "".equals(newGroup)) {
            return "please input the new group value";
        }
        ConsumerServiceModel model = ApplicationModel.instance().getConsumedServiceModel(
            serviceName);
        if (model == null) {
            return "No consumer " + serviceName;
        }
        ServiceMetadata metadata = model.getMetadata();
        String oldGroup = metadata.getGroup();
        // newGroup is known to be non-null here, so calling equals on it works even when the old
        // group is null.
        if (newGroup.equals(oldGroup)) {
            return "the new group is the same with the old one";
        }
        // The before-change event runs while getGroup still returns the old value, and the
        // after-change event runs once the new value is set. Code that synchronizes on the same
        // metadata object cannot run between these three steps.
        synchronized (metadata) {
            metadata.fireMetadataBeforeChanged();
            metadata.setGroup(newGroup);
            metadata.fireMetadataAfterChanged();
        }

        LOGGER.warn("group of " + serviceName + " has changed:" + "oldGroup=" + oldGroup
                    + ",newGroup=" + newGroup);

        return "success:" + "oldGroup=" + oldGroup + "," + "newGroup=" + newGroup;
    }

}
