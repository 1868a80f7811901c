/*
 * Mutable set of share settings passed to ShareHelper.share. Some setters are aliases for the same
 * field: setResourceId/setShareId write shareId, setStyle/setShareType write shareType,
 * setPlatform/setFromPage write fromPage, and setGameInfo/setResourceInfo write resourceInfo.
 * Within each pair, the last call wins.
 */
package com.jalvaza.lewan.lib.share;

import android.support.v4.app.FragmentActivity;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

/**
 * 一次分享的内容与来源。shareType 17 为影片资源的分享：分享完成后广播
 * com.jalvaza.lewan.share.movie，带上来源页 fromPage 和资源 resourceInfo，各页面据此解锁下载。
 * share / show 打开分享面板（ShareHelper）。
 */
public class ShareParams {

    private String shareId;
    /**
     * Compared with ShareHelper.SHARE_TYPE_MOVIE after a share; the default 0 never triggers the
     * movie broadcast.
     */
    private int shareType;
    private int fromPage;
    private GameListItemInfo resourceInfo;
    private String title;
    private String text;
    private String content;
    private String url;
    private String targetUrl;
    private String imageUrl;
    private String imagePath;
    private String localPath;

    public static void share(FragmentActivity activity, ShareParams params) {
        ShareHelper.share(activity, params);
    }

    public static void show(FragmentActivity activity, ShareParams params) {
        // Same as share: both open the platform dialog.
        ShareHelper.share(activity, params);
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setResourceId(String resourceId) {
        this.shareId = resourceId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setStyle(int style) {
        this.shareType = style;
    }

    public int getShareType() {
        return shareType;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setPlatform(int fromPage) {
        // Writes fromPage, the value ShareHelper puts into the movie broadcast.
        this.fromPage = fromPage;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setResourceInfo(GameListItemInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setGameInfo(GameListItemInfo gameInfo) {
        this.resourceInfo = gameInfo;
    }

    /**
     * Sent unchanged with the movie broadcast, null included.
     */
    public GameListItemInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
