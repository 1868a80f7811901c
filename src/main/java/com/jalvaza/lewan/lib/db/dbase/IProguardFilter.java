package com.jalvaza.lewan.lib.db.dbase;

/**
 * 混淆过滤标志类
 * 被标示的类或内部方法在编译中不会被混淆
 */
public interface IProguardFilter {

}
