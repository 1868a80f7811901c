/*
 * Shows a paged list that loads items through an IntArgCategoryItemRequest and appends each page
 * to a PredictAdapter. onCreate sets the page size, sort and start index, registers this activity
 * as the request's LoadCallback and calls startLoading. onStartLoading sends a request for page
 * pageIndex + 1. onSuccessLoad appends the returned items, sets END or FINISH from the response's
 * continue flag and advances pageIndex. The options menu adds search and a download-manager badge,
 * and tapping a row opens the detail screen with that row's id.
 */
package com.jalvaza.lewan.lib.resource.predict;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.activity.RecyclerViewBaseActivity;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.LewanListActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.request.IntArgCategoryItemRequest;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Predict1Activity extends LewanListActivity implements LoadCallback {


    private static final String pageName = Predict1Activity.class.getName();
    private BaseRequest listRequester;
    /**
     * Continue flag from the last accepted response; 0 moves the list to END, and any other value
     * moves it to FINISH.
     */
    private int isContinue;
    /**
     * Number of pages accepted so far. Because requests ask for pageIndex + 1, the first request
     * asks for page 1.
     */
    private int pageIndex;
    private int pageSize;
    private String keyword;
    private int sortType;


    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu has been built.
     */
    private DownloadBadgeButton downloadBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSize = 17;
        sortType = 1;
        pageIndex = 0;
        listRequester = new IntArgCategoryItemRequest();
        listRequester.setListener(this);
        setTitle(R.string.predict);
        startLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName); //统计页面
        // On a resume that happens before the menu exists there is no badge yet. On later resumes
        // the badge count is refreshed.
        if (downloadBadge != null) {
            downloadBadge.updateBadge();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.predict1, menu);
        MenuItem loadManagerItem = menu.findItem(R.id.load_manager);
        View badge = MenuItemCompat.getActionView(loadManagerItem);
        // The badge lives inside the load_manager item's action view and gets its own click
        // listener. This way taps on it also open the download screen, the same as the menu branch
        // below.
        downloadBadge = (DownloadBadgeButton) badge.findViewById(R.id.btn_download_badge);
        downloadBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Predict1Activity.this, Game_DownLoadActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.search) {
            Intent intent = new Intent(this, GameSearchActivity.class);
            intent.putExtra("type_search", GameSearchActivity.TYPE_GAME);
            startActivity(intent);
            MobclickAgent.onEvent(this, "GameSearchingClicked");
            overridePendingTransition(R.anim.push_top_in, -1);
        } else if (id == R.id.load_manager) {
            Intent intent = new Intent(this, Game_DownLoadActivity.class);
            startActivity(intent);
        }
        // Both handled items still fall through to super, so the base class sees every selection
        // too.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so clearing decorations and disabling pull refresh override
        // whatever the base setup applied.
        clearDecorations();
        setRefreshLayoutEnabled(false);
    }

    @Override
    public PredictAdapter createAdapter() {
        // Created with no item list. Loaded pages are added later through getAdapter().getItems().
        return new PredictAdapter(this, null);
    }

    @Override
    public void onStartLoading() {
        // Example: after two accepted pages pageIndex is 2, so this asks for page 3 with page size
        // 17 and sort type 1; keyword is passed through as is.
        listRequester.execute(pageSize, keyword, pageIndex + 1, sortType);
    }

    @Override
    public void onSuccessLoad(int taskId, Object obj) {
        hideRefreshView();
        // hideRefreshView runs before this check, so the indicator stops even when a null payload
        // or a reply from an older task id is ignored.
        if (obj == null || taskId != listRequester.getTaskId()) {
            return;
        }

        CategoryItemResponse response = (CategoryItemResponse) obj;
        isContinue = response.getIsContinue();
        List<GameListItemInfo> newSubData = response.getData();
        if (newSubData != null && newSubData.size() > 0) {
            // The size is captured before addAll to give the insert start. Example: 17 rows
            // present and 17 new ones gives notifyItemRangeInserted(17, 17), so only the new rows
            // are added to the view.
            int preSize = getAdapter().getItems().size();
            getAdapter().getItems().addAll(newSubData);
            getAdapter().notifyItemRangeInserted(preSize, newSubData.size());
        }
        if (isContinue == 0) {
            onStateChanged(RecyclerViewBaseActivity.LoadState.END);
        } else {
            onStateChanged(LoadState.FINISH);
        }
        // Advances on every accepted response, even an empty one. Failures do not reach here, so a
        // retry asks for the same page again.
        pageIndex++;
    }

    @Override
    public void onFailLoad(int taskId, int code, String msg) {
        onStateChanged(LoadState.ERROR);
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        onStateChanged(LoadState.ERROR);
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, GameDetailActivity.class);
        // The id is sent as a string. When it comes from PredictAdapter.getItemId, an item whose
        // id will not parse arrives as "-1".
        intent.putExtra("id", "" + id);
        intent.putExtra("from", "trailer_list");
        startActivity(intent);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

}
