/*
 * Checks data kept through the app's content provider. In SearchHotKeyBeanDB's keyword rows, type
 * 2 holds searched keywords and type 1 the hot list. A direct ContentResolver query binds a
 * selection argument, and AccountManager keeps a list of locally saved accounts. Each check writes
 * through the singleton helpers and reads back through the same helpers or the resolver.
 */
package com.jalvaza.lewan.lib.db.dbase.cprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * Names of one type, in the order getSearchHotKeyBeanInfo returns them.
     */
    private static List<String> names(int type) {
        List<String> out = new ArrayList<>();
        for (SearchHotKeyBean b : SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(type)) {
            out.add(b.getName());
        }
        return out;
    }

    private static SearchHotKeyBean hot(String name) {
        SearchHotKeyBean b = new SearchHotKeyBean();
        b.setName(name);
        return b;
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeywordApartFromTheHotList() {
        SearchHotKeyBeanDB db = SearchHotKeyBeanDB.getInstance();
        // the search screens add what was searched (type 2); the main screen stores the server's hot words (type 1)
        db.insertKey("三国", 2);
        // A keyword holding a single quote has to survive both storing and the later delete by
        // name.
        db.insertKey("仙侠's", 2);
        // The repeat adds no row and does not move 三国 forward: the expected order below puts the
        // later 仙侠's first.
        db.insertKey("三国", 2);
        // Writing the hot list leaves the type 2 rows untouched.
        db.setSearchHotKeyBeanInfo(List.of(hot("传奇"), hot("消除")));
        assertEquals(List.of("仙侠's", "三国"), names(2));
        assertEquals(List.of("传奇", "消除"), names(1));

        // A new hot list replaces the whole previous one: 传奇 and 消除 are gone afterwards.
        db.setSearchHotKeyBeanInfo(List.of(hot("赛车")));
        // Deleting by name and type removes only that keyword from the history and leaves the hot
        // list alone.
        db.deleteSearchKeyWithName("仙侠's", 2);
        assertEquals(List.of("三国"), names(2));
        assertEquals(List.of("赛车"), names(1));
    }

    @Test
    public void aQueryBindsItsSelectionArguments() {
        SearchHotKeyBeanDB.getInstance().insertKey("三国", 2);
        SearchHotKeyBeanDB.getInstance().insertKey("仙侠", 2);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DatabaseConfig.HOT_SEARCH_KEY_URI,
                null, "name = ?", new String[]{"仙侠"}, null);
        // Both keywords are stored, so a count of 1 shows the "?" was bound to 仙侠 rather than
        // ignored.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void signedInAccountsAreKeptForTheAccountSwitcher() {
        UserInfo user = new UserInfo();
        user.setShort_uid("10001");
        user.setUid("880001");
        user.setUsername("player1");
        user.setToken("tk1");
        AccountManager.getInstance().saveUserInfoToLocal(user);
        user.setToken("tk2");
        // Saving the same account again with a new token updates its entry: one entry remains,
        // holding tk2.
        AccountManager.getInstance().saveUserInfoToLocal(user);

        List<UserInfo> kept = AccountManager.getInstance().getLocalUserInfos();
        assertEquals(1, kept.size());
        assertEquals("tk2", kept.get(0).getToken());
        assertEquals("player1", AccountManager.getInstance().getUserInfoWithId("10001").getUsername());

        // Deleting by short uid clears both the list and the lookup by id.
        AccountManager.getInstance().deleteUserDataWithShortUid("10001");
        assertEquals(0, AccountManager.getInstance().getLocalUserInfos().size());
        assertNull(AccountManager.getInstance().getUserInfoWithId("10001"));
    }
}
