/*
 * Drives GameSearchActivity as its callers open it, with a Bundle holding a hint keyword and a
 * search type. It types into the edit text and fires the IME search action. Results are read from
 * the pull-to-refresh list's adapter as game names or article titles, and the history and hot
 * lists are read from their BaseQuickAdapter data. Several tests reopen the activity and rely on
 * the keyword store to carry history from one instance to the next.
 */
package com.jalvaza.lewan.lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.meldario.lwyx.TestEnv;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSearchActivityTest {

    @Before
    public void noStoredKeywords() {
        // the keyword store outlives a test (the app's database helper is static)
        SearchHotKeyBeanDB.getInstance().deleteSearchKeyList(1);
        // Store 2 is the one the history tests read back, so leftovers from an earlier test would
        // change their order and counts.
        SearchHotKeyBeanDB.getInstance().deleteSearchKeyList(2);
    }

    /** Opens the search as the find page (type 1, games) or the information page (type 2, articles) does. */
    private static GameSearchActivity open(int type, String hotSearch) {
        Bundle bundle = new Bundle();
        bundle.putString("hot_search", hotSearch);
        bundle.putInt("type_search", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSearchActivity.class);
        // putExtras copies the bundle's entries into the intent, so the activity sees "hot_search"
        // and "type_search" as plain extras.
        intent.putExtras(bundle);
        GameSearchActivity a = Robolectric.buildActivity(GameSearchActivity.class, intent).setup().get();
        TestEnv.idle();
        return a;
    }

    /** Types a keyword and presses the keyboard's search key. */
    private static void search(GameSearchActivity a, String keyword) {
        EditText edit = a.findViewById(R.id.edt_search);
        edit.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH runs the edit text's action listener as the
        // keyboard's search key would, with no button involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static boolean showsCount(GameSearchActivity a, String count) {
        // contentEquals compares the shown CharSequence directly, so styled text still matches;
        // the wait succeeds once the count text equals the expected string.
        return TestEnv.idleUntil(() -> count.contentEquals(((TextView) a.findViewById(R.id.ibtn_result_text)).getText()), 5000);
    }

    private static ListView resultList(GameSearchActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lst_result)).getRefreshableView();
    }

    /**
     * Raw adapter positions include the header and footer. Any item that is neither a game nor an
     * article, null included, is skipped, so only result names remain.
     */
    private static List<Object> results(GameSearchActivity a) {
        ListAdapter adapter = resultList(a).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof GameListItemInfo) {
                rows.add(((GameListItemInfo) o).getName());
            } else if (o instanceof InformationInfo) {
                rows.add(((InformationInfo) o).getTitle());
            }
        }
        return rows;
    }

    /** The keywords that a keyed list (history or hot) shows. */
    private static List<String> keys(GameSearchActivity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        List<String> names = new ArrayList<>();
        // A list with no adapter yet yields an empty list instead of failing, so the waits that
        // call this can keep polling.
        if (list.getAdapter() != null) {
            for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                names.add(((SearchHotKeyBean) o).getName());
            }
        }
        return names;
    }

    @Test
    public void searchingAKeywordListsTheMatchingGamesAndOpensOne() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        search(a, "赛车");
        assertTrue(showsCount(a, "2个结果"));
        assertEquals(List.of("极速赛车", "漂移之王"), results(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lst_result).getVisibility());

        ListView list = resultList(a);
        // Position 1 is the first result after the header, so the intent must carry the first
        // listed game's id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
    }

    @Test
    public void searchingFromTheInformationPageListsMatchingArticlesAndOpensOne() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_ARTICLE, null);
        search(a, "攻略");
        ListView list = resultList(a);
        assertTrue(TestEnv.idleUntil(() -> !results(a).isEmpty(), 5000));
        assertEquals(List.of("星际远征新手攻略"), results(a));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("resource_id"));
    }

    @Test
    public void aKeywordWithNoMatchShowsTheEmptyState() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        search(a, "没有这个游戏");
        assertTrue(showsCount(a, "0个结果"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.err_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lst_result).getVisibility());
    }

    @Test
    public void pickingAHotKeywordSearchesIt() {
        // the find page stores the server's hot keywords (SearchAdKey) before it opens the search
        List<SearchHotKeyBean> hot = new ArrayList<>();
        for (String name : new String[]{"三国战记", "水果消消乐"}) {
            SearchHotKeyBean b = new SearchHotKeyBean();
            b.setName(name);
            hot.add(b);
        }
        // Stored before the activity opens, so it finds both hot keywords on start. The keyword's
        // index is then looked up by name rather than assumed.
        SearchHotKeyBeanDB.getInstance().setSearchHotKeyBeanInfo(hot);
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        assertTrue(TestEnv.idleUntil(() -> keys(a, R.id.searchMainHotList).size() == 2, 5000));
        RecyclerView hotList = a.findViewById(R.id.searchMainHotList);
        int at = keys(a, R.id.searchMainHotList).indexOf("三国战记");
        hotList.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertTrue(showsCount(a, "1个结果"));
        assertEquals(List.of("三国战记"), results(a));
        assertEquals("三国战记", ((EditText) a.findViewById(R.id.edt_search)).getText().toString());
    }

    @Test
    public void pickingAHotTagListsItsGames() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        RecyclerView tags = a.findViewById(R.id.searchMainHotTagList);
        assertTrue(TestEnv.idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 0, 5000));
        List<?> data = ((BaseQuickAdapter) tags.getAdapter()).getData();
        int at = -1;
        // Keeps the last tag with the wanted name; if none matches, at stays -1 and no view holder
        // is found for it.
        for (int i = 0; i < data.size(); i++) {
            if ("赛车竞速".equals(((HotTagItemBean) data.get(i)).getName())) {
                at = i;
            }
        }
        tags.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertTrue(TestEnv.idleUntil(() -> !results(a).isEmpty(), 5000));
        assertEquals(List.of("极速赛车", "漂移之王"), results(a));
        assertEquals("赛车竞速", ((EditText) a.findViewById(R.id.edt_search)).getText().toString());
    }

    @Test
    public void theHistoryKeepsEachKeywordOnceNewestFirstAndShowsTwoThenFive() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        // Seven searches with one repeat leave six distinct keywords, newest first: the last
        // search, then the repeated keyword, then the rest in reverse. The collapsed history shows
        // the first two and the expanded one the first five, so the oldest keyword never appears.
        for (String k : new String[]{"星际", "赛车", "三国", "农场", "地牢", "赛车", "方块"}) {
            search(a, k);
        }
        // a new visit reads the history back
        GameSearchActivity b = open(GameSearchActivity.TYPE_GAME, "星际远征");
        assertTrue(TestEnv.idleUntil(() -> !keys(b, R.id.searchMainHistoryList).isEmpty(), 5000));
        assertEquals(List.of("方块", "赛车"), keys(b, R.id.searchMainHistoryList));
        // Layout lets find reach the show-all button and tap act on it; after the tap the button
        // must be gone.
        TestEnv.layout(b.getWindow().getDecorView(), 720, 1280);
        TestEnv.tap(TestEnv.find(b.getWindow().getDecorView(), v -> v.getId() == R.id.searchMainBtnHistoryAll));
        assertEquals(List.of("方块", "赛车", "地牢", "农场", "三国"), keys(b, R.id.searchMainHistoryList));
        assertEquals(View.GONE, b.findViewById(R.id.searchMainBtnHistoryAll).getVisibility());
    }

    @Test
    public void deletingHistoryRowsClearsThem() {
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        search(a, "赛车");
        search(a, "三国");
        GameSearchActivity b = open(GameSearchActivity.TYPE_GAME, "星际远征");
        assertTrue(TestEnv.idleUntil(() -> keys(b, R.id.searchMainHistoryList).size() == 2, 5000));
        RecyclerView history = b.findViewById(R.id.searchMainHistoryList);
        // Row 0 is the newer keyword, so the first delete leaves the earlier search. The second
        // delete empties store 2, after which searchMainLine1 must be gone.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_search_history_del).performClick();
        TestEnv.idle();
        assertEquals(List.of("赛车"), keys(b, R.id.searchMainHistoryList));
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_search_history_del).performClick();
        TestEnv.idle();
        assertTrue(SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(2).isEmpty());
        assertEquals(View.GONE, b.findViewById(R.id.searchMainLine1).getVisibility());
    }

    @Test
    public void anEmptyKeywordSearchesTheHintOrAsksForInput() {
        // the find page passes its rotating hot keyword as the hint: an empty search looks for it
        GameSearchActivity a = open(GameSearchActivity.TYPE_GAME, "星际远征");
        // An empty text searches the hint passed as hot_search, so the one game with that name is
        // found.
        search(a, "");
        assertTrue(showsCount(a, "1个结果"));
        assertEquals(List.of("星际远征"), results(a));

        // with the default hint there is nothing to search: a toast asks for a keyword, by the button and the keyboard
        GameSearchActivity b = open(GameSearchActivity.TYPE_GAME, null);
        // With no hint, both the cancel button and a search of only spaces must show the same
        // toast, hence a count of two. Neither attempt shows results or adds to the stored
        // history.
        b.findViewById(R.id.btn_cancel).performClick();
        search(b, "  ");
        // The condition never holds, so this just idles for the whole 500 to let the toasts
        // appear; its result is not checked.
        TestEnv.idleUntil(() -> false, 500);
        assertEquals(b.getString(R.string.tp_baidu_search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, b.findViewById(R.id.lst_result).getVisibility());
        assertEquals(List.of("星际远征"), names(SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(2)));
    }

    private static List<String> names(List<SearchHotKeyBean> beans) {
        List<String> names = new ArrayList<>();
        for (SearchHotKeyBean b : beans) {
            names.add(b.getName());
        }
        return names;
    }
}
