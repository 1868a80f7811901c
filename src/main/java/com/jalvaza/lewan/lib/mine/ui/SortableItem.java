package com.jalvaza.lewan.lib.mine.ui;

// Sorts in descending order of lastPlayTime.
public class SortableItem implements Comparable {
    public String packageName, playCount;
    public String lastPlayTime;

    @Override
    public int compareTo(Object another) {
        return compareKeys((SortableItem) another);
    }

    /**
     * Operands are reversed to sort in descending order; a null lastPlayTime throws
     * NullPointerException.
     */
    public int compareKeys(SortableItem item) {
        return item.lastPlayTime.compareTo(this.lastPlayTime);
    }
}
