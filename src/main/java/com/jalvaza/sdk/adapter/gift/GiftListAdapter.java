/*
 * Binds each gift record to a list row and wires the row's action button to the gift's card
 * status. getView finds the row views, stores either the gift's user code or its id as the
 * button's tag, then hands off to setupActionButton for the button's text, style and click
 * handler, and to updateGiftViews for the value, description, progress and date lines. Click
 * handlers read the tag back from the clicked view and look up the user by the uid saved under
 * key_user_uid. They then send a receive or tao request, and a successful response posts the
 * returned gift on RxBus. Each failure path goes through showButtonMessage to re-enable the button
 * and show a toast.
 */
package com.jalvaza.sdk.adapter.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.LeWanSdkBaseAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.view.enums.GiftOperateStatus;
import com.jalvaza.sdk.mvp.view.enums.GiftTagType;
import com.jalvaza.sdk.mvp.view.gift.GetGiftKeySuccessDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;

import java.util.List;

/**
 * List adapter over GiftItemData rows; the base class supplies context, items and the ViewHolder
 * passed to getView.
 */
public class GiftListAdapter extends LeWanSdkBaseAdapter<GiftItemData> {

    public GiftListAdapter(Context context, List<GiftItemData> dataList) {
        super(context, dataList);
    }

    @Override
    public int getLayoutId() {
        // The row layout is resolved by its resource name at runtime, so the name must match a
        // layout in the package.
        return ResourceUtil.getLayoutId(context, "lewan_sdk_item_gift_list");
    }

    @Override
    public void getView(final int position, ViewHolder holder) {
        // Every view is looked up by resource name on each bind; the border view holds the tag
        // drawable drawn over the game icon.
        ImageView iv_game_icon_border = (ImageView) holder.findView(ResourceUtil.getId(context, "iv_game_icon_border_item_gift_list"));

        ImageView iv_game_icon = (ImageView) holder.findView(ResourceUtil.getId(context, "iv_game_icon_item_gift_list"));
        TextView tv_gift_name = (TextView) holder.findView(ResourceUtil.getId(context, "tv_gift_name_item_gift_list"));
        TextView tv_gift_content = (TextView) holder.findView(ResourceUtil.getId(context, "tv_gift_content_item_gift_list"));
        TextView tv_gift_value = (TextView) holder.findView(ResourceUtil.getId(context, "tv_gift_value_item_gift_list"));
        TextView tv_gift_num = (TextView) holder.findView(ResourceUtil.getId(context, "tv_gift_num_item_gift_list"));
        ProgressBar pb_gift_num = (ProgressBar) holder.findView(ResourceUtil.getId(context, "pb_gift_num_item_gift_list"));
        TextView tv_function = (TextView) holder.findView(ResourceUtil.getId(context, "tv_function_item_gift_list"));

        // position indexes the inherited items list, so it must be within its size.
        GiftItemData giftItemData = items.get(position);
        tv_gift_name.setText(giftItemData.getName());

        // The icon is loaded from its URL with the gray-background option type.
        HttpImageLoader.load(context, iv_game_icon, giftItemData.getIcon_url(), ImageOptionFactory.TYPE_GRAY_BG);

        // 已领取的放key到tag中,否则放礼包的id
        if (giftItemData.getCard_status() == GiftOperateStatus.STATUS_RECEIVED.getCode() ||
                giftItemData.getCard_status() == GiftOperateStatus.STATUS_RECEIVED_WASH.getCode()) {
            // Received statuses put the user code in the tag so the copy handler can copy the key;
            // every other status puts the gift id there for use as card_id. Handlers read the tag
            // from the clicked view at click time, so setting it on every bind keeps a recycled
            // button tied to the current gift.
            tv_function.setTag(giftItemData.getUser_code());
        } else {
            tv_function.setTag(giftItemData.getId());
        }

        /** 设置按钮的点击事件 */
        setupActionButton(tv_function, giftItemData.getCard_status());

        // Runs after the button setup and fills the text lines and progress bar from the same
        // record.
        updateGiftViews(tv_gift_value, tv_gift_content, tv_gift_num, pb_gift_num, giftItemData);

        // 显示标签
        if (Integer.valueOf(giftItemData.getType()) == GiftTagType.TAG_TYPE_RIVILEGE.getCode()) {
            // The type is compared as an int against the tag codes; the two known types show a
            // border drawable, and any other type hides the border so a recycled row loses an
            // earlier gift's tag.
            iv_game_icon_border.setVisibility(View.VISIBLE);
            iv_game_icon_border.setBackgroundResource(ResourceUtil.getDrawableId(context, "jalvaza_lewan_sdk_gift_tag_rivilege"));
        } else if (Integer.valueOf(giftItemData.getType()) == GiftTagType.TAG_TYPE_NAVICE.getCode()) {
            iv_game_icon_border.setVisibility(View.VISIBLE);
            iv_game_icon_border.setBackgroundResource(ResourceUtil.getDrawableId(context, "jalvaza_lewan_sdk_gift_tag_navice"));
        } else {
            iv_game_icon_border.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the value, description, count/date line and progress bar by card status; mGiftDateTv
     * is the row's num view and shows a percentage, a date or a tao count depending on the branch.
     * For a status outside the three handled branches, only the value view is updated and the
     * other views keep their previous state.
     */
    @SuppressWarnings("ResourceType")
    private void updateGiftViews(TextView mGiftCodeValue, TextView mGiftDescriptionTv, final TextView mGiftDateTv, ProgressBar mGiftProgressBar, GiftItemData data) {

        // A null or empty value hides the value view. A non-empty value shows it and sets the
        // text, so a recycled row hidden for an earlier gift is shown again.
        if (TextUtils.isEmpty(data.getValue())) {
            mGiftCodeValue.setVisibility(View.GONE);
        } else {
            mGiftCodeValue.setVisibility(View.VISIBLE);
            mGiftCodeValue.setText(data.getValue());
        }

        // 如果可以领取
        if (data.getCard_status() == GiftOperateStatus.STATUS_RECEIVE.getCode()) {
            // The description is rendered as HTML.
            mGiftDescriptionTv.setText(Html.fromHtml(data.getDescription()));
            mGiftDescriptionTv.setTextColor(getColorResWithId("lewan_color_989898"));
            mGiftDateTv.setTextColor(Color.WHITE);
            // The percentage drives the bar directly; for 35 the bar is set to 35, relative to the
            // bar's max from the layout.
            mGiftProgressBar.setProgress(data.getReceive_code_percentage());
            // The percentage is the format argument, and a literal % is appended after formatting,
            // so a 35 gives the formatted text followed by %.
            mGiftDateTv.setText(context.getString(ResourceUtil.getStringId(context,"lewan_gift_received_num"), data.getReceive_code_percentage()) + "%");
            mGiftProgressBar.setVisibility(View.VISIBLE);
            mGiftDateTv.setGravity(Gravity.CENTER);
            // 如果已经领取了或者晒号了 直接显示key值
        } else if (data.getCard_status() == GiftOperateStatus.STATUS_RECEIVED.getCode() ||
                data.getCard_status() == GiftOperateStatus.STATUS_RECEIVED_WASH.getCode()) {
            // The user's code is shown in red through a formatted string, and the progress bar is
            // hidden.
            mGiftDescriptionTv.setTextColor(Color.RED);
            mGiftDescriptionTv.setText(context.getString(ResourceUtil.getStringId(context, "lewan_online_game_tv_gift_receive_code"), data.getUser_code()));
            mGiftProgressBar.setVisibility(View.GONE);
            mGiftDateTv.setTextColor(getColorResWithId("lewan_color_989898"));
            // STATUS_RECEIVED shows the end time after a deadline label; STATUS_RECEIVED_WASH
            // shows the start time after a receive-date label.
            mGiftDateTv.setText(data.getCard_status() == GiftOperateStatus.STATUS_RECEIVED.getCode() ?"截止:"+data.getEnd_time():"领取日期:"+data.getStart_time());
            mGiftDateTv.setGravity(Gravity.LEFT);
        } else if (data.getCard_status() == GiftOperateStatus.STATUS_AMOY_NO.getCode()) {  //淘号了
            mGiftDescriptionTv.setTextColor(getColorResWithId("lewan_color_989898"));
            mGiftDescriptionTv.setText(Html.fromHtml(data.getDescription()));
            mGiftProgressBar.setVisibility(View.GONE);
            mGiftDateTv.setTextColor(getColorResWithId("lewan_color_989898"));
            // The tao count is the format argument of the amoyed-count string.
            mGiftDateTv.setText(context.getString(ResourceUtil.getStringId(context,"lewan_gift_amoyed_num"),data.getTao_num()));
            mGiftDateTv.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 领取和淘号操作失败时调用的方法,用于统一恢复按钮的默认状态并提示信息
     *
     * @param tv_function 操作按钮
     * @param message     提示信息
     */
    private void showButtonMessage(final TextView tv_function, String message) {
        // Shared by the receive and tao failure paths: it undoes the disabled state set before the
        // request, restoring the blue background, then shows the message.
        tv_function.setEnabled(true);
        tv_function.setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_sdk_btn_blue_selector_new"));
        ToastUtil.showToast(context, message);
    }

    /**
     * 设置按钮的点击事件
     *
     * @param statusCode int 返回的对应的状态码
     */
    private void setupActionButton(final TextView button, int statusCode) {


        // Each branch sets text, color, background and a fresh listener; a status matching no
        // branch leaves the button as it was.
        if (statusCode == GiftOperateStatus.STATUS_RECEIVE.getCode()) { // 领取
            button.setText(ResourceUtil.getStringId(context, "lewan_online_game_btn_receive"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(ResourceUtil.getDrawableId(context, "lewan_sdk_btn_blue_selector_new"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取存放在tag中的id
                    String id = "";
                    // Only a String tag is used; any other type or a null tag leaves id empty and
                    // shows a toast.
                    if (v.getTag() instanceof String) {
                        id = ((String) v.getTag());
                    }
                    if (TextUtils.isEmpty(id)) {
                        ToastUtil.showToast(context, "获取礼包Id失败了");
                        return;
                    }
                    // 根据本地保存的uid查找用户信息
                    List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(context, "key_user_uid"));
                    // When no stored user matches the saved uid, the click ends silently with no
                    // request and no toast.
                    if (userInfos != null && userInfos.size() > 0) {

                        /** 先禁用,防止重复点击*/
                        button.setEnabled(false);
                        // The button stays disabled with the unclickable drawable until a callback
                        // re-enables it, so repeated taps cannot send duplicate requests.
                        button.setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_blue_button_shape_unclick"));
                        // 发送请求
                        HttpParams params = new HttpParams();
                        // The token and short uid come from the first matching user.
                        params.put("token", userInfos.get(0).getToken());
                        params.put("uid", userInfos.get(0).getShort_uid());
                        params.put("card_id", id);
                        HttpClient.getInstance().get(getClass(), SdkConfig.getCardReceiveUrl(), params, new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                if (!TextUtils.isEmpty(body)) {
                                    // A non-empty body is parsed as CodeBean, and a code of 0 is
                                    // treated as success.
                                    CodeBean result = JSON.parseObject(body, CodeBean.class);
                                    if (result.getCode() == 0) {
                                        // The data field is parsed as a gift; when it is null, the
                                        // bus post and dialog are skipped but the button is still
                                        // updated.
                                        GiftItemData giftItemData = JSON.parseObject(result.getData(), GiftItemData.class);
                                        if(giftItemData!=null) {
                                            // 通过事件总线发出新的礼包数据
                                            RxBus.getInstance().post(giftItemData);
                                            // The context is cast to Activity to reach its
                                            // fragment manager, so the adapter must be built with
                                            // an Activity context for this dialog to show.
                                            GetGiftKeySuccessDialog.newInstance(giftItemData.getUser_code()).show(((Activity) context).getFragmentManager(), "GetGiftKeySuccessDialog");
                                        }
                                        // The button is relabeled and re-enabled; its listener and
                                        // tag stay as they are until the next bind.
                                        button.setText(ResourceUtil.getStringId(context, "lewan_gift_received"));
                                        button.setEnabled(true);
                                        button.setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_sdk_btn_blue_selector_new"));
                                    } else {
                                        showButtonMessage(button, result.getMessage());
                                    }
                                } else {
                                    showButtonMessage(button, "服务器返回信息异常");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Transport or HTTP errors show the exception's message through
                                // the shared failure path.
                                showButtonMessage(button, e.getMessage());
                            }
                        });
                    }
                }
            });
        } else if (statusCode == GiftOperateStatus.STATUS_RECEIVED.getCode() || statusCode == GiftOperateStatus.STATUS_RECEIVED_WASH.getCode()) {   // 复制
            // The copy branch uses gray text on the input-shape background and never sends a
            // request.
            button.setText(ResourceUtil.getStringId(context, "lewan_online_game_btn_copy"));
            button.setTextColor(getColorResWithId("lewan_color_989898"));
            button.setBackgroundResource(ResourceUtil.getDrawableId(context, "lewan_input_shape"));

            // 点击的时候会将key直接复制到剪贴板
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = "";
                    if (v.getTag() instanceof String) {
                        text = ((String) v.getTag());
                    }
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showToast(context, "获取礼包Key失败了");
                        return;
                    }
                    // The key is copied under the clipboard label online_game_btn_copy and echoed
                    // back in a toast.
                    TextHelper.copyToClipboard(context, "online_game_btn_copy", text);
                    ToastUtil.showToast(context, "已复制:"+text);
                }
            });
        } else if (statusCode == GiftOperateStatus.STATUS_AMOY_NO.getCode()) { // 淘号
            // The tao branch mirrors the receive branch but calls the tao URL and shows a toast
            // instead of a dialog.
            button.setText(ResourceUtil.getStringId(context, "lewan_online_game_btn_amoy_no"));
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(ResourceUtil.getDrawableId(context, "lewan_sdk_btn_blue_selector_new"));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取存放在tag中的id
                    String id = "";
                    if (v.getTag() instanceof String) {
                        id = ((String) v.getTag());
                    }
                    if (TextUtils.isEmpty(id)) {
                        ToastUtil.showToast(context, "获取礼包Id失败了");
                        return;
                    }
                    // 发送请求
                    List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(context, "key_user_uid"));
                    // The user lookup works as in the receive branch; without a matching user,
                    // nothing is sent.
                    if (userInfos != null && userInfos.size() > 0) {

                        /** 先禁用,防止重复点击*/
                        button.setEnabled(false);
                        button.setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_blue_button_shape_unclick"));

                        HttpParams params = new HttpParams();
                        params.put("token", userInfos.get(0).getToken());
                        params.put("uid", userInfos.get(0).getShort_uid());
                        params.put("card_id", id);
                        // The parameters match the receive request; only the endpoint differs.
                        HttpClient.getInstance().get(getClass(), SdkConfig.getCardTaoUrl(), params, new StringCallback() {

                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                if (!TextUtils.isEmpty(body)) {
                                    CodeBean result = JSON.parseObject(body, CodeBean.class);
                                    if (result.getCode() == 0) {
                                        // On success the returned gift is posted on the bus when
                                        // present, then the button is re-enabled with the tao-done
                                        // label.
                                        GiftItemData giftItemData = JSON.parseObject(result.getData(), GiftItemData.class);
                                        if(giftItemData!=null) {
                                            // 通过事件总线发出新的礼包数据
                                            RxBus.getInstance().post(giftItemData);
                                        }
                                        button.setEnabled(true);
                                        button.setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "lewan_sdk_btn_blue_selector_new"));
                                        button.setText(ResourceUtil.getStringId(context, "lewan_gift_amoy_no_ed"));
                                        ToastUtil.showToast(context, "淘号成功,请在我的礼包中查看!");
                                    } else {
                                        showButtonMessage(button, result.getMessage());
                                    }
                                } else {
                                    showButtonMessage(button, "服务器返回信息异常");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // As in the receive branch, a failed request restores the button
                                // and shows the exception's message.
                                showButtonMessage(button, e.getMessage());
                            }
                        });
                    }

                }
            });
        }

    }
}
