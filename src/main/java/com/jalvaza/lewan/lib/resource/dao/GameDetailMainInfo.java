/*
 * Serializable holder for one game's main detail record. It covers identity, download and version
 * fields, descriptive text, nested lists of disk links, screenshots and browse blocks, official
 * contact info, and a set of int flags and type codes. All fields are private with getters only,
 * so the shown code never changes an instance after it is filled. Its nested types are also
 * Serializable, so the whole object graph can be written out together.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情主信息（resource/detail 接口的 data）。
 */
public class GameDetailMainInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String resource_id;
    private String name;
    private String icon_url;
    private String package_name;
    private String down_url;
    private String version_name;
    /**
     * The version code is held as a String, so callers comparing versions must parse it
     * themselves. A non-numeric value is accepted here without error.
     */
    private String version_code;
    /**
     * The file size is a long, unlike the counts that are stored as strings, so it can hold values
     * above 2147483647.
     */
    private long file_size;
    private String file_type;
    private String down_num_h;
    private String play_num;
    private String language;
    private String star;
    private String description;
    private String caption;
    private int channel_id;
    private String class_id;
    /**
     * Declared as ArrayList, not List, so getDisk exposes the concrete type to callers.
     */
    private ArrayList<SkyDisk> disk;
    private List<ScreenShot> screenshot;
    private List<BrowseBlock> list;
    private OfficialInfo official;
    private String service_number;
    private String vip_detail;
    private String h5_url;
    /**
     * These is_ fields and the type fields are plain ints, not booleans. This class does not check
     * their values.
     */
    private int is_h5;
    private int direction;
    private int is_direct_down;
    private int is_favorite;
    private int is_need_google_services;
    private int is_share;
    /**
     * Unlike the other is_ fields, is_silent_install is a String, so it cannot be tested the same
     * way as the int ones.
     */
    private String is_silent_install;
    private int is_network;
    private int secure_type;
    private int source_type;
    private int ad_type;

    public String getId() {
        return id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public long getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getDown_num_h() {
        return down_num_h;
    }

    public String getPlay_num() {
        return play_num;
    }

    public String getLanguage() {
        return language;
    }

    public String getStar() {
        return star;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getClass_id() {
        return class_id;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public ArrayList<SkyDisk> getDisk() {
        return disk;
    }

    public List<ScreenShot> getScreenshot() {
        return screenshot;
    }

    public List<BrowseBlock> getList() {
        return list;
    }

    public OfficialInfo getOfficial() {
        return official;
    }

    public String getService_number() {
        return service_number;
    }

    public String getVip_detail() {
        return vip_detail;
    }

    public String getH5_url() {
        return h5_url;
    }

    public int getIs_h5() {
        return is_h5;
    }

    public int getDirection() {
        return direction;
    }

    public int getIs_direct_down() {
        return is_direct_down;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getIs_need_google_services() {
        return is_need_google_services;
    }

    public int getIs_share() {
        return is_share;
    }

    public String getIs_silent_install() {
        return is_silent_install;
    }

    public int getIs_network() {
        return is_network;
    }

    public int getSecure_type() {
        return secure_type;
    }

    public int getSource_type() {
        return source_type;
    }

    public int getAd_type() {
        return ad_type;
    }
}
