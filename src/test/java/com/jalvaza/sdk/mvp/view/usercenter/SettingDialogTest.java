/*
 * Checks what signing in sets up for message pushes. A newly registered user is signed in, and the
 * test checks the repeating alarm that targets MsgPushService. It then runs that service by hand
 * with the alarm's intent and waits for a notification counting the unread messages. Finally it
 * finds the SpiritMenu ball on the game's decor view and checks that its point flag is set.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.service.MsgPushService;
import com.jalvaza.sdk.widget.spiritmenu.SpiritMenu;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The SDK's one setting, the message push (SettingDialog.setPushEnabled), as signing in through the SDK turns it on. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    private Activity game;

    @After
    public void tearDown() {
        DialogManager.getInstance().dismissAll();
        LewanSDK.getInstance().releaseLewanSdk();
    }

    @Test
    public void signingInTurnsThePushOnWhichCountsUnreadMessagesNotifiesAndMarksTheBall() {
        // a new user, whose messages are all unread whatever other tests read
        game = TestEnv.sdkSignIn(TestEnv.registerUser("123456"), "123456");
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // After sign-in, the next scheduled alarm is taken to be the push alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The interval is 30 * 60 * 1000 = 1,800,000 ms, that is, 30 minutes.
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        // The pending intent's saved intent shows which component the alarm would start.
        Intent push = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MsgPushService.class.getName(), push.getComponent().getClassName());

        // Robolectric records alarms but does not fire them, so the service is created and started
        // directly with that intent (flags 0, start id 1).
        Robolectric.buildService(MsgPushService.class, push).create().startCommand(0, 1);
        NotificationManager notes = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestEnv.idleUntil(() -> !shadowOf(notes).getAllNotifications().isEmpty(), 5000));
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertTrue(String.valueOf(shadowOf(note).getContentText()),
                String.valueOf(shadowOf(note).getContentText()).matches("您有\\d+条未读消息"));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        SpiritMenu ball = null;
        // If several SpiritMenu children are present, the last one is checked.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpiritMenu) {
                ball = (SpiritMenu) decor.getChildAt(i);
            }
        }
        assertTrue(ball.isHasPoint());
    }
}
