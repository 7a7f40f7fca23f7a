/*
 * Console command that behaves exactly like Info, differing only in the title it reports, which is
 * "Stat".
 */
package com.taobao.hsf.info.pandora.command.impl;

import com.taobao.hsf.info.pandora.command.CommandDesc;

/**
 * 
 * @desc 服务级别的信息
 * @desc info 的别名
 */
@CommandDesc(desc = "such as info", examples = "stat com.alibaba*Order*")
public class Stat extends Info{
	
	@Override
	protected String title() {
		return "Stat";
	}
}
