/*
 * Wraps one executor for reflective calls. It finds the public method named execute, builds one
 * Resolver per parameter from its @CommandParameter keys, and reads optional @CommandDesc text.
 * invoke converts the string map into typed arguments in declaration order and returns the result
 * as text.
 */
package com.taobao.hsf.info.pandora.command;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.util.StringUtils;

public class CommandExecutorWrapper {

	private CommandExecutor executor;
	private Method method;
	private List<Resolver> resolves;
	private String desc = "";
	private String[] examples = new String[0];
	
	public CommandExecutorWrapper(CommandExecutor executor) {
		super();
		this.executor = executor;
		this.resolves = new ArrayList<Resolver>();
		
		for(Method method : this.executor.getClass().getMethods()) {
			// getMethods includes inherited public methods in no fixed order, so one execute
			// overload is expected; with none, the parameter lookup below throws
			// NullPointerException.
			if(method.getName().equals("execute")) {
				this.method = method;
				break;
			}
		}
		
		CommandDesc commandDesc = this.executor.getClass().getAnnotation(CommandDesc.class);
		if(commandDesc != null) {
			this.desc = commandDesc.desc();
			this.examples = commandDesc.examples();
		}
		Class<?>[] parameterClazzes = this.method.getParameterTypes();
		Annotation[][] annos = this.method.getParameterAnnotations();
		
		for(int i = 0; i < parameterClazzes.length; i++) {
			Class<?> clazz = parameterClazzes[i];
			// A parameter without @CommandParameter keeps a null key.
			String key = null;
			Annotation[] anno = annos[i];
			for(Annotation ann : anno) {
				if(ann instanceof CommandParameter) {
					CommandParameter cp = (CommandParameter)ann;
					key = cp.value();
				}
			}
			
			Resolver resolver = new Resolver(key, clazz);
			this.resolves.add(resolver);
		}
	}

	public String getDesc() {
		return desc;
	}

	public String[] getExamples() {
		return examples;
	}

	public String getCommand() {
		// Lowercases the first letter, so GetLogPath becomes getLogPath.
		return StringUtils.uncapitalize(executor.getClass().getSimpleName());
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public String invoke(Map<String, String> parameters) {
		List<Object> paramList = new ArrayList<Object>();
		for(Resolver resolver : resolves) {
			try {
				paramList.add(resolver.resolve(parameters));
			} catch(NumberFormatException ex) {
				String message = ex.getMessage() + ", need type:" + resolver.clazz.getName();
				return message;
			}
		}
		
		Object result;
		try {
			result = method.invoke(executor, paramList.toArray());
			return result == null ? null : result.toString();
		} catch (Exception ex) {
			// Reflection errors, including an exception thrown by execute itself, surface wrapped
			// in RuntimeException.
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
