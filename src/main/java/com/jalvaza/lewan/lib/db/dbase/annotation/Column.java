package com.jalvaza.lewan.lib.db.dbase.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  列
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * 列名
	 */
	String name();
	/**
	 * 类型 默认text
	 */
	String type() default "TEXT";
	/**
	 * 是否主键
	 */
	boolean primaryKey() default false;
	/**
	 * 是否唯一键
	 */
	boolean unique() default false;
	/**
	 * 是否创建索引
	 */
	boolean indexed() default false;
}
