/*
 * Shows one game's gifts. It reads a gift from the intent and titles the screen with that gift's
 * game name, or with a fixed string when the gift has no game. It then puts a
 * RelevantGiftFragment, given the gift's resource id, gift id and the gift itself, into the layout
 * container.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.os.Message;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

/**
 * 一个游戏的全部礼包：由 extra "extras_gift"（该游戏的某个礼包）得到游戏，列表由 RelevantGiftFragment(2) 加载。
 */
public class GiftGameDetailActivity extends NewBaseFragmentActivity {

    public static final String EXTRAS_GIFT = "extras_gift";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_game_detail;
    }

    @Override
    protected void initView() {
        // The extra must be present; otherwise gift is null and the next line throws.
        GiftListItemInfo gift = (GiftListItemInfo) getIntent().getSerializableExtra(EXTRAS_GIFT);
        if (gift.getResource() != null) {
            setCenterTitle(gift.getResource().getName());
        } else {
            setCenterTitle(R.string.gift_game_detail_title);
        }
        // The argument 2 is passed through unchanged to RelevantGiftFragment.
        RelevantGiftFragment fragment = new RelevantGiftFragment(2);
        fragment.setResourceId(gift.getResource_id());
        fragment.setGiftId(gift.getId());
        fragment.setGiftInfo(gift);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_gift_game_detail, fragment)
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
