/*
 * Reports whether the provider server is up, answering with one of two fixed sentences chosen by
 * Exporter.isServerStarted().
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.manager.Exporter;

@CommandDesc(desc = "check provider server started", examples = { "chkremoting" })
public class Chkremoting implements CommandExecutor {

    public String execute() {
        return Exporter.isServerStarted() ? "provider server is started"
            : "provider server is not started";
    }
}
