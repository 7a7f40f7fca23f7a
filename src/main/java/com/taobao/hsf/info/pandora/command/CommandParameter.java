/*
 * Names the context key that feeds an execute parameter; runtime retention lets the wrapper read
 * it, while @Inherited has no effect on parameters.
 */
package com.taobao.hsf.info.pandora.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
@Inherited
public @interface CommandParameter {
	public String value();
    
}
