package com.jalvaza.lewan.lib.common.view.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length.
     *
     * @return the maximum item length
     */
    public int getMaximumLength();

}
