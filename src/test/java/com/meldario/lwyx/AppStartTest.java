package com.meldario.lwyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.meldario.lwyx.resource.VivoGame_MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start, as the launcher starts it: the splash hands over to the store's main screen, whose lists fill
 * from the stand-in, or in the community build to the community's. Also the README's start command: it writes what
 * the main screen shows to target/main-screen.txt and the community's to target/community-screen.txt (and .png
 * files where native graphics load).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheStoreWithItsListsFilled() throws Exception {
        View root = launch(VivoGame_MainActivity.class).getWindow().getDecorView();
        // the first game of the stand-in's data (stubs/server/data/games.json)
        boolean filled = TestEnv.idleUntil(() -> dump(root).contains("星际远征"), 20000);
        write(root, "main-screen");
        assertTrue(filled);
    }

    /** The community start: its posts fill the page beside the bottom bar; a tap on a poster opens their page. */
    @Test
    public void launcherOpensTheCommunityWithItsPostsShown() throws Exception {
        TestEnv.communityBuild();
        View root = launch(CommunityMainActivity.class).getWindow().getDecorView();
        RecyclerView posts = root.findViewById(com.meldario.libcommunity.R.id.frag_community_new_recyclerList);
        boolean shown = TestEnv.idleUntil(() -> TestEnv.layout(root, 720, 1280) && find(posts, com.meldario.libcommunity.R.id.communityPostUserImg) != null, 20000);
        write(root, "community-screen");
        assertTrue(shown);
        assertTrue(root.findViewById(com.meldario.libcommunity.R.id.game_replace_root).getHeight() > 1280 / 2);
        View avatar = find(posts, com.meldario.libcommunity.R.id.communityPostUserImg);
        assertTrue(avatar.getHeight() > 0);
        avatar.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
        UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, page).setup().get();
        ListAdapter list = ((ListView) user.findViewById(com.meldario.libcommunity.R.id.user_detailXListView)).getAdapter();
        assertTrue(TestEnv.idleUntil(() -> list.getCount() > 0, 5000));
        String uid = ((CommunityCommentItemBean) page.getParcelableExtra(UserDetailActivity.USER_DETAIL_BEAN_EXTRA)).getUid();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof CommunityCommentItemBean) {
                assertEquals(uid, ((CommunityCommentItemBean) list.getItem(i)).getUid());
            }
        }
    }

    /** The launcher's start: the splash hands over to the main screen of that class. */
    private static Activity launch(Class<? extends Activity> mainScreen) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashLoadingActivity.class);
        Activity splash = Robolectric.buildActivity(SplashLoadingActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(mainScreen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(mainScreen, next).setup().get();
    }

    private static View find(View root, int id) {
        return TestEnv.find(root, v -> v.getId() == id);
    }

    /** Writes what the screen shows to target/NAME.txt, and target/NAME.png where native graphics load. */
    private static void write(View root, String name) throws Exception {
        Files.write(new File("target/" + name + ".txt").toPath(), dump(root).getBytes(StandardCharsets.UTF_8));
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            TestEnv.layout(root, 1080, 1920);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The visible views, one a line, indented by depth, with their text. */
    static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
