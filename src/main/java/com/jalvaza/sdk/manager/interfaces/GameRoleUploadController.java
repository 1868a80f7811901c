/*
 * Sends a GameRoleDataEntity for upload; release frees the controller.
 */
package com.jalvaza.sdk.manager.interfaces;

import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;

/**
 * 游戏角色信息上报
 */
public interface GameRoleUploadController {

    void upload(GameRoleDataEntity role);

    void release();
}
