/*
 * Row holder. Each setter looks a child view up by id once, caches it in a SparseArray, and
 * returns this so calls can be chained.
 */
package com.evverix.Bicycle_Client.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View holder of a QuickAdapter row: sets the row's child views by id, caching each lookup.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    /**
     * Child views cached by id. An id that is not in the row is cached as null and searched again
     * on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Loads a remote image, through Fresco, into the SimpleDraweeView with that id.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        SimpleDraweeView view = getView(viewId);
        // The String overload parses the text into a Uri before Fresco loads it.
        view.setImageURI(url);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
