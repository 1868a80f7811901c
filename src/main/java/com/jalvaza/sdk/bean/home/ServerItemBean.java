/*
 * One row of the server list. Name and start time stay raw strings, and ServerListAdapter shows
 * them as they are without parsing dates.
 */
package com.jalvaza.sdk.bean.home;

/**
 * 开服列表中的一个服务器：服务器名称和开服时间
 */
public class ServerItemBean {

    private String server_name;
    private String start_time;

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
