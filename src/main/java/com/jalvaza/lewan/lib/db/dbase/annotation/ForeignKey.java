package com.jalvaza.lewan.lib.db.dbase.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ForeignKey {
	/**
	 * 外键表对应的列
	 */
	String column();
	/**
	 * 外键表
	 */
	Class<?> referenced() default ForeignKey.class;
}
