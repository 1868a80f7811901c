/*
 * Holds a game role's state for one reporting event, with dataType choosing the event among the
 * five TYPE_ constants. Setters store values exactly as given, while most string getters replace a
 * null or empty value with a fallback. toString instead prints the raw fields along with a label
 * for the event type. Instances can be written with Java serialization.
 */
package com.jalvaza.sdk.publics.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GameRoleDataEntity implements Serializable {

    /**
     * 上报数据类型 (dataType)：
     * 0:选择服务器
     * 1:选创建角色
     * 2:进入游戏
     * 3:等级提升
     * 4:退出游戏
     */

    public static final int TYPE_SELECT_SERVER = 0;
    public static final int TYPE_CREATE_ROLE = 1;
    public static final int TYPE_ENTER_GAME = 2;
    public static final int TYPE_LEVEL_UP = 3;
    public static final int TYPE_EXIT_GAME = 4;


    /**
     * Defaults to 0, which is TYPE_SELECT_SERVER when it is never set.
     */
    private int dataType;
    /**
     * The initial "0" values last only until a setter stores something; if a setter stores null or
     * "", the getter returns its fallback instead.
     */
    private String roleID = "0";
    private String roleName = "0";
    private String roleLevel = "0";
    private String roleGendar = "0";
    private String serverID = "0";
    private String serverName = "0";
    private String moneyNum = "0";
    private String otherInfo;
    private long roleAddTime = 0l;
    /**
     * capacity, levelRank and capacityRank have no fallback, so they read as null and 0 until set.
     */
    private String capacity;
    private int levelRank;
    private int capacityRank;
    private String levelName = "0";

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getLevelRank() {
        return levelRank;
    }

    public void setLevelRank(int levelRank) {
        this.levelRank = levelRank;
    }

    public int getCapacityRank() {
        return capacityRank;
    }

    public void setCapacityRank(int capacityRank) {
        this.capacityRank = capacityRank;
    }

    public GameRoleDataEntity() {
    }

    public long getRoleAddTime() {
        return roleAddTime;
    }

    public void setRoleAddTime(long roleAddTime) {
        this.roleAddTime = roleAddTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        // An empty or null role ID reads as "1", not the "0" the field starts with: setRoleID("")
        // followed by getRoleID() gives "1".
        return TextUtils.isEmpty(roleID) ? "1" : roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return TextUtils.isEmpty(roleName) ? "0" : roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return TextUtils.isEmpty(roleLevel) ? "0" : roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleGendar() {
        // An empty gender reads as "2".
        return TextUtils.isEmpty(roleGendar) ? "2" : roleGendar;
    }

    public void setRoleGendar(String roleGendar) {
        this.roleGendar = roleGendar;
    }

    public String getServerID() {
        // An empty server ID reads as "1".
        return TextUtils.isEmpty(serverID) ? "1" : serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return TextUtils.isEmpty(serverName) ? "0" : serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getMoneyNum() {
        return TextUtils.isEmpty(moneyNum) ? "0" : moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getOtherInfo() {
        // Empty or null comes back as "", so this getter never returns null.
        return TextUtils.isEmpty(otherInfo) ? "" : otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public String toString() {
        // type stays null for any code outside 0–4, so dataType 7 prints as "dataType=7=null".
        String type = null;
        switch (dataType) {
        case TYPE_SELECT_SERVER:
            type = "选择服务器";
            break;
        case TYPE_CREATE_ROLE:
            type = "选创建角色";
            break;
        case TYPE_ENTER_GAME:
            type = "进入游戏";
            break;
        case TYPE_LEVEL_UP:
            type = "等级提升";
            break;
        case TYPE_EXIT_GAME:
            type = "退出游戏";
            break;
        }
        // Prints the raw field values, so a null roleID shows as null here even though getRoleID()
        // would give "1".
        return "UserExtraData{" +
                "dataType=" + dataType + "=" + type +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleGendar='" + roleGendar + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", otherInfo='" + otherInfo + '\'' +
                '}';
    }

}
