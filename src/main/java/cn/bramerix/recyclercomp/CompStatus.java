package cn.bramerix.recyclercomp;

/**
 * 列表页面的整体状态：显示内容，或内容为空时显示的几种状态页。
 */
public enum CompStatus {
    /** 显示列表内容 */
    CONTENT,
    /** 没有数据 */
    EMPTY,
    /** 没有数据，正在加载 */
    EMPTY_REFRESHING,
    /** 没有数据，加载出错 */
    EMPTY_ERROR,
    /** 没有数据，没有网络 */
    EMPTY_INVALID_NEWWORK
}
