package com.jalvaza.lewan.lib.account.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.util.DialogHelper;

public class LewanAccountRegisterDialog extends FragmentActivity implements View.OnClickListener, LoadCallback {

    private Dialog loadingDialog;
    private RegisterPhoneFragment phoneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lewan_register_dialog_layout);

        initContent();
    }

    private void initContent() {

        getIntent().getStringExtra("extra_object");
        phoneFragment = new RegisterPhoneFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content, phoneFragment);
        fragmentTransaction.commitAllowingStateLoss();

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);

        loadingDialog = DialogHelper.createLoadingDialog(this);
    }

    public void showLoadingDialog() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_close) {
            finish();
        }
    }

    @Override
    public void onPreLoad(int taskId) {
        showLoadingDialog();
    }

    @Override
    public void onSuccessLoad(int taskId, Object data) {
        dismissLoadingDialog();

    }

    @Override
    public void onFailLoad(int taskId, int resultCode, String errorMsg) {
        dismissLoadingDialog();

    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        dismissLoadingDialog();

    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
