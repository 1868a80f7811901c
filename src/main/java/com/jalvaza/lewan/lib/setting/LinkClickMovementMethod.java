/*
 * Only passes a UrlClickHandler on to UrlLinkMovementMethod; behavior is the same.
 */
package com.jalvaza.lewan.lib.setting;

/**
 * 与 UrlLinkMovementMethod 相同，回调为 UrlClickHandler。
 */
public class LinkClickMovementMethod extends UrlLinkMovementMethod {

    public LinkClickMovementMethod(UrlClickHandler handler) {
        super(handler);
    }
}
