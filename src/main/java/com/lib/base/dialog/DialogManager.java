/*
 * Process-wide registry of open dialog fragments, kept as a static stack in push order so callers
 * can reach the newest one or close them all. BaseDialogView pushes each dialog when it is
 * created, and the dismiss methods remove an entry before dismissing it.
 */
package com.lib.base.dialog;

import android.support.v4.app.DialogFragment;

import java.util.Stack;

public class DialogManager {

    private static DialogManager instance;

    /**
     * Created together with the first instance; the last element is the most recently pushed
     * dialog.
     */
    private static Stack<DialogFragment> dialogStack;

    private DialogManager(){}

    public static DialogManager getInstance(){
        if (instance == null){
            instance = new DialogManager();
            if(dialogStack == null)
                dialogStack = new Stack<>();
        }
        return instance;
    }

    public void push(DialogFragment fragment){
        dialogStack.add(fragment);
    }

    public void dismissTop(){
        // lastElement throws NoSuchElementException on an empty stack, and the same holds for
        // peekTop.
        dismiss(dialogStack.lastElement());
    }

    public DialogFragment peekTop(){
        return dialogStack.lastElement();
    }

    public void dismiss(DialogFragment fragment) {
        if(fragment != null){
            // Removes only the first matching entry, so a fragment pushed twice keeps one entry.
            dialogStack.remove(fragment);
            fragment.dismiss();
        }
    }

    /**
     * Same as dismiss, but does not throw when state was already saved.
     */
    public void dismissSafely(DialogFragment fragment){
        if(fragment != null){
            dialogStack.remove(fragment);
            fragment.dismissAllowingStateLoss();
        }
    }

    public void dismissAll(){
        int size = dialogStack.size();
        // Dismisses from oldest to newest, then clears every entry at once, including nulls.
        for (int i = 0; i < size; i++) {
            if(dialogStack.get(i) != null)
                dialogStack.get(i).dismiss();
        }
        dialogStack.clear();
    }
}
