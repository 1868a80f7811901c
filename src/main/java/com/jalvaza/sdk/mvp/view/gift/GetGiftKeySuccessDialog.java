/*
 * Shows a gift key code passed in through newInstance and lets the user copy it or close the
 * dialog. newInstance stores the string in the fragment arguments under "keyCode", and initViews
 * reads it back into the text view. The copy handler takes its text from that view, so what gets
 * copied is exactly what is shown. Both buttons close the dialog through DialogManager.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class GetGiftKeySuccessDialog extends BaseDialogNewView<BasePresenter> {

    public static GetGiftKeySuccessDialog newInstance(String jsonStr) {
        GetGiftKeySuccessDialog fragment = new GetGiftKeySuccessDialog();
        Bundle bundle = new Bundle();
        // Arguments survive fragment recreation; this key must match the one read in initViews.
        bundle.putString("keyCode",jsonStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView keyCodeView;


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_get_gift_success"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_205");
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    private void initViews(View contentView) {
        keyCodeView = contentView.findViewById(ResourceUtil.getResourceId(mActivity,"id","tv_gift_getSuccessKeyCode"));
        final TextView iKnowView = contentView.findViewById(ResourceUtil.getResourceId(mActivity,"id","tv_gift_iKnow"));
        TextView startCopyView = contentView.findViewById(ResourceUtil.getResourceId(mActivity,"id","tv_gift_startCopy"));
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Falls back to the failure text when the key is missing or mapped to null; with no
            // arguments at all, the view keeps its layout text.
            String code = bundle.getString("keyCode","获取失败");
            keyCodeView.setText(code);
        }
        iKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().close(GetGiftKeySuccessDialog.this);
            }
        });
        startCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the view's current text, so the fallback failure text would be copied
                // too; it then toasts the text and closes the dialog.
                TextHelper.copyToClipboard(mActivity,"keyCode",keyCodeView.getText().toString());
                ToastUtil.showToast(mActivity,"成功复制:"+keyCodeView.getText().toString());
                DialogManager.getInstance().close(GetGiftKeySuccessDialog.this);
            }
        });
    }

}
