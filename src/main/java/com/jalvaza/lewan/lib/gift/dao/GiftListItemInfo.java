/*
 * Serializable gift record that is passed between screens as a whole object;
 * GiftGameDetailActivity reads it from an intent extra. Most fields are read-only. Only id,
 * card_status, tao_num, user_code and reservation_id have setters, so these are the values the
 * client can change locally after the record is loaded.
 */
package com.jalvaza.lewan.lib.gift.dao;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.io.Serializable;

/**
 * 礼包（卡券）：card_status 为领取状态，user_code 为本人领到的码，tao_num 为淘号次数，
 * start_timestamp/end_timestamp 为领取起止时间（秒），resource 为所属游戏。
 */
public class GiftListItemInfo implements Serializable {
    /**
     * A fixed version id lets a serialized instance read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private int type;
    /**
     * icon_url and iconurl are two separate fields, each with its own getter, and neither falls
     * back to the other.
     */
    private String icon_url;
    private String iconurl;
    private String pic_url;
    private String description;
    private String rule;
    private String remark;
    private String service_area;
    private long start_timestamp;
    private long end_timestamp;
    private int card_status;
    private int card_num;
    private int receive_code_percentage;
    private int tao_num;
    private String user_code;
    private String record_id;
    private String reservation_id;
    /**
     * resource_id is kept apart from resource, so the id can be present while the nested
     * GameListItemInfo is null; GiftGameDetailActivity handles that case.
     */
    private String resource_id;
    private GameListItemInfo resource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getDescription() {
        return description;
    }

    public String getRule() {
        return rule;
    }

    public String getRemark() {
        return remark;
    }

    public String getService_area() {
        return service_area;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public int getCard_num() {
        return card_num;
    }

    public int getReceive_code_percentage() {
        return receive_code_percentage;
    }

    public int getTao_num() {
        return tao_num;
    }

    public void setTao_num(int tao_num) {
        this.tao_num = tao_num;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public GameListItemInfo getResource() {
        return resource;
    }
}
