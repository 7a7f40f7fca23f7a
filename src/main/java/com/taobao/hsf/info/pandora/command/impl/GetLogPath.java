/*
 * Returns the HSF.LOG.PATH system property, or an empty string when that property is unset.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;
import com.taobao.hsf.info.pandora.command.CommandExecutor;

@CommandDesc(desc = "get hsf log path", examples = { "getLogPath" })
public class GetLogPath implements CommandExecutor {

	public String execute() {
		return System.getProperty("HSF.LOG.PATH", "");
	}
}
