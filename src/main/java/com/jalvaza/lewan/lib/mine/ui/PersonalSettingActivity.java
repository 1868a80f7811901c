/*
 * Shows and edits the logged-in user's profile: nickname, gender, birthday, avatar and bound
 * phone, plus account logout. initData creates the requests and registers a login-success
 * receiver. onResume (when logged in), the retry view and that broadcast each call requestData,
 * and its result in onSuccessLoad fills userInfo, copies it into sdkUserInfo for the phone dialogs
 * and runs refreshUserViews. Only refreshUserViews binds the click handlers for the name, sex,
 * avatar, birthday, image and logout views, so the handlers that read userInfo run only after a
 * profile has loaded. Avatar changes pass through LeWanSetImageDialog and onActivityResult to
 * uploadAvatar, and the upload and birthday requests report back through the same onSuccessLoad,
 * told apart by task id.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanSetImageDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.FileUploadRequest;
import com.jalvaza.lewan.lib.common.http.request.register.IntTripleRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterRefreshRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DateValidator;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.common.view.datepicker.SlideDateTimeListener;
import com.jalvaza.lewan.lib.common.view.datepicker.SlideDateTimePicker;
import com.jalvaza.lewan.lib.ui.PermissionDialogs;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;
import com.jalvaza.sdk.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the LoadCallback for the profile, avatar upload and birthday requests, and as the click
 * listener for the profile rows.
 */
public class PersonalSettingActivity extends NewBaseFragmentActivity implements LoadCallback {

    /**
     * Intent extra key used both to pass the current nickname to AlterUserNameActivity and to read
     * the edited nickname back from its result.
     */
    public static final String NICKNAME = "nickname";
    /**
     * Intent extra key carrying the avatar URL to ImageShowerActivity.
     */
    public static final String IMAGE_URL = "image_url";
    public static final int COMPLETECROP = -1;// 完成裁剪图片
    /**
     * Request code for AlterUserNameActivity, matched in onActivityResult.
     */
    public static final int ALTER_NICKNAME_CODE = 2;

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final int CROPIMAGE = -1;

    /**
     * TAG
     */
    private static final String TAG = "PersonalSettingActivity";
    private TextView nameText;
    private TextView sexText;
    private TextView birthdayText;
    private RelativeLayout alterNameLayout;
    private RelativeLayout setImageLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    private TextView cancelButton;
    private ImageView avatarView;
    private LeWanSetImageDialog setImageDialog;
    /**
     * Reference to this activity for use inside anonymous listeners; assigned at the start of
     * initView.
     */
    private PersonalSettingActivity self;

    /**
     * Fetches the profile. It is created in initData, and if requestData runs while it is still
     * null, requestData only shows the no-network view.
     */
    private RegisterRefreshRequest userInfoRequest;
    /**
     * Profile from the last successful userInfoRequest, and null until then; the avatar preview,
     * nickname and birthday handlers dereference it.
     */
    private com.jalvaza.lewan.lib.account.dao.UserInfo userInfo;
    /**
     * Copy of userInfo in the SDK bean type that the phone bind and unbind dialogs take; a new
     * copy is built on each profile load.
     */
    private com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo;
    private Dialog logoutDialog;
    private FileUploadRequest avatarUploadRequest;
    /**
     * A new request is created each time the birthday picker opens, so onSuccessLoad compares
     * against the task id of the latest one.
     */
    private IntTripleRequest birthdayRequest;
    private SlideDateTimePicker datePicker;

    /**
     * Maps the server gender code to its label: 0 to female, 1 to male, 2 to the not-chosen label,
     * and any other value to an empty string.
     */
    public String getSex(int gender) {
        String sex = "";
        switch (gender) {
            case 0:
                sex = "女";
                break;
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "未选择";
                break;
            default:
        }
        return sex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_setting;
    }

    @Override
    protected void initView() {
        self = this;
        nameText = (TextView) findViewById(R.id.tv_user_name);
        avatarView = (ImageView) findViewById(R.id.iv_player_icon);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_date);
        alterNameLayout = (RelativeLayout) findViewById(R.id.rl_alter_name);
        setImageLayout = (RelativeLayout) findViewById(R.id.rl_set_image);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_date);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Retry shows loading again and repeats the profile fetch.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                showLoading();
                requestData();
            }
        });

        phoneText = (TextView) findViewById(R.id.tv_phone);
        // This row is wired here rather than in bindClickListeners, so it responds before any
        // profile has loaded; that is why it checks for a null sdkUserInfo.
        findViewById(R.id.rl_phoneBind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sdkUserInfo == null) {
                    ToastUtil.showToast(getApplicationContext(), "获取用户信息失败咯");
                    return;
                }
                // An empty mobile opens the dialog in bind mode (type 1). A bound number first
                // asks for confirmation and then opens it in unbind mode (type 2).
                if (TextUtils.isEmpty(sdkUserInfo.getMobile())) {
                    showBindPhoneDialog(sdkUserInfo, 1);
                } else {
                    confirmUnbindPhone(sdkUserInfo);
                }
            }
        });
    }

    private void confirmUnbindPhone(final com.jalvaza.sdk.bean.user.UserInfo info) {
        BaseWarnDialog dialog = BaseWarnDialog.newInstance(getString(R.string.unbind_phone_warn_tips), getString(R.string.Ensure), getString(R.string.jalvaza_lewan_pay_cancel));
        dialog.setWarnDialogListener(new BaseWarnDialog.WarnDialogListener() {

            @Override
            public void onConfirm() {
                showBindPhoneDialog(info, 2);
            }

            // Cancelling only closes the warning; nothing is changed.
            @Override
            public void onCancel() {

            }
        });
        dialog.show(getFragmentManager(), "BaseWarnDialog");
    }

    private void showBindPhoneDialog(com.jalvaza.sdk.bean.user.UserInfo info, int type) {
        // The same info object goes to AccountManager2 and to the dialog.
        AccountManager2.getInstance().setUserInfo(info);
        BindPhoneDialog dialog = BindPhoneDialog.newInstance(info, type);
        dialog.setOnBindSuccessListener(new BindPhoneDialog.OnBindSuccessListener() {
            @Override
            public void onBindSuccess(com.jalvaza.sdk.bean.user.UserInfo info) {
                // Whether the returned user has a mobile decides which toast shows: non-empty
                // means a bind just succeeded, empty means an unbind did.
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getMobile())) {
                        ToastUtil.showToast(getApplicationContext(), "绑定手机号码成功");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "解除手机号码成功");
                    }
                    showPhoneText(info);
                }
            }
        });
        dialog.show(getFragmentManager(), "BindPhoneDialog");
    }

    /**
     * Masks a bound number. When none is bound, it also clears the mobile of the locally saved
     * account before showing the unbound label.
     */
    private void showPhoneText(com.jalvaza.sdk.bean.user.UserInfo info) {
        String phone = info.getMobile();
        if (!TextUtils.isEmpty(phone)) {
            // first is the first three characters, because the length minus the length of the tail
            // from index 3 is 3. For an 11-digit string 12345678901, first is 123 and last (from
            // index 7) is 8901, giving 123****8901 followed by the bound label.
            String first = phone.substring(0, phone.length() - phone.substring(3).length());
            String last = phone.substring(7);
            phoneText.setText(first + "****" + last + "(已绑定)");
        } else {
            com.jalvaza.lewan.lib.account.dao.UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setMobile("");
                AccountManager.getInstance().saveUserInfoToLocal(userInfo);
            }
            phoneText.setText(getString(R.string.user_unbind_phone));
        }
    }

    private TextView phoneText;

    @Override
    protected void initData() {
        // Both requests report to this activity; the birthday IntTripleRequest is built later,
        // once per opening of the picker.
        userInfoRequest = new RegisterRefreshRequest();
        userInfoRequest.setListener(this);
        avatarUploadRequest = new FileUploadRequest();
        avatarUploadRequest.setListener(this);
        // Also called from onResume; the null check in registerLoginReceiver keeps this to one
        // receiver.
        registerLoginReceiver();
        // Loading stays visible until a request callback or the no-network branch of requestData
        // dismisses it.
        showLoading();
    }

    /**
     * 从后台拉取数据
     */
    public void requestData() {
        // When networkType is -1, nothing is sent: loading is hidden and the retry view is shown
        // instead.
        if (AppUrlConfig.networkType != -1 && userInfoRequest != null) {
            userInfoRequest.execute();
        } else {
            dismissLoading();
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // Called from refreshUserViews after every profile load; setting the same listener again
        // simply replaces it.
        alterNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        setImageLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_player_icon) {
            openAvatarPreview();
        } else if (id == R.id.rl_alter_name) {
            openAlterName();
        } else if (id == R.id.rl_sex) {
            // Gender is chosen in a DialogHelper dialog that receives this activity.
            DialogHelper.showSexSelectDialog(this);
        } else if (id == R.id.rl_date) {
            showBirthdayPicker();
        } else if (id == R.id.rl_set_image) {
            pickAvatarImage();
        } else if (id == R.id.tv_cancel) {
            showLogoutDialog();
        }
    }

    /**
     * 注销账户的提示框
     */
    private void showLogoutDialog() {
        // Confirming logs the account out and closes this screen. Cancel dismisses the dialog
        // through the logoutDialog field, which is why the dialog is stored.
        logoutDialog = DialogHelper.showLeWanDialog(self, "提示", "确定注销当前账户吗？", 0, 0, new DialogHelper.ClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().userLogout(self);
                finish();
            }
        }, new DialogHelper.ClickCallback() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });
    }


    /**
     * 选择要设置的头像
     */
    private void pickAvatarImage() {
        // Runtime storage permissions exist only from Android 6.0 (API 23); older versions go
        // straight to the image dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                .runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, Object data, RequestExecutor executor) {
                        // AndPermission passes the permission names as data; the pending request's
                        // executor is handed on to the confirm dialog.
                        showPermissionRationale(context, (List<String>) data, executor);
                    }

                    public void showPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        String message = "请授权以下的权限\n";
                        message += PermissionDialogs.buildPermissionTip(PersonalSettingActivity.this, permissions);
                        PermissionDialogs.showConfirmDialog(PersonalSettingActivity.this, "提示", message, executor);
                    }
                }).onGranted(new Action() {
                @Override
                public void onAction(Object data) {
                    handleGranted((List<String>) data);
                }

                public void handleGranted(List<String> permissions) {
                    // The permission list is not used; once granted, the picture source dialog
                    // opens.
                    showSetImageDialog();

                }
            }).onDenied(new Action() {
                @Override
                public void onAction(Object data) {
                    handleDenied((List<String>) data);
                }

                public void handleDenied(List<String> permissions) {

                    String message = "更换头像需要以下权限\n";
                    // On denial the dialog only explains which permissions are missing, and the
                    // avatar flow stops here.
                    message += PermissionDialogs.buildPermissionTip(PersonalSettingActivity.this, permissions);
                    PermissionDialogs.showMessageDialog(PersonalSettingActivity.this, "提示", message);
                }
            }).start();
        } else {
            showSetImageDialog();
        }

    }

    private void showSetImageDialog() {
        // A new dialog replaces any earlier one. onActivityResult uses this field for the capture,
        // crop and pick steps, so it must be set before those results arrive.
        setImageDialog = new LeWanSetImageDialog(self);
        setImageDialog.show();
    }

    /**
     * 展出设置生日滚动选择器
     */
    private void showBirthdayPicker() {
        // The stored birthday string is read before the picker opens; the picker starts at this
        // date when DateValidator accepts it.
        String bday = userInfo.getBday();
        birthdayRequest = new IntTripleRequest();
        birthdayRequest.setListener(this);
        SlideDateTimeListener listener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // The picker is closed before the request is sent.
                datePicker.dismiss();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months are zero-based, so one is added: picking 5 March 2001 sends
                // (2001, 3, 5) and shows 2001-03-05. The label is set at once, before the server
                // answers.
                birthdayRequest.execute(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(format.format(date));
            }
        };
        Calendar calendar = DateValidator.parseStrictDate(bday);
        // A missing or unparsable birthday falls back to 1 February 1990. The time of day stays at
        // the current time, which is harmless because only year, month and day are read back.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.set(1990, Calendar.FEBRUARY, 1);
        }
        datePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
            .setListener(listener).setInitialDate(calendar.getTime()).build();
        datePicker.show();

    }

    /**
     * 打开头像放大视图
     */
    private void openAvatarPreview() {
        // Passes the loaded profile's avatar URL to ImageShowerActivity under IMAGE_URL.
        Intent intent = new Intent(self, ImageShowerActivity.class);
        intent.putExtra(IMAGE_URL, userInfo.getAvatar_url());
        startActivity(intent);
    }

    /**
     * 打开修改昵称的界面
     */
    private void openAlterName() {
        Intent intent = new Intent(PersonalSettingActivity.this, AlterUserNameActivity.class);
        intent.putExtra(NICKNAME, userInfo.getNickname());
        // The edited nickname returns in onActivityResult under ALTER_NICKNAME_CODE.
        startActivityForResult(intent, ALTER_NICKNAME_CODE);
    }

    /**
     * Request codes 1, 0 and 1002 are the image capture, crop and pick steps, handled through
     * setImageDialog. Any exception in them is printed; in the crop step a toast also tells the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ALTER_NICKNAME_CODE:
                // Only a non-empty returned nickname replaces the label and the logged-in account's
                // nickname. userInfo itself is refreshed by the requestData in onResume.
                if (data != null) {
                    String nickname = data.getStringExtra(NICKNAME);
                    if (!TextUtils.isEmpty(nickname)) {
                        nameText.setText(nickname);
                        // 如果处于登陆状态更新登陆状态的昵称
                        if (AccountManager.getInstance().isLogin()) {
                            com.jalvaza.lewan.lib.account.dao.UserInfo info = AccountManager.getInstance().getUserInfo();
                            info.setNickname(nickname);
                            AccountManager.getInstance().setUserInfo(info);
                            AccountManager.getInstance().saveUserInfoToLocal(info);
                        }
                    }
                }
                break;
            // After a capture, success moves on to cropping and a cancelled capture deletes the
            // dialog's image file.
            case LeWanSetImageDialog.CAMERA_REQUEST_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        setImageDialog.cropImageFile();
                    } else {
                        setImageDialog.deleteImageFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LeWanSetImageDialog.CROP_REQUEST_CODE:
                // 展示裁剪结果
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // 展现图片
                        if (setImageDialog.imageUri != null) {
                            Bitmap bitmap = setImageDialog.getBitmapFromUri(setImageDialog.imageUri);
                            avatarView.setImageBitmap(bitmap);
                            // 上传头像到服务器
                            uploadAvatar();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil2.showToast(self, "头像设置失败");
                    }
                } else {
                    // A cancelled crop discards the dialog's image file.
                    setImageDialog.deleteImageFile();
                }
                break;

            case LeWanSetImageDialog.PICK_REQUEST_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The picked image's uri is handed back to the dialog.
                        setImageDialog.handlePickedUri(data.getData());
                    } else {
                        setImageDialog.deleteImageFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /*上传头像*/
    private void uploadAvatar() {
        // Sends only when networkType is not -1 and the request exists. If the crop file is null
        // or missing, loading is only dismissed.
        if (AppUrlConfig.networkType != -1 && avatarUploadRequest != null) {
            // 读取图片路径
            File file = setImageDialog.getImageFile();
            if (file != null && file.exists()) {
                /*请求上传*/
                avatarUploadRequest.execute(file);
            } else {
                dismissLoading();
            }
        }
    }


    @Override
    public void onSuccessLoad(int requestId, Object result) {
        dismissLoading();
        // A null result is ignored; otherwise the request's task id selects the branch.
        if (result != null) {
            /*用户信息请求*/
            if (requestId == userInfoRequest.getTaskId()) {
                userInfo = ((RegisterResponse) result).getData();
                if (userInfo != null) {
                    sdkUserInfo = new com.jalvaza.sdk.bean.user.UserInfo();
                    sdkUserInfo.setToken(userInfo.getToken());
                    sdkUserInfo.setUsername(userInfo.getUsername());
                    sdkUserInfo.setUid(userInfo.getUid());
                    sdkUserInfo.setShort_uid(userInfo.getShort_uid());
                    sdkUserInfo.setAvatar_url(userInfo.getAvatar_url());
                    sdkUserInfo.setMobile(userInfo.getMobile());
                    sdkUserInfo.setPassword(userInfo.getPassword());
                    sdkUserInfo.setLastLoginTime(userInfo.getLastLoginTime());
                    sdkUserInfo.setLastLoginPackage(userInfo.getLastLoginPackage());
                    sdkUserInfo.setLastLoginGameName(userInfo.getLastLoginGameName());
                    sdkUserInfo.setLastAccountName(userInfo.getUsername());
                    sdkUserInfo.setAmount(userInfo.getAmount());

                    showPhoneText(sdkUserInfo);
                }
                // Runs even when getData returned null; refreshUserViews then leaves the views as
                // they were.
                refreshUserViews();
            }
            /*头像上传请求*/
            if (requestId == avatarUploadRequest.getTaskId()) {
                RegisterResponse response = (RegisterResponse) result;
                userInfo .setAvatar_url(response.getData().getAvatar_url());
                // 如果处于登陆状态更新登陆状态的头像
                if (AccountManager.getInstance().isLogin()) {
                    com.jalvaza.lewan.lib.account.dao.UserInfo info = AccountManager.getInstance().getUserInfo();
                    info.setAvatar_url(response.getData().getAvatar_url());
                    AccountManager.getInstance().setUserInfo(info);
                    AccountManager.getInstance().saveUserInfoToLocal(info);
                }
                ToastUtil2.showMessage(self, response.getMessage());
            } else if (result != null && birthdayRequest != null && requestId == birthdayRequest.getTaskId()) {
                BaseResponse response = (BaseResponse) result;
                ToastUtil2.showMessage(self, response.getMessage());
                requestData();
            }
        }

    }

    @Override
    public void onPreLoad(int requestId) {

    }

    @Override
    public void onFailLoad(int requestId, int errorCode, String errorMessage) {
        dismissLoading();
        // -2 offers a go-login dialog. 10 logs out, starts login and shows the
        // account_login_out_time toast, and the screen stays open. Any other code shows the server
        // message.
        if (errorCode == -2) {
            LeWanDialog dialog = new LeWanDialog(self);
            dialog.setTitleVisible(false);
            dialog.setContentText(R.string.gift_receive_should_login);
            dialog.setDualButtons(R.string.online_game_go_login, new DialogHelper.ClickListener() {
                @Override
                public void onClick(View view) {
                    AccountManager.getInstance().userLogin(self);
                }
            }, 0, null);
            dialog.show();
            dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (errorCode == 10) {
            AccountManager.getInstance().userLogout(self);
            AccountManager.getInstance().userLogin(self);
            ToastUtil2.showToastRes(self, R.string.account_login_out_time);
        } else {
            ToastUtil2.showToast(self, errorMessage);
        }
    }

    @Override
    public void onExceptionLoad(int requestId, Exception exception) {
        // Exceptions only hide loading; no message or retry view is shown.
        dismissLoading();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * 刷新界面
     */
    private void refreshUserViews() {
        // Without a profile nothing is redrawn and the row listeners stay unbound.
        if (userInfo != null) {
            this.setCenterTitle(userInfo.getUsername() + "的个人资料");
            nameText.setText(userInfo.getNickname());
            sexText.setText(getSex(userInfo.getGender()));
            birthdayText.setText(userInfo.getBday());
            if (avatarView != null) {
                // avatarView's tag holds the URL that was last loaded, so a refresh with the same
                // URL skips reloading. An empty tag reads as the string "null", so the first pass
                // loads.
                if (!String.valueOf(avatarView.getTag()).equals(userInfo.getAvatar_url())) {
                    ImageLoader.loadWithType(avatarView, userInfo.getAvatar_url(), 2);
                }
            } else {
                ImageLoader.loadWithType(avatarView, userInfo.getAvatar_url(), 2);
            }
            avatarView.setTag(userInfo.getAvatar_url());
            bindClickListeners();
        }

    }

    /**
     * Updates only the label; no request is sent from here.
     */
    public void setSexText(int gender) {
        sexText.setText(getSex(gender));
    }

    private LoginBroadcastReceiver loginReceiver;


    @Override
    protected void onResume() {
        // Each return to the screen refetches the profile when logged in, which also brings in a
        // nickname edited in AlterUserNameActivity.
        if (AccountManager.getInstance().isLogin()) {
            requestData();
        }
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PersonalSettingActivity");
        registerLoginReceiver();
        super.onResume();
    }

    /**
     * 登陆广播接受者
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvaza.lewan.account.loginsuccess")) {
                showLoading();
                requestData();
            }
        }
    }

    /**
     * The null check keeps the calls from initData and onResume from registering twice;
     * unregisterLoginReceiver clears the field so a later call can register again.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            registerReceiver(loginReceiver, intentFilter);
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only here, not in onPause, so it stays registered while
        // this activity is paused behind another.
        unregisterLoginReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PersonalSettingActivity");
        super.onPause();
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }
}
