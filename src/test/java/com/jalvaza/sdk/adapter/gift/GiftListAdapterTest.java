/*
 * Renders one GiftListAdapter row for each of four gift statuses under Robolectric and checks the
 * three texts each row shows. The four gifts differ only by status code, which also goes into
 * their id, name and key. The adapter builds each row through getView with no recycled view. The
 * test then reads the row's button, content line and count line by resource name.
 */
package com.jalvaza.sdk.adapter.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.mvp.view.enums.GiftOperateStatus;
import com.jalvaza.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftListAdapterTest {

    /** Each GiftOperateStatus shows its own button and its own line: progress, key, or times shaken. */
    @Test
    public void eachGiftStatusShowsItsButtonAndLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftOperateStatus[] statuses = {GiftOperateStatus.STATUS_RECEIVE, GiftOperateStatus.STATUS_RECEIVED,
                GiftOperateStatus.STATUS_AMOY_NO, GiftOperateStatus.STATUS_RECEIVED_WASH};
        List<GiftItemData> gifts = new ArrayList<>();
        for (GiftOperateStatus status : statuses) {
            GiftItemData gift = new GiftItemData();
            // Id, name and key all carry the status code, so an expected key such as KEY-1 or
            // KEY-5 shows which status built the row.
            gift.setId("40" + status.getCode());
            gift.setName("礼包" + status.getCode());
            gift.setType("0");
            gift.setCard_status(status.getCode());
            // The description is HTML, and the expected content line is its text without tags.
            gift.setDescription("<p>金币x1000</p>");
            gift.setUser_code("KEY-" + status.getCode());
            // The percentage 40 and the count 3 reappear in the expected count lines for the
            // receive status and the AMOY_NO status.
            gift.setReceive_code_percentage(40);
            gift.setTao_num(3);
            gift.setStart_time("2026-12-01");
            gift.setEnd_time("2027-01-01");
            gifts.add(gift);
        }
        GiftListAdapter adapter = new GiftListAdapter(activity, gifts);
        ListView parent = new ListView(activity);
        // Expected texts, in the same order as statuses: button, content line, count line. The two
        // received statuses show the copy button and the key. Of those two, the first shows the
        // end time and the wash status shows the start time.
        String[][] shown = {{"领取", "金币x1000", "已领取40%"}, {"复制", "礼包码：KEY-1", "截止:2027-01-01"},
                {"淘号", "金币x1000", "已淘号3次"}, {"复制", "礼包码：KEY-5", "领取日期:2026-12-01"}};
        for (int i = 0; i < statuses.length; i++) {
            // A null convertView makes the adapter build a fresh row for every position.
            View row = adapter.getView(i, null, parent);
            assertEquals(statuses[i].name(), shown[i][0], text(activity, row, "tv_function_item_gift_list"));
            // Trimmed, so whitespace around the rendered description does not decide the match.
            assertEquals(statuses[i].name(), shown[i][1], text(activity, row, "tv_gift_content_item_gift_list").trim());
            assertEquals(statuses[i].name(), shown[i][2], text(activity, row, "tv_gift_num_item_gift_list"));
        }
    }

    /**
     * Turns the id name into a numeric id at run time through ResourceUtil. A view missing from
     * the row ends in a NullPointerException rather than an assertion message.
     */
    private static String text(Activity activity, View row, String id) {
        return ((TextView) row.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }
}
