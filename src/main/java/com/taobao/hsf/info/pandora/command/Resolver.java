/*
 * Pulls one named string from the parameter map and converts it to the declared type; the wrapper
 * reads clazz directly for error messages.
 */
package com.taobao.hsf.info.pandora.command;

import com.taobao.hsf.info.pandora.utils.TypeConvertUtils;

import java.util.Map;

class Resolver {
	String key;
	Class<?> clazz;
	
	public Resolver(String key, Class<?> clazz) {
		super();
		this.key = key;
		this.clazz = clazz;
	}
	
	public Object resolve(Map<String, String> parameters) {
		String content = parameters.get(key);
		return TypeConvertUtils.convert(clazz, content);
	}
	
}
