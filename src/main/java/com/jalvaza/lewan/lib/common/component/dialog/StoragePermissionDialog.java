/*
 * A prompt asking for storage permission, with a styled message and confirm and cancel buttons.
 * The caller supplies the button actions through setButtonListeners. The dialog can't be cancelled
 * by the back key or an outside tap, so those listeners decide when it closes.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.blankj.utilcode.util.SpanUtils;

/**
 * 存储权限提示弹窗
 */
public class StoragePermissionDialog extends Dialog {
    private TextView cancelView;
    private TextView confirmView;

    public StoragePermissionDialog(Context context) {
        super(context, R.style.Transparent_Dialog);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Dims the screen behind the dialog by 0.3, which takes effect through FLAG_DIM_BEHIND.
        p.dimAmount = 0.3f;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ((Activity) context).getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_storage_permission, null);
        setContentView(v, layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // In SpanUtils each setter styles the segment appended just before it. So the opening text
        // keeps the default color, the permission name is blue and bold, and the closing sentence
        // is black. The layout must contain a TextView with the id android.R.id.summary.
        SpanUtils.with((TextView)findViewById(android.R.id.summary))
                .append("需要授权\"")
                .append("存储权限").setForegroundColor(Color.parseColor("#249dec")).setBold()
                .append("\"才可正常体验,如拒绝会导致无法正常使用应用,请前往授权")
                .setForegroundColor(Color.BLACK).create();
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * A button is skipped if its id was missing from the layout. The listeners are not wrapped in
     * a dismiss, so one that should close the dialog must call dismiss itself. Returns this, so
     * the call can be chained after the constructor.
     */
    public StoragePermissionDialog setButtonListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        if(confirmView!=null) {
            confirmView.setOnClickListener(confirmListener);
        }
        if(cancelView!=null) {
            cancelView.setOnClickListener(cancelListener);
        }
        return this;
    }
}
