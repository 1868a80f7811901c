/*
 * Searches strategy entries. The screen has a keyword field, a pull-to-refresh result list, a tip
 * line, and empty and loading views. The search button and pull refresh both clear the results and
 * request page 1 with the text currently typed. Reaching the last item requests the next page with
 * the keyword already sent. SearchStrategyTask reports back through LoadCallback: onSuccessLoad
 * appends rows and shows either load-more or full-data, and handleLoadError steps the page number
 * back. The results list is shared by reference with StrategySearchAdapter, so changing it and
 * then calling notifyDataSetChanged is how the list updates.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.SearchStrategyTask;
import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class StrategySearchActivity extends NewBaseFragmentActivity implements LoadCallback, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView resultList;
    private EditText keywordInput;
    private TextView tipsView;
    /**
     * The 1-based page last requested. It goes down again when a later page fails, so the next
     * load-more asks for that page once more.
     */
    private int pageNumber = 1;
    /**
     * Keyword of the last page-1 request. Later pages and the tip text use it.
     */
    private String keyword = "";
    private SearchStrategyTask searchRequester;
    private List<GameListItemInfo> results;
    private StrategySearchAdapter resultAdapter;
    private LinearLayout emptyView, loadingView;
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strategy_search;
    }


    @Override
    protected void initView() {
        setTitle(R.string.raiders_search);
        resultList = (PullToRefreshListView) findViewById(R.id.lst_activity_reiders);
        keywordInput = (EditText) findViewById(R.id.et_search_key_activity_raiders);
        tipsView = (TextView) findViewById(R.id.tv_tips_activity_raiders);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data_activity_strategy_search);
        loadingView = (LinearLayout) findViewById(R.id.ll_loading_activity_strategy_search);

        findViewById(R.id.tv_search_activity_raiders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses results and resultAdapter from initData and inputMethodManager assigned
                // below, so all three must be set before the first tap.
                results.clear();
                resultAdapter.notifyDataSetChanged();
                pageNumber = 1;
                // Only this button path shows loadingView; onRefresh does not.
                loadingView.setVisibility(View.VISIBLE);
                requestSearch();
                inputMethodManager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        searchRequester = new SearchStrategyTask();
        searchRequester.setListener(this);
        results = new ArrayList<GameListItemInfo>();
        resultAdapter = new StrategySearchAdapter(this, results);
        // The adapter keeps this same list object, so every change to results below is what the
        // list displays after a notify call.
        resultList.setAdapter(resultAdapter);

        resultList.setOnRefreshListener(this);
        resultList.setOnLastItemVisibleListener(this);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StrategySearchActivity.this, GameDetailActivity.class);
                // List positions are one higher than indexes into results, so position 1 opens
                // results.get(0).
                intent.putExtra("id", results.get(position - 1).getId());
                intent.putExtra("extra_game_detail_type", GameDetailActivity.GAME_DETAIL_TYPE_STRATEGY);
                startActivity(intent);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object obj) {
        // Both indicators are cleared before the stale-task check, so they stop even when the
        // reply is ignored.
        resultList.onRefreshComplete();
        loadingView.setVisibility(View.GONE);
        if (obj == null || taskId != searchRequester.getTaskId()) return;

        StrategySearchResponse response = (StrategySearchResponse) obj;
        // getData() must be non-null for any accepted response, because addAll on null throws.
        results.addAll(response.getData());
        resultAdapter.notifyDataSetChanged();
        // Only 1 means more pages exist; any other value marks the list as fully loaded.
        if (response.getIsContinue() == 1) {
            resultList.showLoadMoreView();
        } else {
            resultList.notifyLoadFullData();
        }

        // Example: a page-1 search that returns no rows shows the empty view. requestSearch hides
        // it again on the next request.
        if (results.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Shows the keyword that was sent, not the text currently in the field.
        tipsView.setText(getString(R.string.search_searched_strategy_tips, keyword));
    }

    @Override
    public void onFailLoad(int taskId, int code, String msg) {
        handleLoadError(taskId);
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        handleLoadError(taskId);
    }

    private void handleLoadError(int taskId) {
        resultList.onRefreshComplete();
        loadingView.setVisibility(View.GONE);
        // Only the current task's failure on a later page steps back, so the number never drops
        // below 1. Example: load-more to page 3 fails, pageNumber goes back to 2, and the next
        // last-item event asks for page 3 again.
        if (taskId == searchRequester.getTaskId() && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void refreshUI(Message msg) {

    }

    private void requestSearch() {
        // The input text is read for first-page requests; load-more pages keep the keyword sent.
        if (pageNumber == 1) {
            keyword = keywordInput.getText().toString();
        }
        emptyView.setVisibility(View.GONE);
        searchRequester.execute(keyword, pageNumber);
    }

    @Override
    public void onLastItemVisible() {
        // Example: with page 1 loaded, reaching the end sets pageNumber to 2 and requests page 2
        // with the stored keyword.
        pageNumber++;
        requestSearch();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNumber is reset to 1 before requestSearch, so a pull refresh re-reads whatever is
        // typed now.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        pageNumber = 1;
        requestSearch();
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }
}
