/*
 * Pairs each web dialog layout with a numeric code and a layout resource name. The setters change
 * the shared constant itself, so a change is seen everywhere that constant is used.
 */
package com.jalvaza.sdk.mvp.view.enums;

public enum WebDialogLayoutEnums {

    LAYOUT_NAME_DEFAULT(1, "lewan_sdk_web"),

    LAYOUT_NAME_STRATEGY(2, "lewan_sdk_web_strategy");

    WebDialogLayoutEnums(int code, String layoutName) {
        this.code = code;
        this.layoutName = layoutName;
    }

    private int code;

    private String layoutName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }
}
