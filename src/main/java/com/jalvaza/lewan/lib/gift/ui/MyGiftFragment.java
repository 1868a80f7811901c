/*
 * Shows two gift lists under a pair of tab buttons and switches between them as child fragments.
 * initView2 finds the buttons. initData2 then builds both list fragments, gives each an image
 * footer and a gift type, and shows the left one. Clicking a tab restyles both buttons to mark the
 * chosen one and calls switchFragment. switchFragment adds a fragment on first use; after that it
 * only hides the current fragment and shows the other. The decoded footer bitmap is recycled in
 * onDestroy.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.util.BitmapUtil;

public class MyGiftFragment extends BaseFragment {
	private Button leftButton;
	private Button rightButton;
	private GiftListFragment leftFragment;
	private GiftListFragment rightFragment;
	/**
	 * Fragment currently shown; null until the first switch, so nothing is hidden that time.
	 */
	private Fragment currentFragment;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_my_gift;
	}

	private Context context;
	private Bitmap bitmap;
	@Override
	protected void initView2() {
		context = getActivity();
		leftButton = (Button) findView(R.id.btn_left);
		rightButton = (Button) findView(R.id.btn_right);
	}

	@Override
	protected void initData2() {
		leftFragment = new GiftListFragment(5);
		rightFragment = new GiftListFragment(6);
		ImageView view = new ImageView(context);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels, so a sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),R.drawable.long_click_delete_gift,options);
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options, -1,272*100);
		options.inJustDecodeBounds = false;
		try{
		 // If this decode runs out of memory, the error is swallowed and the footer image stays
		 // blank.
		 bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.long_click_delete_gift, options);
		view.setImageBitmap(bitmap);
		}catch(OutOfMemoryError e){
			
		}
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		TextView textView = new TextView(context);
		textView.setText(R.string.online_game_tv_gift_booked_tips);
		textView.setTextColor(getResources().getColor(R.color.color_676767));
		textView.setGravity(Gravity.CENTER);
		rightFragment.setFooterView(view);
		leftFragment.setFooterView(view);
		leftFragment.setGiftType(0);
		rightFragment.setGiftType(1);
		switchFragment(leftFragment);
	}

	private void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// A fragment that was already added is only shown again, with onResume called directly,
		// because hiding and showing a fragment does not resume it.
		if (!fragment.isAdded()) {
			ft.add(R.id.fl_content_fragment_my_gift, fragment);
		} else {
			fragment.onResume();
		}
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		ft.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the host's state was
		// saved.
		ft.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	@Override
	public void doAfterReConnectNewWork() {

	}

	@Override
	protected void onViewClick(View v, int location) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			leftButton.setBackgroundResource(R.drawable.app_tab_left_select);
			leftButton.setTextColor(getResources()
					.getColor(R.color.color_249dec));
			rightButton.setBackgroundResource(R.drawable.app_tab_right_normal);
			rightButton.setTextColor(getResources()
					.getColor(R.color.color_858585));
			switchFragment(leftFragment);
		} else if (id == R.id.btn_right) {
			leftButton.setBackgroundResource(R.drawable.app_tab_left_normal);
			leftButton.setTextColor(getResources()
					.getColor(R.color.color_858585));
			rightButton
					.setBackgroundResource(R.drawable.app_tab_right_select);
			rightButton
					.setTextColor(getResources().getColor(R.color.color_249dec));
			
			switchFragment(rightFragment);
		}
		super.onClick(v);
	}

	@Override
	public void onDestroy() {
		// Guarded so that a bitmap which failed to decode, or was already recycled, is skipped.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
}
