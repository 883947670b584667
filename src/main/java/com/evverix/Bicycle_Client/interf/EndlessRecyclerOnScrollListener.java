package com.evverix.Bicycle_Client.interf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Calls onLoadMore when the last row of a LinearLayoutManager list is shown and the rows (the
 * header not counted) fill whole pages, so a further page may exist. While progressBar() is
 * visible a load is taken to be running and no further one is asked for.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    protected abstract int pageSize();

    protected abstract ProgressBar progressBar();

    protected abstract boolean hasHeader();

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = manager.getItemCount();
        int rows = total - (hasHeader() ? 1 : 0);
        ProgressBar bar = progressBar();
        if (rows > 0 && rows % pageSize() == 0
                && manager.findLastVisibleItemPosition() == total - 1
                && (bar == null || bar.getVisibility() != View.VISIBLE)) {
            onLoadMore();
        }
    }
}
