/*
 * Reuses Info's scan and table unchanged but turns on its sorting hook, so rows come out by thread
 * count, highest first, under a different heading.
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;

@CommandDesc(desc = "info order by thread", examples = "infoThreadPool")
public class InfoThreadPool extends Info {

	@Override
	protected boolean orderByThread() {
		return true;
	}

	@Override
	protected String title() {
		return "Info order by thread desc";
	}

}
