package com.jalvaza.lewan.lib.db.dbase.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  表
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/**
	 * 表名
	 */
	String tableName();

	/**
	 * 是否提前判断表是否存在
	 */
	boolean ifNotExists() default false;
}
