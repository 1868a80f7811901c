/*
 * Adapts a list of items for a RecyclerView, framing it with an optional header view at the top
 * and an optional loading footer at the bottom. Adapter positions run header, data, footer;
 * getItemViewType and getItemCount derive that layout from whether headerView and loadingLayout
 * are set, and onBindViewHolder converts positions back to data indexes before calling the
 * subclass's bindItemViewHolder. Bound item views are tagged with their data index and get click
 * listeners that report it, and getPosition reads the tag back.
 */
package cn.bramerix.recyclercomp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids for data rows, footer and header; a subclass type reaches createItemViewHolder
     * only if it differs from TYPE_LOADING and TYPE_HEADER.
     */
    protected int TYPE_NORMAL = 0;
    protected int TYPE_LOADING = 1;
    protected int TYPE_HEADER = 2;
    protected Context context;
    /**
     * The list handed to the constructor, stored as is, so caller changes show once the adapter is
     * notified.
     */
    protected List<T> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private LoadingLayout loadingLayout; //底部加载布局
    private View headerView; //头部


    public RecyclerViewBaseAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so items starts non-null.
        this.items = items != null ? items : new ArrayList<T>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Header and footer holders wrap the single view instance set on the adapter.
            return new HeaderViewHolder(this.headerView);
        } else if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(loadingLayout);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LOADING) {
            LoadingViewHolder vh = (LoadingViewHolder) holder;
            // loading状态改变时更新视图,所以这里不需要执行视图操作
        } else if (type == TYPE_HEADER) {
            // no thing to do
        } else {
            // Example with a header: adapter position 3 becomes data index 2, which is what
            // bindItemViewHolder, the tag and the listeners receive.
            if (hasHeader()) {
                //如果有头部view 则items中每项索引加1
                position--;
            }
            // getItemId receives the data index; its result is passed to listeners as the id.
            long itemId = getItemId(position);
            bindItemViewHolder(holder, position);
            // Stores the data index as a string for getPosition to parse.
            holder.itemView.setTag("" + position);
            if (holder != null) {
                if (itemClickListener != null) {
                    final int itemPosition = position;
                    // Listeners are reattached on every bind so a recycled view reports its
                    // current index; both listeners pass null as the AdapterView parent.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewBaseAdapter.this.itemClickListener.onItemClick(null, holder.itemView, itemPosition, itemId);
                        }
                    });
                }

                if (itemLongClickListener != null) {
                    final int itemPosition = position;
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return RecyclerViewBaseAdapter.this.itemLongClickListener.onItemLongClick(null, holder.itemView, itemPosition, itemId);
                        }
                    });
                }
            }
        }
    }


    /**
     * 根据ViewHolder得到ItemView的position
     */
    public int getPosition(RecyclerView.ViewHolder holder) {
        // Stays -1 when the view has no tag or the tag does not parse as an integer, such as a
        // header or footer view.
        int position = -1;
        if (holder.itemView.getTag() != null) {
            String s = String.valueOf(holder.itemView.getTag());
            if (!TextUtils.isEmpty(s)) {
                try {
                    position = Integer.valueOf(s);
                } catch (NumberFormatException e) {
                    // no thing to do
                }
            }
        }
        return position;
    }


    /**
     * 根据不同的位置和不同的holder创建对应的ViewHolder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定数据
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // Header takes position 0 and the footer the last position. With one data item, a header
        // and a footer: 0 header, 1 data, 2 footer.
        if (position == 0 && hasHeader()) {
            return TYPE_HEADER;
        } else if (hasLoadingFooter() && position + 1 == getItemCount()) {
            // 有头部后索引都要加1
            return TYPE_LOADING;
        } else {
            return TYPE_NORMAL;
        }
    }


    @Override
    public int getItemCount() {
        // Example: 5 items with header and footer give 7 positions, footer at 6.
        int footerCount = hasLoadingFooter() ? 1 : 0;
        int headerCount = hasHeader() ? 1 : 0;
        return items.size() + footerCount + headerCount;
    }

    /**
     * Data items only; the activity's isEmpty relies on this excluding header and footer.
     */
    public int getDataCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Setting or clearing the footer or header changes getItemCount, so it needs a notify call
     * once the adapter is attached.
     */
    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public boolean hasHeader() {
        return this.headerView != null;
    }

    public boolean hasLoadingFooter() {
        return this.loadingLayout != null;
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerView = itemView;
        }
    }

    /**
     * Binding leaves this holder untouched; the LoadingLayout changes its own display when its
     * state is set.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingLayout loadingView;

        public LoadingViewHolder(LoadingLayout itemView) {
            super(itemView);
            this.loadingView = itemView;
        }

    }
}
