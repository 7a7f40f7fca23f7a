/*
 * Answers "true" when the application provides at least one service and "false" when it provides
 * none.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.model.ApplicationModel;

@CommandDesc(desc = "whether the app provides any service", examples = { "isProvider" })
public class IsProvider implements CommandExecutor {

    public String execute() {
        return String.valueOf(!ApplicationModel.instance().allProvidedServices().isEmpty());
    }
}
