/*
 * Shows a progress dialog whose layout holds a CircleProgress view and a cancel button, and which
 * ignores touches outside it. Callers push the maximum and current values through the setters,
 * which always store them but forward them to the view only while the dialog is showing. The
 * cancel button closes the dialog and also finishes the hosting activity, so the dialog has to be
 * built with an Activity context.
 */
package com.jalvaza.lewan.lib.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvaza.lewan.lib.R;

public class DecompressionDialog extends Dialog {

    private CircleProgress progress;
    /**
     * Kept so the cancel handler can finish the host; it is cast to Activity there, so any other
     * Context type throws ClassCastException on cancel.
     */
    private Context mContext;
    private long mCurrentSize;
    private long mMaxValue;

    private Button btnCancel;

    public DecompressionDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DecompressionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decompression_dialog_layout);
        setCanceledOnTouchOutside(false);
        progress = (CircleProgress) findViewById(R.id.roundProgressBar);
        btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Before the dialog is showing, or before onCreate has found the view, only the field changes
     * and nothing is forwarded.
     */
    public void setCurrProgress(long value) {
        mCurrentSize = value;
        if (isShowing()) {
            progress.setProgress(value);
        }
    }

    public void setProgressMax(long value) {
        mMaxValue = value;
        if (isShowing()) {
            progress.setMax(value);
        }
    }

    /**
     * Narrowed from long, so a value above Integer.MAX_VALUE wraps to a wrong int.
     */
    public int getCurrentSize() {
        return (int) mCurrentSize;
    }

    public int getMax() {
        return (int) mMaxValue;
    }
}
