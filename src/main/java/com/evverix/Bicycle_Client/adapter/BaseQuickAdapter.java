package com.evverix.Bicycle_Client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over the caller's own list: the list is kept by reference, so a caller
 * that changes it only has to call notifyDataSetChanged. Items may be null (a header row).
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    public interface OnItemClickListener {
        /**
         * position is the adapter position, i.e. the index of the row's item in the list.
         */
        void onItemClick(View view, int position);
    }

    protected final Context context;
    protected final List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Wraps a new row view in a helper whose taps go to the item click listener.
     */
    protected BaseAdapterHelper createHelper(View itemView) {
        final BaseAdapterHelper helper = new BaseAdapterHelper(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        convert(helper, data.get(position));
    }

    /**
     * Fills a row; item is null for a header row.
     */
    protected abstract void convert(BaseAdapterHelper helper, T item);
}
