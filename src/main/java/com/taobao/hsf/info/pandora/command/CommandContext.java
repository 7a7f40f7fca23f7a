package com.taobao.hsf.info.pandora.command;

import java.util.HashMap;
import java.util.Map;

/**
 * One command to dispatch: the executor's simple class name and its parameters by key.
 */
public class CommandContext {
	private String commandName;
	private Map<String, String> parameters = new HashMap<String, String>();

	public CommandContext(String commandName) {
		this.commandName = commandName;
	}

	public CommandContext parameter(String key, String value) {
		parameters.put(key, value);
		return this;
	}

	public String getCommandName() {
		return commandName;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
