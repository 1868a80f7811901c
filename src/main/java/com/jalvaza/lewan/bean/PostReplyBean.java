/*
 * Wraps the reply list. getList returns the stored reference, which stays null until it is set.
 */
package com.jalvaza.lewan.bean;

import java.util.List;

/**
 * 帖子详情里的回复部分:list 是该帖的回复,每条回复与帖子列表项同形。
 */
public class PostReplyBean {

	private List<CommunityCommentItemBean> list;

	public List<CommunityCommentItemBean> getList () {
		return list;
	}

	public void setList (List<CommunityCommentItemBean> list) {
		this.list = list;
	}
}
