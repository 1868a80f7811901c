/*
 * Holds one entry for a list that shows several kinds of rows: three item lists plus an int
 * mDataType. The type and the lists are set and read separately, so keeping the type matched to
 * the filled list is up to the caller.
 */
package com.jalvaza.lewan.bean;

import java.util.List;

public class RecyclerMultiTypeBean {

	private List<CommunityBannerBean> bannerList;
	private List<CommunityGameItemBean> gameGirdList;
	private List<CommunityCommentItemBean> postRecyclerList;
	/**
	 * Stored as given, with no range check. A fresh instance has 0 here and null for every list.
	 */
	private int mDataType;

	public List<CommunityGameItemBean> getGameGirdList () {
		return gameGirdList;
	}

	public void setGameGirdList (List<CommunityGameItemBean> gameGirdList) {
		this.gameGirdList = gameGirdList;
	}

	public List<CommunityCommentItemBean> getPostRecyclerList () {
		return postRecyclerList;
	}

	public void setPostRecyclerList (List<CommunityCommentItemBean> postRecyclerList) {
		this.postRecyclerList = postRecyclerList;
	}

	public List<CommunityBannerBean> getBannerList () {
		return bannerList;
	}

	public void setBannerList (List<CommunityBannerBean> bannerList) {
		this.bannerList = bannerList;
	}

	public int getmDataType () {
		return mDataType;
	}

	public void setmDataType (int mDataType) {
		this.mDataType = mDataType;
	}
}
