/*
 * Receives the player's choice from the dialog opened by ILewanSDK.showExitGameDialog.
 */
package com.jalvaza.sdk.publics.callback;

/**
 * 退出游戏对话框的结果：退出游戏或返回游戏
 */
public interface IExitGameListenter {
    void onExitGame();

    void onBackGame();
}
