/*
 * Hosts registration in an activity that swaps a phone registration fragment and an account
 * registration fragment in R.id.content when their tabs are tapped. The account fragment receives
 * the random user name that the login dialog passes in the "extra_object" extra. The LoadCallback
 * methods only show the loading dialog before a request and hide it after any outcome.
 */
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
    // 账号注册页，预填登录框取到的随机用户名
    private RegisterAccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lewan_register_dialog_layout);

        initContent();
    }

    private void initContent() {

        // Null when the activity is started without the extra.
        String presetAccount = getIntent().getStringExtra("extra_object");
        phoneFragment = new RegisterPhoneFragment();
        // Both fragments are built up front and reused, so switching tabs swaps the same instances
        // instead of creating new ones.
        accountFragment = new RegisterAccountFragment(presetAccount);

        // Adds the phone fragment only when the container is empty; after recreation the fragment
        // manager has already restored a fragment, and adding another would stack two.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, phoneFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.tv_register_phone).setOnClickListener(this);
        findViewById(R.id.tv_register_account).setOnClickListener(this);

        // Created here, so showLoadingDialog and dismissLoadingDialog require initContent to have
        // run.
        loadingDialog = DialogHelper.createLoadingDialog(this);
    }

    public void showLoadingDialog() {
        // Checking isShowing lets repeated onPreLoad calls share one dialog, and lets dismiss run
        // after any outcome without failing.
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
        } else if (v.getId() == R.id.tv_register_phone) {
            // 手机号注册
            getSupportFragmentManager().beginTransaction().replace(R.id.content, phoneFragment).commitAllowingStateLoss();
        } else if (v.getId() == R.id.tv_register_account) {
            // 账号注册
            getSupportFragmentManager().beginTransaction().replace(R.id.content, accountFragment).commitAllowingStateLoss();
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
