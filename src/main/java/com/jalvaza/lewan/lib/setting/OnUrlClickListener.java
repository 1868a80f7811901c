package com.jalvaza.lewan.lib.setting;

/**
 * 文字中链接被点击时回调，url 为链接地址；返回 true 表示已处理。
 */
public interface OnUrlClickListener {
    boolean handleUrl(String url);
}
