package com.jalvaza.lewan.lib.setting;

/**
 * LinkClickMovementMethod 的链接点击回调，与 OnUrlClickListener 相同。
 */
public interface UrlClickHandler extends OnUrlClickListener {
}
