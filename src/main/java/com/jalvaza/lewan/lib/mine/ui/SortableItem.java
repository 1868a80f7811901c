package com.jalvaza.lewan.lib.mine.ui;

// Sorts in descending order of sortKey.
public class SortableItem implements Comparable {
    public String label, value;
    public String sortKey;

    @Override
    public int compareTo(Object another) {
        return compareKeys((SortableItem) another);
    }

    /**
     * Operands are reversed to sort in descending order; a null sortKey throws
     * NullPointerException.
     */
    public int compareKeys(SortableItem item) {
        return item.sortKey.compareTo(this.sortKey);
    }
}
