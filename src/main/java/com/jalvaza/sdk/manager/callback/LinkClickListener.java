/*
 * Single callback that receives the clicked link's url.
 */
package com.jalvaza.sdk.manager.callback;

/**
 * 文本中链接被点击
 */
public interface LinkClickListener {
    void onLinkClick(String url);
}
