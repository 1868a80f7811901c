/*
 * Holds a List of UserPraiseNews under list rather than data, with getList and setList.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;

import java.util.List;

public class PraiseResponse extends BaseResponse {

    private List<UserPraiseNews> list;

    public List<UserPraiseNews> getList() {
        return list;
    }

    public void setList(List<UserPraiseNews> list) {
        this.list = list;
    }
}
