package com.jalvaza.lewan.lib.common.util;

import com.jalvaza.lewan.lib.common.http.request.ReportTask;

/**
 * 上报游戏的点击、安装等统计（success-install 接口）。
 */
public final class RequestHelper {

    private static final RequestHelper INSTANCE = new RequestHelper();

    private RequestHelper() {
    }

    public static RequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param id          记录 id
     * @param resourceId  资源 id
     * @param from        来源，如 "line_chart_click"、"xxx_install_succ"
     * @param packageName 包名
     */
    public void sendRequest(String id, String resourceId, String from, String packageName) {
        new ReportTask().execute(id, resourceId, from, packageName);
    }
}
