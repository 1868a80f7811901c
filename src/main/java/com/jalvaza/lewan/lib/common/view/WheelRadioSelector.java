/*
 * Shows a single-choice list in code-built views and returns the picked index. onCreate reads the
 * title, the items and the preselected index from the launching intent, then builds a title and a
 * radio group. The first change in the group's checked button stores the index as the result and
 * closes the activity.
 */
package com.jalvaza.lewan.lib.common.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 单选框页面：显示 extra_titile 标题和 extra_item_list 各项，预选 extra_selected_item_index。
 * 选中一项即以 RESULT_OK 返回，结果中 extra_selected_item_index 为所选下标；返回键取消。
 */
public class WheelRadioSelector extends Activity {

    public static final String EXTRA_ITEM_LIST = "extra_item_list";
    public static final String EXTRA_SELECTED_ITEM_INDEX = "extra_selected_item_index";
    /**
     * Callers must pass the title under exactly this key string.
     */
    public static final String EXTRA_TITLE = "extra_titile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] items = intent.getStringArrayExtra(EXTRA_ITEM_LIST);
        // The default of -1 means nothing is preselected.
        int selected = intent.getIntExtra(EXTRA_SELECTED_ITEM_INDEX, -1);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // A missing list yields an empty group, so only the title is shown.
        if (items == null) {
            items = new String[0];
        }

        // 16 dp padding in pixels; buttons use half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF2E2E2E);
        // The title row is hidden when no title is passed.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        final RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1, so for any item the index equals the id minus 1; the third item
            // (index 2) gets id 3.
            button.setId(i + 1);
            button.setText(items[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            group.addView(button);
        }
        // An out-of-range preselection is ignored rather than checking a wrong button.
        if (selected >= 0 && selected < items.length) {
            group.check(selected + 1);
        }
        // The listener is attached after the preselection; attached earlier, check() would fire it
        // and close the activity at once.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Intent result = new Intent();
                // Converts the button id back to the item index.
                result.putExtra(EXTRA_SELECTED_ITEM_INDEX, checkedId - 1);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(group);
        setContentView(root);
    }
}
