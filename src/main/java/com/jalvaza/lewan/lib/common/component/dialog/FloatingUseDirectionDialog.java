/*
 * Plain dialog that shows the floating_direction_dialog layout almost as wide as the screen and
 * hands clicks on its confirm view to a listener from the caller. The one-argument constructor
 * leaves the listener null, so the confirm view then gets no click handler.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;

public class FloatingUseDirectionDialog extends Dialog {

    private Context context;
    private View.OnClickListener clickListener;

    public FloatingUseDirectionDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FloatingUseDirectionDialog(Context context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_direction_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width in pixels is DeviceInfo.SCREEN_WIDTH minus 40, so a value of 1080 gives 1040; it
        // is set after setContentView, on the window this dialog already has.
        lp.width = DeviceInfo.SCREEN_WIDTH - 40; // 宽度
        dialogWindow.setAttributes(lp);
        setupConfirmButton();
    }

    private void setupConfirmButton() {
        TextView downloadConfirm = (TextView) getWindow().findViewById(R.id.download_confirm);
        // The listener is the only click handling, and nothing here dismisses the dialog, so
        // closing it on confirm is up to the listener.
        downloadConfirm.setOnClickListener(clickListener);
    }
}
