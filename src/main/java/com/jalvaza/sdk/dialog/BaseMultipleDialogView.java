/*
 * Tab switching inside a dialog, using child fragments kept in a list with a current index. The
 * first fragment replaces the container's contents; later ones are added to the list once and
 * switched to by index. Switching hides the current fragment and shows the target.
 */
package com.jalvaza.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;

import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultipleDialogView<P> extends BaseDialogNewView {
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, so the first fragment shown through showFragment is the current one.
     */
    private int currentIndex = 0;

    // 此类主要处理页面tab 切换要素

    public void showFragment(String id, Fragment target) {
        // The first show replaces whatever is in the container; later shows add the fragment to
        // the list if needed and switch to it.
        if (fragments.isEmpty()) {
            fragments.add(target);// 当前tab目标界面
            FragmentTransaction fragmentTransaction = beginChildTransaction();
            fragmentTransaction.replace(ResourceUtil.getIdentifier(mActivity,"id", id), target);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            addAndShowFragment(id, target);
        }
    }

    public void addAndShowFragment(String id, Fragment target) {
        if (!fragments.contains(target)) {
            fragments.add(target);
        }
        // Duplicates are skipped, so indexOf gives the fragment's single stored position.
        switchFragment(id, fragments.indexOf(target));
    }

    public void switchFragment(String id, int index) {
        // Switching to the current index does nothing. Otherwise the hide/show and the add are
        // committed as two separate child transactions.
        if (currentIndex != index) {
            Fragment fragment = fragments.get(index);
            FragmentTransaction ft = beginChildTransaction();
            if (fragment.isAdded()) {
                // onResume is called directly, because hiding and showing a fragment does not run
                // its lifecycle callbacks.
                fragment.onResume(); // 启动目标tab的onResume()
            } else {
                ft.add(ResourceUtil.getIdentifier(mActivity,"id", id), fragment);
            }
            setCurrentIndex(index);
            ft.commitAllowingStateLoss();
        }
    }

    private void setCurrentIndex(int index) {
        // This runs its own transaction, so hide and show are committed independently of the
        // caller's transaction, and currentIndex changes only after that commit is queued.
        FragmentTransaction fragmentTransaction = beginChildTransaction();
        if (currentIndex != index) {
            Fragment currentFragment = fragments.get(currentIndex);
            fragmentTransaction.hide(currentFragment);
            Fragment showFragment = fragments.get(index);
            fragmentTransaction.show(showFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentIndex = index;
        }
    }

    private FragmentTransaction beginChildTransaction() {
        return getChildFragmentManager().beginTransaction();
    }
}
