/*
 * Keeps live fragments keyed by pager position, so callers can reach a page through
 * getCachedFragment. getItem asks the subclass for a new fragment and records it, and destroyItem
 * removes the entry. saveState stores the superclass state along with each recorded fragment,
 * through FragmentManager.putFragment, under a key built from its index, plus an array of their
 * positions. restoreState reads these back into the map before passing the nested superclass state
 * on.
 */
package com.lib.base.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 描述： List of pages for the ViewPager which restores itself on re-creation.
 */

public abstract class BaseStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String SUPER_STATE_KEY = "superState";
    private static final String PAGES_KEY       = "pages";
    private static final String PAGE_POSITIONS_KEY = "pagePositions";
    private static final String PAGE_KEY_PREFIX = "page:";

    private FragmentManager fragmentManager;
    /**
     * Sparse map from position to fragment; it holds only pages created through getItem or
     * restored, and not yet destroyed.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public BaseStatePagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Parcelable saveState() {
        final Parcelable superState = super.saveState();
        final Bundle state = new Bundle();

        state.putParcelable(SUPER_STATE_KEY, superState);
        // The count is always saved, even when it is zero; the positions array is written only
        // when at least one page exists.
        state.putInt(PAGES_KEY, this.fragments.size());
        if (fragments.size() > 0) {
            final int[] positions = new int[fragments.size()];
            for (int i = 0; i < fragments.size(); ++i) {
                // i is the index; each page's position is saved alongside in the positions array.
                // For example, pages 3, 4 and 5 are saved as page:0, page:1 and page:2.
                positions[i] = this.fragments.keyAt(i);
                final Fragment page = this.fragments.valueAt(i);
                fragmentManager.putFragment(state, getPageKey(i), page);
            }
            state.putIntArray(PAGE_POSITIONS_KEY, positions);
        }
        return state;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        // The cast assumes the Parcelable came from saveState above.
        final Bundle bundlestate = (Bundle) state;
        final int pages = bundlestate.getInt(PAGES_KEY);
        final int[] positions = bundlestate.getIntArray(PAGE_POSITIONS_KEY);

        if (pages > 0) {
            for (int i = 0; i < pages; ++i) {
                final Fragment page = fragmentManager.getFragment(bundlestate, getPageKey(i));
                // Without a positions array each index is used as its own position; for example,
                // pages=2 restores entries at 0 and 1.
                this.fragments.put(positions != null ? positions[i] : i, page);
            }
        }

        // The superclass state was nested under its own key, so it is unwrapped and restored only
        // after the map is refilled.
        super.restoreState(bundlestate.getParcelable(SUPER_STATE_KEY), loader);

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createFragment(position);
        // Any fragment already recorded for this position is replaced by the new one.
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The key is removed only when present, then the superclass removes the fragment itself.
        if (this.fragments.indexOfKey(position) >= 0) {
            this.fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public Fragment getCachedFragment(int position) {
        // Returns null when no fragment is recorded for this position.
        return this.fragments.get(position);
    }

    /**
     * saveState and restoreState both build their keys here, so an override changes both the same
     * way.
     */
    protected String getPageKey(int index) {
        return "page:" + index;
    }

    protected abstract Fragment createFragment(int position);
}
