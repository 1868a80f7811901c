/*
 * Reports a game role's details to the server in one POST and only logs the outcome, so the caller
 * gets nothing back. upload needs both a role and the SDK's initial info, which supplies the
 * resource id. It packs the role fields into one JSON string under the role_detail parameter and
 * hands it to the shared HTTP client. The response callback logs success when the parsed code is 0
 * and the server's message otherwise. The single instance is built lazily through a holder class
 * and keeps no state, so release has nothing to clear.
 */
package com.jalvaza.sdk.manager;

import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.interfaces.GameRoleUploadController;
import com.jalvaza.sdk.mvp.presenter.account.AccountPresenter;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.LogUtils;

//角色信息上报
public class GameRoleUploader implements GameRoleUploadController {
    private GameRoleUploader() {
    }

    public static GameRoleUploadController getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void upload(GameRoleDataEntity role) {
        if (role == null) {
            LogUtils.log("提交角色信息失败:角色信息对象为空!");
            return;
        }
        // Without the initial info there is no resource id to tag the report with, so the upload
        // is dropped with only a log line.
        InitialInfo info = SdkInitializer.getInstance().getInitialInfo();
        if (info == null) {
            LogUtils.log("提交角色信息失败:初始化信息为空!");
            return;
        }

        HttpParams params = new HttpParams();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resource_id", info.getResource_id());
        jsonObject.put("server_id", role.getServerID());
        jsonObject.put("server_name", role.getServerName());
        jsonObject.put("role_id", role.getRoleID());
        jsonObject.put("role_name", role.getRoleName());
        jsonObject.put("role_add_time", role.getRoleAddTime());
        jsonObject.put("role_level", role.getRoleLevel());
        jsonObject.put("capacity", role.getCapacity());
        jsonObject.put("level_rank", role.getLevelRank());
        jsonObject.put("capacity_rank", role.getCapacityRank());

        jsonObject.put("balance", role.getMoneyNum());

        jsonObject.put("ext", role.getOtherInfo());
        // The whole role record travels as one serialized JSON string in a single form parameter
        // rather than as separate request fields.
        params.put("role_detail", jsonObject.toJSONString());
        HttpClient.getInstance().post(AccountPresenter.class, SdkConfig.getGameRoleReportUrl(),
                params, new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        if (!TextUtils.isEmpty(body)) {
                            CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                            // A code of 0 means the server accepted the report; any other code
                            // logs only the message the server sent back.
                            if (codeBean.getCode() == 0) {
                                LogUtils.log("提交角色信息成功");
                            } else {
                                LogUtils.log(codeBean.getMessage());
                            }
                        } else {
                            LogUtils.log("提交角色信息失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.log("提交角色信息失败");
                    }
                });
    }

    @Override
    public void release() {

    }

    /**
     * The nested holder class is initialised on the first getInstance call, so the instance is
     * created lazily and exactly once under the JVM's class-initialisation guarantee.
     */
    private static class InstanceHolder {
        private static GameRoleUploadController instance = new GameRoleUploader();
    }
}
