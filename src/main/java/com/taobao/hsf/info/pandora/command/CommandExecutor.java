/*
 * Marker for service-loaded commands; each needs a public execute method.
 */
package com.taobao.hsf.info.pandora.command;

public interface CommandExecutor {
}
