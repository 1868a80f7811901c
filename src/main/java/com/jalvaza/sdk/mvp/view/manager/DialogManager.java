/*
 * Keeps registered dialogs in a list in registration order, with the last entry as the top. The
 * list is read or changed only while holding the instance lock, and dialogs are dismissed after
 * the lock is released. dismissFragment skips any dialog that is no longer added.
 */
package com.jalvaza.sdk.mvp.view.manager;

import android.app.Dialog;
import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 弹窗栈：BaseDialogNewView 创建时登记，后打开的在栈顶。
 * 各种“移除/关闭”的写法（remove、removeDialog、unregister、close、closeDialog、dismissDialog、
 * popDialog、pushDialog、goBack）都是关闭该弹窗并从栈中移除；dismiss、dismissTop、dismissTopDialog
 * 关闭栈顶弹窗；dismissAll、closeAll 关闭全部。
 */
public class DialogManager {

    private final List<DialogFragment> dialogs = new ArrayList<>();

    private DialogManager() {
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first loads InstanceHolder, which gives one shared manager.
         */
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** 登记弹窗（重复登记不会重复入栈） */
    public synchronized void addDialog(DialogFragment dialog) {
        // Fragments compare by identity, so the same instance enters the list only once, and null
        // is ignored.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void add(DialogFragment dialog) {
        addDialog(dialog);
    }

    /** 关闭该弹窗并从栈中移除 */
    public void removeDialog(DialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        synchronized (this) {
            // Removed from the list even if it is not showing; a dialog that was never in the list
            // is still dismissed below.
            dialogs.remove(dialog);
        }
        dismissFragment(dialog);
    }

    public void remove(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void unregister(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void close(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void closeDialog(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void dismissDialog(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void popDialog(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void pushDialog(DialogFragment dialog) {
        removeDialog(dialog);
    }

    public void goBack(DialogFragment dialog) {
        removeDialog(dialog);
    }

    /** 关闭并移除某个类的全部弹窗 */
    public void removeByClass(Class<? extends DialogFragment> cls) {
        // Matches are collected and removed under the lock, then dismissed outside it. isInstance
        // also matches subclasses, so passing a base class closes every dialog derived from it.
        List<DialogFragment> matched = new ArrayList<>();
        synchronized (this) {
            for (DialogFragment dialog : dialogs) {
                if (cls.isInstance(dialog)) {
                    matched.add(dialog);
                }
            }
            dialogs.removeAll(matched);
        }
        for (DialogFragment dialog : matched) {
            dismissFragment(dialog);
        }
    }

    /** 栈中最后登记、仍在显示的该类弹窗，没有时返回 null */
    public synchronized DialogFragment getDialog(Class<? extends DialogFragment> cls) {
        // Walks from the top down and skips entries that are no longer added, so the newest
        // visible match wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isAdded()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public DialogFragment findDialog(Class<? extends DialogFragment> cls) {
        return getDialog(cls);
    }

    /** 让已登记的该类弹窗重新显示出来 */
    public void showDialog(Class<? extends DialogFragment> cls) {
        DialogFragment fragment = getDialog(cls);
        if (fragment != null) {
            Dialog dialog = fragment.getDialog();
            // Only a created, hidden dialog is shown again; one that is already showing or has no
            // Dialog yet is left alone.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /** 关闭栈顶弹窗（已被用户关掉、不再显示的登记项跳过） */
    public void dismissTopDialog() {
        DialogFragment top = null;
        synchronized (this) {
            // Pops from the top until an entry is still added, dropping stale entries on the way.
            // With [A shown, B closed, C closed], C and B are discarded, A is dismissed, and the
            // list ends empty.
            while (!dialogs.isEmpty() && top == null) {
                DialogFragment last = dialogs.remove(dialogs.size() - 1);
                if (last.isAdded()) {
                    top = last;
                }
            }
        }
        if (top != null) {
            dismissFragment(top);
        }
    }

    public void dismissTop() {
        dismissTopDialog();
    }

    public void dismiss() {
        dismissTopDialog();
    }

    /** 关闭全部弹窗 */
    public void dismissAll() {
        List<DialogFragment> all;
        synchronized (this) {
            // Works on a snapshot: dialogs registered while these are being dismissed go into the
            // cleared list and are not closed by this call.
            all = new ArrayList<>(dialogs);
            dialogs.clear();
        }
        // Dismissed newest first, the reverse of registration order.
        for (int i = all.size() - 1; i >= 0; i--) {
            dismissFragment(all.get(i));
        }
    }

    public void closeAll() {
        dismissAll();
    }

    private void dismissFragment(DialogFragment dialog) {
        if (dialog.isAdded()) {
            // The state-loss variant, so dismissing after the host has saved its state does not
            // throw.
            dialog.dismissAllowingStateLoss();
        }
    }
}
