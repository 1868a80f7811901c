/*
 * Process-wide registry of activities in the order they were pushed, created on first getInstance.
 * The top entry is the most recent push. finishAll repeatedly finishes and removes the top until
 * the stack is empty.
 */
package com.lib.base.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 描述： Activity管理类
 */

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activities;
    
    public static ActivityStack getInstance(){
        if(instance==null){
            instance = new ActivityStack();
        }
        return instance;
    }

    // 入栈
    public void push(Activity activity){
        if(activities==null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    // 获取栈顶元素
    public Activity peek(){
        // Throws if nothing has ever been pushed or the stack is empty.
        return activities.lastElement();
    }

    // finish指定Activity
    public void finishActivity(Activity activity){
        // Only acts when the stack holds entries; the activity is finished and then removed, and
        // removing one that is not in the stack changes nothing.
        if(activities!=null && activities.size()>0 && activity != null){
            activity.finish();
            activities.remove(activity);
        }
    }

    // 根据指定类名查找对应Activity实例
    public Activity findActivity(String activityClassName) {
        try {
            Class clz = Class.forName(activityClassName);

            // Returns the first match in push order, comparing exact classes, so a subclass
            // instance does not match its parent's name.
            for (Activity activity : activities) {
                if (activity.getClass().equals(clz)) {
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    // finish所有Activities
    public void finishAll(){
        if(activities!=null){
            // The loop ends because each finishActivity call removes the current top.
            while (activities.size() > 0) {
                Activity activity = peek();
                if(activity == null){
                    break;
                }
                finishActivity(activity);
            }
        }
    }
}
