package cn.bramerix.recyclercomp;

/**
 * 列表组件的配置占位类型；列表基类只持有它的引用，不调用它的成员。
 */
public class CompConfig {
}
