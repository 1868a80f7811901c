/*
 * Holds one parsed comment-list result: the rating statistics and total count that the fragment
 * shows in its header on page 1, a page of comments in data, and more_count, which the fragment
 * copies onto a comment's reply block after a reply request.
 */
package com.jalvaza.lewan.lib.resource.detail;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.resource.dao.StarStat;

import java.util.List;

/**
 * 评论实体
 */
public class GameCommentResponse extends BaseResponse {
    private StarStat star_stat;//统计信息
    /**
     * Read only from reply results, where it replaces the more_count of the comment being
     * extended.
     */
    private int more_count;
    private int total;//评论数

    private List<GameCommentListInfo> hot_list;//热门评论列表
    private List<GameCommentListInfo> data;//评论列表

    public int getMore_count() {
        return more_count;
    }

    public void setMore_count(int more_count) {
        this.more_count = more_count;
    }


    public StarStat getStar_stat() {
        return star_stat;
    }

    public void setStar_stat(StarStat star_stat) {
        this.star_stat = star_stat;
    }

    public List<GameCommentListInfo> getHot_list() {
        return hot_list;
    }

    public void setHot_list(List<GameCommentListInfo> hot_list) {
        this.hot_list = hot_list;
    }

    public List<GameCommentListInfo> getData() {
        return data;
    }

    public void setData(List<GameCommentListInfo> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
