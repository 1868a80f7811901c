/*
 * Holds two server strings for the rebate page, the rebate text and a contact value, with no
 * parsing or checks.
 */
package com.jalvaza.sdk.bean.home;

/**
 * GM返利页的内容：返利说明（HTML）和联系客服的QQ号
 */
public class RebateBean {

    private String rebate_content;
    private String jump_qq;

    public String getRebate_content() {
        return rebate_content;
    }

    public void setRebate_content(String rebate_content) {
        this.rebate_content = rebate_content;
    }

    public String getJump_qq() {
        return jump_qq;
    }

    public void setJump_qq(String jump_qq) {
        this.jump_qq = jump_qq;
    }
}
