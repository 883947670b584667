/*
 * Works in two modes. With a single layout id, every row is view type 0 and inflates that layout.
 * With a MultiItemTypeSupport, the support maps each position and item to a view type, and each
 * view type to its layout. Rows are inflated against the parent without being attached, then
 * wrapped by createHelper so taps reach the item click listener.
 */
package com.evverix.Bicycle_Client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseQuickAdapter whose rows come from one layout, or from the layout a MultiItemTypeSupport
 * gives for each row's view type.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T> {

    private final int layoutResId;
    private final MultiItemTypeSupport<T> multiItemTypeSupport;

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, data);
        this.layoutResId = layoutResId;
        this.multiItemTypeSupport = null;
    }

    public QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, data);
        this.layoutResId = 0;
        this.multiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        // In multi-type mode the support also receives the item, which may be null for a header
        // row.
        return multiItemTypeSupport == null ? 0
                : multiItemTypeSupport.getItemViewType(position, data.get(position));
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = multiItemTypeSupport == null ? layoutResId : multiItemTypeSupport.getLayoutId(viewType);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        return createHelper(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
