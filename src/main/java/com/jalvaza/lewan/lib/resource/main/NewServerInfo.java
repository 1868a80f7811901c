/*
 * One game server opening: its name, its start time as raw and display text, its icon, status,
 * flag and id.
 */
package com.jalvaza.lewan.lib.resource.main;

public class NewServerInfo {

    public String serverName;
    public String startTime;
    public String iconUrl;
    public int serverStatus;
    public int flag;
    public String startTimeText;

    public int serverId;
}
