package cn.bramerix.recyclercomp;

/**
 * 列表滚动到底部附近时自动加载下一页的设置。
 */
public interface AutoLoadSettings {

    /**
     * @param count 距离列表末尾多少个位置时触发加载
     */
    void setTriggerLoadItemCount(int count);

    /**
     * @param autoLoading 是否滚动时自动加载
     */
    void setAutoLoading(boolean autoLoading);
}
