/*
 * Console command that passes the given name to the configuration service's Dubbo registry switch,
 * then replies with the registry type the service holds afterwards.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.configuration.service.ConfigurationService;
import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;
import com.taobao.hsf.info.pandora.command.CommandParameter;
import com.taobao.hsf.util.HSFServiceContainer;

@CommandDesc(desc = "switch dubbo reg server type", examples = "switchDubboRegServer cs")
public class SwitchDubboRegServer implements CommandExecutor {
	
	private ConfigurationService configurationService = HSFServiceContainer.getInstance(ConfigurationService.class);

	public String execute(@CommandParameter("regServer") String regServer) {
		configurationService.switchDubboRegServer(regServer);
		// The value is read back instead of echoing the argument, so the reply shows what the
		// configuration service reports after the switch.
		String dubboRegServer = configurationService.getDubboRegServer();
		return "dubbo.reg.server:" + dubboRegServer;
	}

}
