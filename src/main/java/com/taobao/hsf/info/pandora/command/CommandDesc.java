/*
 * Read at runtime by CommandExecutorWrapper to attach help text and usage examples to an executor
 * class; both default to empty.
 */
package com.taobao.hsf.info.pandora.command;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Inherited
public @interface CommandDesc {
    /**
     * 描述
     */
	public String desc() default "";
	public String[] examples() default {};
    
}
