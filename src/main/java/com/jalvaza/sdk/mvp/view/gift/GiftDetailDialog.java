/*
 * Shows a full-screen detail view for one gift item passed in through the fragment arguments, and
 * lets the user claim it, exchange it or copy its code. newInstance stores the item in the
 * arguments, and createView inflates the layout and calls bindDetail, which reads the item back,
 * fills the text and icon views and hands the action button to bindActionButton. bindActionButton
 * sets the button's label, style and click action from the item's card status. After a successful
 * claim or exchange, the request callbacks post the returned item on RxBus and call
 * bindActionButton again with it, so the same button changes mode in place. The codeText and
 * copyButton fields are shared between the first bind and those later rebinds.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayRecordPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.enums.GiftOperateStatus;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.List;

public class GiftDetailDialog extends BaseDialogNewView implements IPayRecordDialogView {
    /**
     * Assigned in bindDetail and read again by bindActionButton inside the network callbacks; they
     * stay null if bindDetail returns early for missing arguments or a missing item.
     */
    private TextView codeText;
    private TextView copyButton;

    /**
     * The item is stored as a Parcelable under "giftItemData" so it is kept with the fragment's
     * arguments; bindDetail must read it back with the same key.
     */
    public static GiftDetailDialog newInstance(GiftItemData data) {
        GiftDetailDialog dialog = new GiftDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("giftItemData", data);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Delegates to newPresenter, which is protected and can be overridden to supply a different
     * presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private void bindDetail(View view) {
        Bundle bundle = getArguments();
        // With no arguments or no stored item, nothing is bound: the views keep their layout
        // defaults and no click listener is set.
        if (bundle == null) {
            return;
        }
        final GiftItemData data = bundle.getParcelable("giftItemData");
        if (data == null) {
            return;
        }
        // Views are looked up by resource name, so each name must exist in the layout inflated by
        // createView.
        copyButton = findView(view, "tv_copy_activity_gift_detial");
        codeText = findView(view, "tv_code_activity_gift_detial");
        TextView appName = findView(view, "tv_app_name_activity_gift_detial");
        ImageView iconView = findView(view, "iv_app_icon_activity_gift_detail");
        TextView serviceArea = findView(view, "tv_server_area_fragment_gift_content");
        TextView description = findView(view, "tv_gift_content_fragment_gift_content");
        TextView date = findView(view, "tv_time_fragment_gift_content");
        TextView rule = findView(view, "tv_get_way_fragment_gift_content");
        TextView remark = findView(view, "tv_note_fragment_gift_content");

        appName.setText(data.getName());
        HttpImageLoader.load(mActivity, iconView, data.getIcon_url(), ImageOptionFactory.TYPE_GRAY_BG);
        serviceArea.setText(data.getService_area());
        // Description and rule arrive as HTML; fromHtml drops the markup and trim removes the
        // surrounding whitespace and line breaks it adds, so "<p>Gold x100</p>" shows as "Gold
        // x100".
        description.setText(Html.fromHtml(data.getDescription()).toString().trim());
        // Shows the validity period as "start - end", e.g. start "A" and end "B" give "A - B".
        date.setText(String.format("%s - %s", data.getStart_time(), data.getEnd_time()));
        rule.setText(Html.fromHtml(data.getRule()).toString().trim());
        remark.setText(data.getRemark());

        bindActionButton(copyButton, data);
    }

    /**
     * Compares getCard_status with GiftOperateStatus codes to pick one of three modes: receive,
     * copy (STATUS_RECEIVED or STATUS_RECEIVED_WASH) or exchange (STATUS_AMOY_NO). For any other
     * status nothing here runs, so on a rebind the button keeps its previous label, style and
     * listener.
     */
    private void bindActionButton(TextView button, final GiftItemData data) {
        if (data.getCard_status() == GiftOperateStatus.STATUS_RECEIVE.getCode()) {
            button.setText(ResourceUtil.getStringId(mActivity, "lewan_online_game_btn_receive"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "lewan_sdk_btn_blue_selector_new"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the claim request; on success the returned item is rebound here, e.g.
                    // a returned status of STATUS_RECEIVED switches this button to copy mode.
                    receiveGift(data);
                }
            });
        } else if (data.getCard_status() == GiftOperateStatus.STATUS_RECEIVED.getCode()
                || data.getCard_status() == GiftOperateStatus.STATUS_RECEIVED_WASH.getCode()) {
            button.setText(ResourceUtil.getStringId(mActivity, "lewan_online_game_btn_copy"));
            // The user's code is passed as the format argument of the string resource, so the code
            // line shows the formatted text rather than the bare code.
            codeText.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_online_game_tv_gift_receive_code"), data.getUser_code()));
            button.setTextColor(getColorResWithId("lewan_color_676767"));
            button.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "lewan_input_shape"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the user's code on the clipboard, using the view name as the clip
                    // label, then shows a toast ending with that code.
                    TextHelper.copyToClipboard(mActivity, "tv_copy_activity_gift_detial", data.getUser_code());
                    ToastUtil.showToast(mActivity, "已复制" + data.getUser_code());
                }
            });
        } else if (data.getCard_status() == GiftOperateStatus.STATUS_AMOY_NO.getCode()) {
            button.setText(ResourceUtil.getStringId(mActivity, "lewan_online_game_btn_amoy_no"));
            button.setTextColor(Color.WHITE);
            // In exchange mode the code line shows the count from getTao_num, formatted through a
            // string resource, instead of a code.
            codeText.setText(mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_gift_amoyed_num"), data.getTao_num()));
            button.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "lewan_sdk_btn_blue_selector_new"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeGift(data);
                }
            });

        }
    }

    /**
     * Left empty because everything this dialog shows comes from the item in its arguments.
     */
    @Override
    public void fetchData() {

    }


    private void exchangeGift(final GiftItemData data) {
        // Finds the saved account for the uid kept in SpUtil; if none matches, no request is sent
        // and the user sees no feedback.
        List<UserInfo> users = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mActivity, "key_user_uid"));
        if (users != null && users.size() > 0) {
            HttpParams params = new HttpParams();
            // Only the first matching account's token and short uid are sent, together with the
            // item's id as card_id.
            params.put("token", users.get(0).getToken());
            params.put("uid", users.get(0).getShort_uid());
            params.put("card_id", data.getId());
            HttpClient.getInstance().get(getClass(), SdkConfig.getCardTaoUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String str, Call httpCall, Response httpResponse) {
                    // An empty response body produces a fixed error toast and leaves the button
                    // unchanged.
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(mActivity, "服务器返回信息异常");
                    } else {
                        CodeBean codeBean = JSON.parseObject(str, CodeBean.class);
                        // A code of 0 means success; the nested data string is parsed into a fresh
                        // item carrying the server's new state.
                        if (codeBean.getCode() == 0) {
                            GiftItemData itemData = JSON.parseObject(codeBean.getData(), GiftItemData.class);

                            if (itemData != null) {
                                // Posting the updated item lets any RxBus subscriber refresh its
                                // own copy of this gift.
                                RxBus.getInstance().post(itemData);
                            }

                            ToastUtil.showToast(mActivity, getStringResWithId("lewan_gift_receive_success"));
                            if (itemData != null) {
                                // Rebinding with the server's item moves the button to whichever
                                // mode the new card status selects.
                                bindActionButton(copyButton, itemData);
                            }
                        } else {
                            // Any non-zero code shows the server's own message and leaves the
                            // button as it was.
                            ToastUtil.showToast(mActivity, codeBean.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Call httpCall, Response httpResponse, Exception e) {
                    // Runs the base callback's error handling first, then shows the exception's
                    // message as a toast.
                    super.onError(httpCall, httpResponse, e);
                    ToastUtil.showToast(mActivity, e.getMessage());
                }
            });
        }
    }

    private void receiveGift(final GiftItemData data) {
        // Same account lookup and parameters as exchangeGift, but sent to the claim endpoint;
        // without a matching account nothing happens.
        List<UserInfo> users = UserConfigStore.getInstance().filterByUid(SpUtil.getString(mActivity, "key_user_uid"));
        if (users != null && users.size() > 0) {
            HttpParams params = new HttpParams();
            params.put("token", users.get(0).getToken());
            params.put("uid", users.get(0).getShort_uid());
            params.put("card_id", data.getId());
            HttpClient.getInstance().get(getClass(), SdkConfig.getCardReceiveUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String str, Call httpCall, Response httpResponse) {
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.showToast(mActivity, "服务器返回信息异常");
                    } else {
                        CodeBean codeBean = JSON.parseObject(str, CodeBean.class);
                        // On code 0 the returned item is posted and rebound exactly as in
                        // exchangeGift, so a claimed gift switches to copy mode and shows its
                        // code.
                        if (codeBean.getCode() == 0) {
                            GiftItemData itemData = JSON.parseObject(codeBean.getData(), GiftItemData.class);

                            if (itemData != null) {
                                RxBus.getInstance().post(itemData);
                            }
                            ToastUtil.showToast(mActivity, getStringResWithId("lewan_gift_receive_success"));
                            if (itemData != null) {
                                bindActionButton(copyButton, itemData);
                            }
                        } else {
                            ToastUtil.showToast(mActivity, codeBean.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Call httpCall, Response httpResponse, Exception e) {
                    super.onError(httpCall, httpResponse, e);
                    ToastUtil.showToast(mActivity, e.getMessage());
                }
            });
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates by resource name with no parent, then binds the item before returning the view.
        View view = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_gift_detail"), null);
        bindDetail(view);
        return view;
    }

    protected PayRecordPresenter newPresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Makes the dialog window fill the screen.
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        // The left side shows a white back arrow at the "lewan_dp_18" size on a transparent title
        // bar, with no bottom line and no right image.
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setTitle(getStringResWithId("lewan_online_game_tv_gift_detail"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setLeftImage(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes back from this dialog only.
                clickBack(GiftDetailDialog.this);
            }
        });
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand close text closes every dialog DialogManager tracks, not just
                // this one.
                DialogManager.getInstance().dismissAll();
            }
        });
        return titleBarLayout;
    }
}
