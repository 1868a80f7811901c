/*
 * Holds a list of UserNews under list rather than data, so its accessors are getList and setList.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.UserNews;

import java.util.List;

public class CommentResponse extends BaseResponse {
    private List<UserNews> list;

    public List<UserNews> getList() {
        return list;
    }

    public void setList(List<UserNews> list) {
        this.list = list;
    }
}
