package com.jalvaza.sdk.dialogbuilder;

/**
 * 弹窗构建器（BaseDialogNewView.Builder）使用的类型
 */
public class SuperDialog {

    /**
     * 由使用者对弹窗做额外配置，存放在 Controller.Params.mConfigDialog
     */
    public interface DialogConfigListener {
    }
}
