/*
 * Lets the user edit a nickname. The current name is preloaded into the text field, and tapping
 * the right-hand title text runs save. save trims the input and sends it through a
 * RegisterStringRequest whose callbacks come back to this activity. On success the new name is
 * handed to the caller as the activity result; failures and exceptions only show a toast and keep
 * the screen open.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterStringRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

/**
 * 修改昵称：extra PersonalSettingActivity.NICKNAME 为当前昵称；保存成功后把新昵称放在同名 extra 中返回。
 */
public class AlterUserNameActivity extends NewBaseFragmentActivity implements LoadCallback {

    private EditText nameEdit;
    private RegisterStringRequest saveRequest;
    /**
     * Set in save before the request starts and read in onSuccessLoad, so the result carries
     * exactly the name that was sent.
     */
    private String newName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_user_name;
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.alter_nickname_title);
        setRightText(R.string.alter_nickname_save);
        nameEdit = (EditText) findViewById(R.id.et_alter_nickname);
        String nickname = getIntent().getStringExtra(PersonalSettingActivity.NICKNAME);
        if (nickname != null) {
            nameEdit.setText(nickname);
            // Puts the cursor after the preloaded text.
            nameEdit.setSelection(nickname.length());
        }
    }

    @Override
    protected void initData() {
        saveRequest = new RegisterStringRequest();
        saveRequest.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            save();
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        newName = nameEdit.getText().toString().trim();
        // A name that is empty after trimming, such as three spaces, is refused locally and no
        // request is sent.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil2.showToast(this, R.string.alter_nickname_empty);
            return;
        }
        showLoading();
        saveRequest.execute(newName);
    }

    @Override
    public void onPreLoad(int id) {
    }

    @Override
    public void onSuccessLoad(int id, Object response) {
        dismissLoading();
        BaseResponse result = (BaseResponse) response;
        // Code 0 counts as success. A null response also falls through to the success path and
        // returns the new name.
        if (result != null && result.getCode() != 0) {
            ToastUtil2.showToast(this, result.getMessage());
            return;
        }
        Intent data = new Intent();
        data.putExtra(PersonalSettingActivity.NICKNAME, newName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onFailLoad(int id, int errorCode, String responseStr) {
        dismissLoading();
        ToastUtil2.showToast(this, responseStr);
    }

    @Override
    public void onExceptionLoad(int id, Exception exception) {
        dismissLoading();
        String message = exception.getMessage();
        // An exception with no message falls back to its toString, so the toast is never blank.
        ToastUtil2.showToast(this, TextUtils.isEmpty(message) ? exception.toString() : message);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
