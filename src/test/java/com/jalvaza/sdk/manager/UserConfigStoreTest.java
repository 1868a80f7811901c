/*
 * Exercises the UserConfigStore singleton through UserConfigRepository, the list of stored
 * accounts. saveAll with an empty list resets it, and saveUser puts an account at the front,
 * replacing any entry with the same short uid. filterByUid and containsUid look entries up, and
 * removeUser drops one by uid. names() turns readAll into "username:password" strings, so one
 * assert checks order, duplicates and the latest password together. The second test checks that
 * saving leaves no file at a fixed path on external storage.
 */
package com.jalvaza.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.contract.UserConfigRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The stored user list that the login dialogs offer: newest first, one entry per account, removal. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigStoreTest {

    /**
     * Sets only short uid, name and password; the removal test passes blank name and password, so
     * entries are matched by short uid.
     */
    private static UserInfo user(String shortUid, String name, String password) {
        UserInfo u = new UserInfo();
        u.setShort_uid(shortUid);
        u.setUsername(name);
        u.setPassword(password);
        return u;
    }

    /**
     * Reads through getInstance each time, so it reports what the singleton holds after the calls
     * just made.
     */
    private static List<String> names() {
        List<String> out = new ArrayList<>();
        for (UserInfo u : UserConfigStore.getInstance().readAll()) {
            out.add(u.getUsername() + ":" + u.getPassword());
        }
        return out;
    }

    @Test
    public void keepsAccountsNewestFirstWithoutDuplicatesAndRemovesThem() {
        // a phone with its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserConfigRepository store = UserConfigStore.getInstance();
        // Starts from an empty list whatever an earlier test left in the shared singleton.
        store.saveAll(new ArrayList<>());
        store.saveUser(user("1", "alice", "a1"));
        store.saveUser(user("2", "bob", "b1"));
        store.saveUser(user("3", "carol", "c1"));
        // Each save goes to the front, so three saves read back in reverse order.
        assertEquals(List.of("carol:c1", "bob:b1", "alice:a1"), names());

        // signing in again moves the account to the front and keeps its latest details, once
        store.saveUser(user("1", "alice", "a2"));
        // Alice's entry moves to the front with password a2, and the list still has three entries,
        // not four.
        assertEquals(List.of("alice:a2", "carol:c1", "bob:b1"), names());
        assertEquals("alice", store.filterByUid("1").get(0).getUsername());
        assertTrue(store.filterByUid("9").isEmpty());
        assertTrue(store.containsUid("2"));

        // Name and password are blank here; removal still succeeds because only uid 2 has to
        // match.
        store.removeUser(user("2", "", ""));
        assertEquals(List.of("alice:a2", "carol:c1"), names());
        assertFalse(store.containsUid("2"));
    }

    @Test
    public void keepsAccountsOutOfSharedStorage() {
        // With storage reported as mounted, writing to external storage would be possible, so the
        // missing file shows the store does not use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserConfigStore.getInstance().saveAll(new ArrayList<>());
        UserConfigStore.getInstance().saveUser(user("1", "alice", "a1"));
        assertEquals(List.of("alice:a1"), names());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "lewan/sdk/config/lewanUser.config").exists());
    }
}
