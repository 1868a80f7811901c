/*
 * Lets a pager nested inside the outer parentViewPager hand horizontal swipes to the parent only
 * at its edges. On ACTION_DOWN the parent is barred from intercepting. The first move past 5 px
 * then either frees the parent (a rightward drag on page 0) or keeps it barred and posts
 * MSG_OVERSCROLL_END to the handler (a leftward drag on the last page). All events still reach the
 * normal ViewPager handling.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 发现页面子的ViewPage，目的是判断手指滑动的方向，来控制父ViewPager是否要消费事件
 *
 */
public class Find_ChildViewPager extends ViewPager {
	
	/**
	 * Static, so one parent is shared by every instance; while it is null, no coordination
	 * happens.
	 */
	public static ViewPager parentViewPager;
	
	//默认是子ViewPager能够处理滑动
	private int dragState = 1;
	
	private float downX;
	
	public static final int MSG_OVERSCROLL_END = 123;
	
	private Handler handler;
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}

	public Find_ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(parentViewPager!=null){
			
			float x = ev.getX();
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				//此处只是开始滑动的时候，我们暂时不允许父ViewPager拦截事件
				parentViewPager.requestDisallowInterceptTouchEvent(true);
				dragState = 1; //让子ViewPager先处理
				
				downX = x;
				
				break;

			case MotionEvent.ACTION_MOVE:
				
				if(dragState==1){
					
					// Example: a down at x=100 and a move to x=106 on page 0 give 6 > 5, so the
					// parent may intercept; setting dragState to 0 stops later moves from deciding
					// again.
					if(x-downX > 5 && getCurrentItem()==0){
						//手指向右边移动
						
						//当前已经是第一个位置，则允许父ViewPager拦截Move事件
						dragState = 0;
						parentViewPager.requestDisallowInterceptTouchEvent(false);
					}
					
					if(x-downX < -5 && getCurrentItem()==getAdapter().getCount()-1){
						//手指向左移动
						dragState = 0;
						parentViewPager.requestDisallowInterceptTouchEvent(true);
						
						// setHandler must have been called before this path runs.
						handler.sendEmptyMessage(MSG_OVERSCROLL_END);
					}
				}
				
				break;

			case MotionEvent.ACTION_UP:
				
				parentViewPager.requestDisallowInterceptTouchEvent(false);
				parentViewPager.requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_CANCEL:
				
				parentViewPager.requestDisallowInterceptTouchEvent(true);
				break;

			default:
				break;
			}
		}
		
		return super.dispatchTouchEvent(ev);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
