/*
 * Exercises NavigateDbOperator's store of the hall's own games. It saves server answers per
 * package, reads them back as a map keyed by package and counts plays. sortMyGames orders the
 * installed games and records on the hall fragment which ordering it used. Each test starts from a
 * freshly built operator by clearing its singleton field through reflection.
 */
package com.jalvaza.lewan.lib.db.dbase;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;
import com.jalvaza.lewan.lib.mine.ui.SortableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NavigateDbOperatorTest {

    private NavigateDbOperator operator;

    @Before
    public void freshProcess() {
        // the singleton keeps its opened database for the life of the process; each test is a new process
        ReflectionHelpers.setStaticField(NavigateDbOperator.class, "sInstance", null);
        operator = NavigateDbOperator.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds only the three fields these tests read; everything else keeps its default.
     */
    private static Game_HallMyGameInfo game(String pkg, String appid, int players) {
        Game_HallMyGameInfo g = new Game_HallMyGameInfo();
        g.package_name = pkg;
        g.appid = appid;
        g.players = players;
        return g;
    }

    /**
     * Collects the package names in the order sortMyGames returns them; the same hall is passed
     * each time, so its sortType reflects the latest call.
     */
    private List<String> order(Map<String, Object> installed, Game_HallFragment hall) {
        List<String> out = new ArrayList<>();
        for (SortableItem item : operator.sortMyGames(operator.getDatabase(0), installed, hall)) {
            out.add(item.packageName);
        }
        return out;
    }

    @Test
    public void myGamesAreSavedOncePerPackageAndPlayedGamesComeFirst() {
        SQLiteDatabase db = operator.getDatabase(0);
        // the hall stores the server's answer for the installed games
        operator.saveMyGame(db, game("com.a", "1", 10));
        operator.saveMyGame(db, game("com.b", "2", 20));
        // A second save for com.b replaces the first instead of adding a row: two entries remain
        // and com.b reads 25 players.
        operator.saveMyGame(db, game("com.b", "2", 25));
        HashMap<String, Game_HallMyGameInfo> saved = operator.getMyGames(operator.getDatabase(1));
        assertEquals(2, saved.size());
        assertEquals(25, saved.get("com.b").players);

        Game_HallFragment hall = new Game_HallFragment();
        Map<String, Object> installed = new LinkedHashMap<>();
        installed.put("com.a", saved.get("com.a"));
        installed.put("com.b", saved.get("com.b"));
        // With no plays recorded the result keeps the map's insertion order, com.a before com.b
        // even though com.b has more players, and sortType is 3.
        assertEquals(List.of("com.a", "com.b"), order(installed, hall));
        assertEquals(3, hall.sortType);

        // starting a game from its detail page counts the play; the hall then lists it first
        assertEquals(1, operator.increasePlayCount(db, "com.b"));
        // The first recorded play returns a count of 1, which moves com.b ahead and switches
        // sortType to 2.
        assertEquals(List.of("com.b", "com.a"), order(installed, hall));
        assertEquals(2, hall.sortType);

        // com.c is installed but was never saved to the table; it is listed first and sortType
        // becomes 1.
        installed.put("com.c", game("com.c", "3", 1));
        assertEquals(List.of("com.c", "com.b", "com.a"), order(installed, hall));
        assertEquals(1, hall.sortType);
    }
}
