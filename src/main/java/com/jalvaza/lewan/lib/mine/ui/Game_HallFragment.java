/*
 * Drives the hall screen along two paths. The account path reads AccountManager when data loads
 * and again on every resume, showing the name, avatar and unread count, or a login prompt. The
 * game path collects installed non-system packages other than this app and sends them to the
 * server. It saves the returned games on a pool thread, then reads back the saved games that are
 * still installed, has NavigateDbOperator sort them, and posts the result to the main thread for
 * the grid. Tapping a game launches it and counts the play in the background.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.MyGameResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.gift.ui.GiftActivity;
import com.jalvaza.lewan.msg.MesageMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 大厅（我的）页面：登录账号或登录入口、我的游戏、以及个人设置、乐币、收藏、消息、礼包、下载等入口。
 */
public class Game_HallFragment extends BaseFragment {

    /**
     * 我的游戏的排序情况，由 NavigateDbOperator.sortMyGames 写入：3 统计表为空，1 有新游戏，2 其他
     */
    public int sortType;

    private ImageView avatarView;
    private TextView userNameText;
    private TextView unreadText;
    private GridView myGameGrid;
    private TextView noGameText;
    /**
     * Backing list for the grid adapter. It is changed only inside the runnable posted to
     * uiHandler, so the adapter always reads it on the main thread.
     */
    private final List<SortableItem> myGames = new ArrayList<SortableItem>();
    private MyGameAdapter myGameAdapter;
    /**
     * Application context used by pool-thread work, since getActivity may return null by the time
     * that work runs.
     */
    private Context appContext;
    /**
     * Main-looper handler that carries results from pool threads back to the UI.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_hall;
    }

    @Override
    protected void initView2() {
        appContext = getActivity().getApplicationContext();
        avatarView = (ImageView) findView(R.id.iv_hall_avatar);
        userNameText = (TextView) findView(R.id.tv_hall_username);
        unreadText = (TextView) findView(R.id.tv_hall_unread);
        myGameGrid = (GridView) findView(R.id.gv_hall_my_games);
        noGameText = (TextView) findView(R.id.tv_hall_no_game);
        // Makes this fragment the click listener of each entry; taps are handled in onViewClick.
        int[] clickIds = {R.id.ll_hall_account, R.id.tv_hall_setting, R.id.tv_hall_lecoin, R.id.tv_hall_favorite, R.id.tv_hall_guess_like,
                R.id.tv_hall_news, R.id.tv_hall_message, R.id.tv_hall_gift, R.id.tv_hall_download};
        for (int id : clickIds) {
            findView(id).setOnClickListener(this);
        }
        myGameAdapter = new MyGameAdapter();
        myGameGrid.setAdapter(myGameAdapter);
        myGameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes myGames directly, so it relies on the list matching what
                // the adapter last reported.
                openGame(myGames.get(position).packageName);
            }
        });
    }

    @Override
    protected void initData2() {
        refreshAccountInfo();
        loadMyGames();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountInfo();
    }

    /**
     * 显示当前登录的账号，未登录时显示登录入口
     */
    public void refreshAccountInfo() {
        // Also called from onResume, which can run before views exist or after the fragment is
        // detached; returning early avoids touching missing views.
        if (rootView == null || getActivity() == null) {
            return;
        }
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (AccountManager.getInstance().isLogin()) {
            String name = userInfo.getNickname();
            userNameText.setText(TextUtils.isEmpty(name) ? userInfo.getUsername() : name);
            ImageLoader.loadWithType(avatarView, userInfo.getAvatar_url(), 2);
            // The short uid is passed as both of the first two arguments, with 0 as the default. A
            // stored 3 shows "3" and 0 hides the badge. The Integer cast relies on the stored
            // value being an Integer.
            int unread = (Integer) SharedPrefsUtil.getValue(getActivity(), userInfo.getShort_uid(),
                    userInfo.getShort_uid(), 0);
            if (unread > 0) {
                unreadText.setText(String.valueOf(unread));
                unreadText.setVisibility(View.VISIBLE);
            } else {
                unreadText.setVisibility(View.GONE);
            }
        } else {
            userNameText.setText(R.string.hall_click_to_login);
            avatarView.setImageResource(R.drawable.app_icon);
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View view, int viewId) {
        if (viewId == R.id.ll_hall_account) {
            if (AccountManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), PersonalSettingActivity.class));
            } else {
                // When logged out, tapping the account row starts login instead of settings; the
                // settings entry below opens settings either way.
                AccountManager.getInstance().userLogin(getActivity());
            }
        } else if (viewId == R.id.tv_hall_setting) {
            startActivity(new Intent(getActivity(), PersonalSettingActivity.class));
        } else if (viewId == R.id.tv_hall_lecoin) {
            startActivity(new Intent(getActivity(), MyLeCoinActivity.class));
        } else if (viewId == R.id.tv_hall_favorite) {
            startActivity(new Intent(getActivity(), MyCollectionActivity.class));
        } else if (viewId == R.id.tv_hall_guess_like) {
            startActivity(new Intent(getActivity(), YourFavoriteActivity.class));
        } else if (viewId == R.id.tv_hall_news) {
            startActivity(new Intent(getActivity(), UserNewsActivity.class));
        } else if (viewId == R.id.tv_hall_message) {
            startActivity(new Intent(getActivity(), MesageMainActivity.class).putExtra("isCommunity", false));
        } else if (viewId == R.id.tv_hall_gift) {
            startActivity(new Intent(getActivity(), GiftActivity.class));
        } else if (viewId == R.id.tv_hall_download) {
            startActivity(new Intent(getActivity(), Game_DownLoadActivity.class));
        }
    }

    /**
     * 上传已安装应用的包名，服务器返回其中的游戏存入我的游戏表，再按游玩记录排序显示
     */
    private void loadMyGames() {
        // Maps package name to PackageInfo. Both callbacks capture this same snapshot, and it
        // decides which saved games count as installed.
        final Map<String, Object> installed = new HashMap<String, Object>();
        PackageManager pm = getActivity().getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Leaves out system apps, packages without application info, and this app itself; for
            // example, a preinstalled app with FLAG_SYSTEM set is skipped.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(getActivity().getPackageName())) {
                installed.put(info.packageName, info);
            }
        }
        ApiEndpoints.GameApi.getMyGames(installed, new ResponseCallback<MyGameResponse>() {
            @Override
            public void onSuccess(final MyGameResponse response) {
                // Saving and the later reads run on the pool rather than the callback thread;
                // showMyGames posts back to the main thread itself.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.getData() != null) {
                            // The handle from getDatabase(0) is used for saving, and also for
                            // sorting and play counts.
                            SQLiteDatabase db = NavigateDbOperator.getInstance(appContext).getDatabase(0);
                            for (Game_HallMyGameInfo info : response.getData()) {
                                NavigateDbOperator.getInstance(appContext).saveMyGame(db, info);
                            }
                        }
                        showMyGames(installed);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure nothing new is saved, but games saved earlier are still shown, so the
                // grid can still fill without network.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        showMyGames(installed);
                    }
                });
            }
        });
    }

    /**
     * 读出仍安装着的我的游戏并排序，回到主线程刷新列表
     */
    private void showMyGames(Map<String, Object> installed) {
        NavigateDbOperator operator = NavigateDbOperator.getInstance(appContext);
        // Reads saved games through getDatabase(1) and keeps only those whose package is in the
        // installed snapshot; a saved game that has since been uninstalled is dropped here.
        HashMap<String, Game_HallMyGameInfo> saved = operator.getMyGames(operator.getDatabase(1));
        final Map<String, Object> gameMap = new HashMap<String, Object>();
        if (saved != null) {
            for (String packageName : saved.keySet()) {
                if (installed.containsKey(packageName)) {
                    gameMap.put(packageName, saved.get(packageName));
                }
            }
        }
        // sortMyGames receives this fragment along with the filtered map and returns the ordered
        // list, which may be null.
        final LinkedList<SortableItem> sorted = operator.sortMyGames(operator.getDatabase(0), gameMap, this);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is replaced even when the view is gone, so the data stays current; only
                // the view updates are skipped when rootView is null.
                myGames.clear();
                if (sorted != null) {
                    myGames.addAll(sorted);
                }
                if (rootView == null) {
                    return;
                }
                myGameAdapter.notifyDataSetChanged();
                noGameText.setVisibility(myGames.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void openGame(final String packageName) {
        // A package with no launch activity gives null, so nothing starts and no play is counted.
        Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return;
        }
        startActivity(launch);
        // The play count is raised on a pool thread after launch, using the application context
        // because the fragment may be gone by then.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NavigateDbOperator operator = NavigateDbOperator.getInstance(appContext);
                operator.increasePlayCount(operator.getDatabase(0), packageName);
            }
        });
    }

    @Override
    public void doAfterReConnectNewWork() {
        // Rebuilds the installed snapshot and asks the server again once the network is back.
        loadMyGames();
    }

    /**
     * Grid adapter over myGames that takes each icon and label from the package manager at bind
     * time, not from saved game data.
     */
    private class MyGameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myGames.size();
        }

        @Override
        public Object getItem(int position) {
            return myGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is supplied; the child views are looked up
                // again on every bind.
                convertView = View.inflate(parent.getContext(), R.layout.item_hall_my_game, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_hall_game_icon);
            TextView name = (TextView) convertView.findViewById(R.id.tv_hall_game_name);
            String packageName = myGames.get(position).packageName;
            PackageManager pm = parent.getContext().getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                icon.setImageDrawable(pm.getApplicationIcon(info));
                name.setText(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                name.setText(packageName);
            }
            return convertView;
        }
    }
}
