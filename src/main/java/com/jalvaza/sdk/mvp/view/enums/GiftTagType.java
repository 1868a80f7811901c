/*
 * Each tag carries its code, 1 or 2, which getCode reads back.
 */
package com.jalvaza.sdk.mvp.view.enums;

/**
 * 礼包的标签（服务端的 type）：新手礼包、特权礼包；其他值不显示标签
 */
public enum GiftTagType {
    /** 新手礼包 */
    TAG_TYPE_NAVICE(1),
    /** 特权礼包 */
    TAG_TYPE_RIVILEGE(2);

    private final int code;

    GiftTagType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
