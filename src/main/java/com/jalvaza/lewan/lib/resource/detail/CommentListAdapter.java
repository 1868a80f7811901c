/*
 * Binds a list of game comments to list rows, each showing the content, the device, the author,
 * the time, a pinned marker, a like button and a nested list of replies. getView reuses rows
 * through a ViewHolder kept in the view's tag and wires fresh click handlers for each position.
 * Tapping like runs likeComment, which raises the count and the liked state at once, then sends a
 * Volley GET and calls undoLike if the server rejects the like or the request fails. A "more
 * replies" footer sends a local broadcast for the host to load further replies, and tapping a
 * reply starts GameCommentActivity for a result.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.SpanUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.util.DialogUtil;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.http.api2.ApiUrls;
import com.jalvaza.lewan.lib.common.http.api2.RequestManager;
import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.common.view.ExpandableTextView;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.resource.dao.Reply;

import java.util.List;

import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseAdapter {

    private final String logTag = CommentListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Held by reference and read directly by getCount and getView; it must not be null, and
     * updateList swaps it.
     */
    private List<GameCommentListInfo> comments;
    private Context context;
    /**
     * Vertical padding of the more-replies footer: 5 dp converted to pixels once, in the
     * constructor.
     */
    private int spacing;

    public CommentListAdapter(Context context, List<GameCommentListInfo> comments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        spacing = DensityUtil.dip2px(this.context, 5f);
    }

    /**
     * Keeps the new list by reference and redraws every visible row.
     */
    public void updateList(List<GameCommentListInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId, so click handlers index the comments themselves
        // by the captured position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up the children only for a new row; a recycled row brings its holder
        // back from its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.comment_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.content = (ExpandableTextView)convertView.findViewById(R.id.comment_expandable_text);
            holder.device = (TextView)convertView.findViewById(R.id.txt_comment_device);
            holder.userNameText = (TextView)convertView.findViewById(R.id.txt_comment_user_type);
            holder.submitTime = (TextView)convertView.findViewById(R.id.txt_comment_submit_time);
            holder.topView = convertView.findViewById(R.id.game_comment_isTop);

            //点赞区域
            holder.likeLayout = (LinearLayout)convertView.findViewById(R.id.ll_like);
            holder.goodIcon = (ImageView)convertView.findViewById(R.id.cb_good);
            holder.praiseCount = (TextView)convertView.findViewById(R.id.tv_good_count);
            //头像
            holder.avatar = (CircleImageView)convertView.findViewById(R.id.iv_user);

            holder.repliesList = (InScrollListView)convertView.findViewById(R.id.lst_comments_comment_list_item_layout);

            // The footer TextView is built in code, one per holder, so it can be attached to that
            // row's reply list.
            holder.moreText = new TextView(context);
            holder.moreText.setGravity(Gravity.CENTER);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }


        final GameCommentListInfo comment = comments.get(position);

            // Only the first row can show the pinned marker, and only when is_top is 1; INVISIBLE
            // keeps the marker's space in the layout.
            if(position == 0 && comment.getIs_top() == 1){
                holder.topView.setVisibility(View.VISIBLE);
            }else{
                holder.topView.setVisibility(View.INVISIBLE);
            }


        String phone_model = comment.getPhone_model();
        holder.content.setText(comment.getContent());
        if (!TextUtils.isEmpty(phone_model)) {
            holder.device.setText(context.getString(R.string.str_user_device, phone_model));
        } else {
            holder.device.setText(R.string.str_game_detail_device_unknow);
        }

        // A new listener on each bind captures this holder and comment, so a recycled row acts on
        // the item it currently shows.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(holder, comment);
            }
        });


        // Re-enables the footer, which its own click disables, so a recycled row starts clickable
        // again.
        holder.moreText.setClickable(true);


        holder.submitTime.setText(comment.getReply_time());
        holder.userNameText.setText(comment.getUsername());
        holder.praiseCount.setText(comment.getPraise_num());

        holder.likeLayout.setTag("" + position );
        // 0 means not yet liked and leaves the layout enabled; any other value shows the liked
        // look and disables it.
        setLikeState(holder,comment.getIs_praised());

        final Reply reply = comment.getReply();
        // Replies appear only when a Reply exists with at least one entry; its list must be
        // non-null for this check.
        if (null != reply && reply.getList().size() > 0) {

            if(reply.getMore_count()>0) {
                // Adds the footer at most once per list view. The adapter is cleared first because
                // on older Android versions ListView accepts footers only before setAdapter.
                if (holder.repliesList.getFooterViewsCount() == 0) {
                    holder.repliesList.setAdapter(null);
                    holder.repliesList.addFooterView(holder.moreText, null, false);
                }
                holder.moreText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This adapter's hash code travels as extra_hashcode so whoever
                                // receives the broadcast can tell which adapter sent it.
                                int tag = getTag();
                                LogUtil.d(logTag, tag + "");
                                Intent intent = new Intent("action_refresh_reply_list");
                                intent.putExtra("extra_comment_index", position);
                                intent.putExtra("extra_parent_id", comment.getId());
                                // Sends the id of the last reply currently listed, then makes the
                                // footer unclickable until the row is bound again, so repeated
                                // taps send nothing.
                                intent.putExtra("extra_last_id", reply.getList().get(reply.getList().size() - 1).getId());
                                intent.putExtra("extra_hashcode", tag);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                holder.moreText.setClickable(false);
                            }
                        }
                );

                holder.moreText.setTextColor(context.getResources().getColor(R.color.color_8a8a8a));
                // The remaining count fills the string resource, and the characters 余 and 条 bound
                // the span that SpanUtil colors.
                String str = context.getString(R.string.less_comment_num , reply.getMore_count());
                SpannableStringBuilder builder = SpanUtil.colorBetween(context,
                        str,
                        R.color.color_ffb650,
                        "余",
                        "条");
                holder.moreText.setText(builder);
                holder.moreText.setPadding(0,spacing,0,spacing);
            }else{
                // With no remaining replies the footer is dropped; removing a footer that was
                // never added just returns false.
                holder.repliesList.removeFooterView(holder.moreText);
            }
            holder.repliesList.setVisibility(View.VISIBLE);
            // A new SimpleCommentAdapter is set on every bind, after the footer step, so the list
            // picks up the footer decided above.
            holder.repliesList.setAdapter(new SimpleCommentAdapter(context, reply.getList(), comment.getId()));
            holder.repliesList.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Subtracting the header count turns the list position into an index
                            // into reply.getList(); the footer was added as not selectable, so it
                            // does not reach this listener.
                            pos = pos - holder.repliesList.getHeaderViewsCount();
                            LogUtil.d(logTag, comment.toString());
                            Intent intent = new Intent(context, GameCommentActivity.class);
                            intent.putExtra("extra_comment_id", reply.getList().get(pos).getId());
                            intent.putExtra("extra_parent_id", comment.getId());
                            intent.putExtra("extra_comment_index", position);
                            ((Activity) context).startActivityForResult(intent, 0);
                        }
                    }
            );

        } else {
            // GONE also hides a reply list left over from the item a recycled row showed before.
            holder.repliesList.setVisibility(View.GONE);
        }
        ImageLoader.load2(holder.avatar,comment.getAvatar_url());
        return convertView;
    }

    /**
     * Enabled state, icon and count colour are switched together so the like control always
     * matches is_praised.
     */
    private void setLikeState(ViewHolder holder, int state){
        if(state == 0){
            holder.likeLayout.setEnabled(true);
            holder.goodIcon.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
            holder.praiseCount.setTextColor(context.getResources().getColor(R.color.color_989898));
        }else{
            holder.likeLayout.setEnabled(false);
            holder.goodIcon.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
            holder.praiseCount.setTextColor(context.getResources().getColor(R.color.color_ffa800));
        }
    }


    /** Takes back the optimistic like. */
    private void undoLike(ViewHolder holder, GameCommentListInfo comment){
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, which leaves
        // the count at 0; so "13" becomes "12", while an unreadable count becomes "-1".
        int num = 0;
        try{
            num = Integer.parseInt(comment.getPraise_num());
        }catch(NumberFormatException e){

        }
        num--;
        holder.praiseCount.setText(""+num);
        comment.setPraise_num(""+num);
        comment.setIs_praised(0);
        setLikeState(holder, 0);
        // This rebinds all visible rows, so getView rewrites the views from the updated comment
        // anyway.
        notifyDataSetChanged();
    }

    /**
     * Fetched again on each like from RequestManager; only likeComment uses it.
     */
    RequestQueue requestQueue;
    /**
     * Updates optimistically: the count and praised state change before the request is sent. A
     * non-zero response code or a failed request reverts them. Example: "12" shows "13", then drops back to "12" on
     * failure. A non-numeric count is taken as 0 and becomes "1".
     */
    private void likeComment(final ViewHolder holder, final GameCommentListInfo comment){
        // A logged-out user gets the login dialog, and neither the count nor the state changes.
        if(AccountManager.getInstance().isLogin()){
            requestQueue = RequestManager.getInstance().getRequestQueue();
            // The comment id and the user parameters from ApiClient are appended to the base
            // praise URL.
            String url = ApiUrls.commentPraiseUrl + "&comment_id="+ comment.getId() +
                    ApiClient.getInstance().getUserParams(true);
            int num = 0;
            try{
                num = Integer.parseInt(comment.getPraise_num());
            }catch(NumberFormatException e){

            }
            // The count and state are changed before the request is sent, so the user sees the
            // like at once.
            num++;
            holder.praiseCount.setText(""+num);

            comment.setPraise_num(""+num);
            comment.setIs_praised(1);
            setLikeState(holder,1);
            notifyDataSetChanged();

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    handleLikeResponse(jsonObject);
                }
                public void handleLikeResponse(JSONObject jsonObject){
                    holder.likeLayout.setClickable(true);
                    String hint = jsonObject.optString("message");
                    // optInt returns 0 when "code" is missing, so a response without it keeps the
                    // like; any non-zero code reverts it. The message is shown as a toast either
                    // way, empty if missing.
                    int code = jsonObject.optInt("code");
                    if(code!=0){
                        undoLike(holder, comment);
                    }
                    ToastUtil2.show(context,hint);
                    notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or parse failure reverts the like without showing a toast.
                    undoLike(holder, comment);
                }
            });
            requestQueue.add(request);
        }else{
            showLoginDialog();
        }
    }


    private void showLoginDialog(){
        // Casts the context to FragmentActivity, so a logged-out like requires the adapter to have
        // been built with one.
        LeWanDialog dialog = new LeWanDialog((FragmentActivity) context);
        dialog.setTitleVisible(false);
        dialog.setContentText(R.string.comment_useable_after_login);
        // Only the login button gets a listener; the second button is passed 0 and null.
        dialog.setDualButtons(R.string.online_game_go_login, new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().userLogin((FragmentActivity)context);
            }
        },0 ,null
        );
        dialog.show();
        dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
    }

    /**
     * Returns this adapter's hashCode, which the footer click sends as the broadcast tag.
     */
    public int getTag() {
        return this.hashCode();
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; one instance is created per
     * inflated row.
     */
    private class ViewHolder {
        public ExpandableTextView content;
        public TextView device;
        public TextView userNameText;
        public TextView submitTime;
        public TextView moreText;
        public InScrollListView repliesList;

        public LinearLayout likeLayout;
        private ImageView goodIcon;
        private TextView praiseCount;
        public CircleImageView avatar;
        public View topView;
    }


}
