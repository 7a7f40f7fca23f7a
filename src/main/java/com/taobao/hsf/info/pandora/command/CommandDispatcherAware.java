/*
 * Lets an executor receive its dispatcher, after every executor has loaded.
 */
package com.taobao.hsf.info.pandora.command;

public interface CommandDispatcherAware {
	public void setCommandDispatcher(CommandDispatcher dispatcher);
}
