/*
 * Plain data holder for one banner entry, with a getter and setter for each of its two string
 * fields and no other logic.
 */
package com.jalvaza.lewan.bean;

/**
 * 社区轮播图(v1/community/carousel 的一项)。id 是点击后打开的游戏版块的 resource_id,
 * pic_url 是轮播图片地址。
 */
public class CommunityBannerBean {

	private String id;

	private String pic_url;

	public String getId () {
		return id;
	}

	public void setId (String id) {
		this.id = id;
	}

	public String getPic_url () {
		return pic_url;
	}

	public void setPic_url (String pic_url) {
		this.pic_url = pic_url;
	}
}
