package com.jalvaza.sdk.publics;

/**
 * 切换账号回调（由 AccountService.setSwitchAccountCallback 保存）
 */
public interface ISwitchAccountCallback {
}
