/*
 * Plain data holder with public fields; picWidth and picHeight are int sizes that go with picUrl.
 */
package com.jalvaza.lewan.lib.resource.main;

/**
 * 发现页的专题：id、标题、类型与图片及其宽高（存于本地发现专题表，按类型替换）。
 */
public class GameSpecialInfo {
	public String id;
	public String title;
	public int type;
	public String picUrl;
	public int picWidth;
	public int picHeight;
}
