/*
 * Tells a GridLayoutManager that the adapter's header at position 0 and its loading footer at the
 * last position each fill a whole row, while every other item takes one span. getSpanSize receives
 * no span count, so the count is captured whenever the manager calls getSpanIndex or
 * getSpanGroupIndex.
 */
package cn.bramerix.recyclercomp;

import android.support.v7.widget.GridLayoutManager;

import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;

/**
 * 网格列表中让头部和底部加载视图占满一整行，其余每项占一格。
 * 列数由 GridLayoutManager 在计算位置时传入（getSpanIndex/getSpanGroupIndex）后记下。
 */
public class LastItemMatchParentSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private RecyclerViewBaseAdapter adapter;
    /**
     * This starts at 1, so until the manager has called getSpanIndex or getSpanGroupIndex, the
     * header and footer occupy a single cell.
     */
    private int spanCount = 1;

    public void setAdapter(RecyclerViewBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }
        // Example: with 3 spans, a header and a footer, and getItemCount returning 12, positions 0
        // and 11 return 3 and positions 1 to 10 return 1.
        boolean isHeader = adapter.hasHeader() && position == 0;
        boolean isFooter = adapter.hasLoadingFooter() && position == adapter.getItemCount() - 1;
        return (isHeader || isFooter) ? spanCount : 1;
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        this.spanCount = spanCount;
        return super.getSpanIndex(position, spanCount);
    }

    @Override
    public int getSpanGroupIndex(int adapterPosition, int spanCount) {
        this.spanCount = spanCount;
        return super.getSpanGroupIndex(adapterPosition, spanCount);
    }
}
