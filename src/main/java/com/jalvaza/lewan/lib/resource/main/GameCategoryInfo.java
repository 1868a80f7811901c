/*
 * Plain data holder whose three public fields are read and written directly, with no behavior.
 */
package com.jalvaza.lewan.lib.resource.main;

/**
 * 发现页的分类入口：id、名称与跳转地址（存于本地发现分类表）。
 */
public class GameCategoryInfo {
	public String id;
	public String name;
	public String url;
}
