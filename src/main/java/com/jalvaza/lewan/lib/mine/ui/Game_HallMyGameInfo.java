package com.jalvaza.lewan.lib.mine.ui;

/**
 * 我的游戏：按包名记录的游戏信息（/client/v2/mygame 的 data 条目，同时存于本地我的游戏表）。
 */
public class Game_HallMyGameInfo {
	public String appid;
	public String package_name;
	/** 攻略地址 */
	public String gongnue;
	public int pic_w;
	public int pic_h;
	/** 在玩人数 */
	public int players;
}
