/*
 * Serializable container for the replies attached to one comment. It holds the list of reply
 * entries and a count of further replies not included in that list.
 */
package com.jalvaza.lewan.lib.resource.dao;

import com.jalvaza.lewan.lib.resource.detail.GameCommentListInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 一条评论下的回复：list 为已带出的回复，more_count 为未带出的条数。
 */
public class Reply implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<GameCommentListInfo> list;
    private int more_count;

    public List<GameCommentListInfo> getList() {
        return list;
    }

    public int getMore_count() {
        return more_count;
    }

    /**
     * The only setter here, so the hidden-reply count can change in place while the list stays as
     * delivered. The adapter adds its "more" footer only when this count is above zero.
     */
    public void setMore_count(int more_count) {
        this.more_count = more_count;
    }
}
