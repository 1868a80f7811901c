/*
 * Pairs an integer tag with a value so that RxBus.postTagged and observeTagged can route events by
 * tag. Both fields stay mutable through setters.
 */
package com.jalvaza.sdk.bus;

public class RxBusTaggedParam<T> {
    private int tag;
    private T value;

    public RxBusTaggedParam(int tag, T value) {
        this.tag = tag;
        this.value = value;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
