/*
 * Abstract base for support-library fragments that inflates the subclass layout in onCreateView
 * and stores it in rootView. It then calls initView2 before initData2, so data setup can already
 * reach views through findView. Clicks on views that use this fragment as their listener are
 * forwarded to onViewClick with the view id.
 */
package com.jalvaza.lewan.lib.common.component;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener {
    private static final String TAG = "com.jalvaza.lewan.lib.common.component.BaseFragment";
    public abstract int getLayoutId();
    protected abstract void onViewClick(View view, int viewId);
    protected abstract void initView2();
    protected abstract void initData2();

    protected View rootView = null;

    public abstract void doAfterReConnectNewWork();
    private static long lastClickTime;


	/**
	 * 判断是否是连续两次点击事件
	 **/
    public static boolean isDoubleClick() {
        // Returns true when called less than 1000 ms after the last accepted call. lastClickTime
        // is updated only on a false result, so calls at 5000, 5600 and 6100 ms return false,
        // true, false: 6100 is 1100 ms after 5000. The field is static, so every fragment shares
        // one window.
        long time = SystemClock.uptimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initView2 runs because findView reads it; calling findView
        // before onCreateView throws on the null rootView.
        rootView = inflater.from(getActivity()).inflate(getLayoutId(),
                null);
        initView2();
        initData2();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onClick(View view) {
        onViewClick(view, view.getId());
    }

};
