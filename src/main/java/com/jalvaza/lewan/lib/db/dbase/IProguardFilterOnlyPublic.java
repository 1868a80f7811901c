package com.jalvaza.lewan.lib.db.dbase;

/**
 * 混淆过滤标志类
 * 被标示的类的public被设定成员不会被混淆
 */
public interface IProguardFilterOnlyPublic {

}
