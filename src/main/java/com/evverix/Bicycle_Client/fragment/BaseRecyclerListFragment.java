/*
 * Generic paged list screen: subclasses supply the item layout, the row binding in convert and a
 * sendRequest that enqueues a MyCallback, while this class wires the RecyclerView, the optional
 * SwipeRefreshLayout, endless scrolling and an empty-state view. A refresh sets pageIndex to 1 and
 * requests that page, and load-more requests pageIndex + 1. MyCallback then replaces or appends to
 * objs, advances pageIndex and sets isLoadAll, and updateView stops the indicators and redraws. In
 * header mode objs keeps a null placeholder at index 0 that the adapter renders through
 * convertHeader. initView must have run before any response arrives, because updateView uses the
 * adapter and progress bar it creates.
 */
package com.evverix.Bicycle_Client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.adapter.BaseQuickAdapter;
import com.evverix.Bicycle_Client.adapter.MultiItemTypeSupport;
import com.evverix.Bicycle_Client.adapter.QuickAdapter;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.interf.EndlessRecyclerOnScrollListener;
import com.evverix.Bicycle_Client.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseRecyclerListFragment<Entity> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Read live by refreshData, onLoadMore and the scroll listener's pageSize, so setPagesize
     * affects the next request.
     */
    private int pagesize = 10;

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * Filled in place by MyCallback and followed by notifyDataSetChanged; onItemClick indexes into
     * it by adapter position. In header mode index 0 holds null.
     */
    public List<Entity> objs = new ArrayList<>();  //数据
    /**
     * Set by HeaderCallback when the response's ret passes showToast.
     */
    public Entity obj;

    /**
     * Set to true in onCreate; initData auto-refreshes only while this and autoLoadData are both
     * true.
     */
    public boolean isRefreshMode;

    /**
     * Pages start at 1; a refresh resets it to 1, a load-more asks for the next page and adds one
     * only when that page comes back.
     */
    private int pageIndex = 1;   //页数
    /**
     * Becomes true once a page comes back with null or empty data, and onLoadMore then stops
     * requesting. Every response whose ret passes showToast, including a refresh, first resets it
     * to false.
     */
    private boolean isLoadAll = false;


    /**
     * Empty-state views, looked up in initView for every subclass but wired and shown only when
     * showFailedView returns true.
     */
    private TextView failedTextView;
    private ImageView failedViewIv;
    private RelativeLayout failedView;
    private TextView failedRefresh;

    /**
     * Hook: return true to hide the list and show the failed view when a successful response
     * leaves objs empty. A subclass that does this needs all four search_failed ids in its layout,
     * because they are used without null checks.
     */
    protected boolean showFailedView() {
        return false;
    }



    /**
     * Checked only when showFailedView is true; decides whether failedRefresh is visible and
     * clickable.
     */
    protected boolean showFailedRefresh() {
        return false;
    }

    @DrawableRes
    protected int getFailedImgId() {
        return R.drawable.search_failed;
    }

    protected String getFailedText() {
        return "没有您想要的";
    }

    /**
     * Used only in header mode: position 0 gets the header layout and every other position the
     * item layout, which matches the null placeholder that MyCallback puts at objs index 0.
     */
    private class MyMultiItemTypeSupport  implements MultiItemTypeSupport<Entity>{
        static final int HEADER = 0;
        static final int CONTENT = 1;

        @Override
        public int getLayoutId(int viewType) {
            return viewType==HEADER?getHeaderLayoutId():getItemLayoutid();
        }

        @Override
        public int getItemViewType(int position, Object o) {
            return position == 0 ? HEADER : CONTENT;
        }
    }





    /**
     * 用于刷新和下来刷新组合控件
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 用于正式显示的 RecyclerView 列表控件
     */
    protected RecyclerView mListView;

    private QuickAdapter<Entity> adapter;


    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Shows the spinner, rewinds to page 1 and asks for a replacing load (loadMore false);
     * MyCallback does not advance pageIndex for this kind of load.
     */
    protected void refreshData() {
        startRefresh();
        pageIndex = 1;  //加载第一页
        sendRequest(pageIndex, pagesize,  false);
    }


    /**
    * 开始刷新，一般在这里对加载动画一类的做处理
    */
    private void startRefresh() {
        if (needRefresh()) {
            // Posted to the view's queue rather than called directly, so the spinner change runs
            // on the UI thread in order with other pending view work.
            mSwipeRefreshLayout.post(new Runnable() {// 请求网络时加载加载动画
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * 是否需要当前header layout
     *
     * @return
     */
    protected boolean needHeader() {
        return false;
    }

    /**
     * 是否需要刷新
     *
     * @return
     */
    protected boolean needRefresh() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRefreshMode = true;  //自动刷新数据

    }


    @Override
    public void initView(View view) {
            // Any of these ids missing from the layout gives null, which is tolerated only while
            // showFailedView stays false.
            failedView = ((RelativeLayout) view.findViewById(R.id.search_failed_view));
            failedViewIv = ((ImageView) view.findViewById(R.id.search_failed_iv));
            failedTextView = ((TextView) view.findViewById(R.id.search_failed_tv));
            failedRefresh = ((TextView) view.findViewById(R.id.search_failed_refresh));

        mListView = (RecyclerView) view.findViewById(R.id.listview);

        // Reports the touch as consumed while the refresh spinner is showing. The && short-circuit
        // matters: when needRefresh is false, mSwipeRefreshLayout is never assigned and stays
        // null.
        mListView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return needRefresh() && mSwipeRefreshLayout.isRefreshing();
            }
        });

        if (showFailedView()) {
            failedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFaildViewItemClick(v);
                }
            });
            if (showFailedRefresh()) {
                failedRefresh.setVisibility(View.VISIBLE);
                failedRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFaildRefreshItemClick(v);
                    }
                });
            } else {
                failedRefresh.setVisibility(View.GONE);
            }
        }

        // Header mode needs both the flag and a nonzero layout id; otherwise a plain single-layout
        // adapter is built even when needHeader is true, so a subclass enabling needHeader must
        // also override getHeaderLayoutId.
        if (needHeader()&&getHeaderLayoutId()!=0) {
            adapter=new QuickAdapter<Entity>(getActivity(),new MyMultiItemTypeSupport(),objs) {
                @Override
                @SuppressWarnings("unchecked")
                protected void convert(BaseAdapterHelper helper, Entity item) {

                    // The null placeholder routes to convertHeader; any non-null entity goes to
                    // the subclass convert.
                    if (needHeader()&&item!=null) {
                        BaseRecyclerListFragment.this.convert(helper, item);
                    }else {
                        convertHeader(helper);
                    }

                }
            };
        }else {
            adapter=new QuickAdapter<Entity>(getContext(),getItemLayoutid(),objs) {
                @Override
                @SuppressWarnings("unchecked")
                protected void convert(BaseAdapterHelper helper, Entity item) {
                    BaseRecyclerListFragment.this.convert(helper, item);
                }
            };
        }


       mListView.setAdapter(adapter);

        // Positions map straight onto objs, because in header mode the placeholder fills index 0
        // in both the adapter and the list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseRecyclerListFragment.this.onItemClick(view, position);
            }
        });



        // Looked up for both layouts; stopLoadMore hides it after every response without a null
        // check, so each layout must contain it.
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Only in this case is the SwipeRefreshLayout looked up; every other use of
        // mSwipeRefreshLayout is guarded by needRefresh().
        if (needRefresh()) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);

            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.main_line,
                    R.color.main_line,
                    R.color.colorAccent,
                    R.color.colorPrimary);
        }
        RecyclerView.LayoutManager layoutManager = layoutManager();
        if (needItemDecoration()) {
            // Divider height comes from the subclass's getDividHeight; the colour is fixed.
            mListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, getDividHeight(), getResources().getColor(R.color.bg_btn_pressed)));
        }

        mListView.setLayoutManager(layoutManager);



        // Gives the scroll listener the live page size, the progress bar and whether a header row
        // is present; the listener calls onLoadMore.
        if (needLoadMore()) {
            mListView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                protected int pageSize() {
                    return pagesize;
                }

                @Override
                protected ProgressBar progressBar() {
                    return mProgressBar;
                }

                @Override
                protected boolean hasHeader() {
                    return needHeader();
                }
                @Override
                public void onLoadMore() {
                    // pageIndex is not changed here; MyCallback raises it only on success.
                    // Example: after page 3 loads, the next scroll asks for 4; if that fails,
                    // pageIndex stays 3 and the following scroll asks for 4 again.
                    if (!isLoadAll) {
                        //到这里开始扩展进度条
                        mProgressBar.setVisibility(View.VISIBLE);
                        sendRequest(pageIndex + 1, pagesize, true);
                    }
                }
            });
        }

    }

    protected abstract int getDividHeight();

    @LayoutRes
    protected int getHeaderLayoutId() {
        return 0;
    }

    protected void convertHeader(BaseAdapterHelper helper) {
    }

    /**
     * Package-private abstract methods can only be implemented by subclasses in this same package.
     */
    abstract void onFaildRefreshClick(View v);

    abstract void onFaildViewClick(View v);

    /**
     * Implementations must enqueue a MyCallback built with loadMore, because that callback updates
     * objs, pageIndex and isLoadAll and stops both loading indicators.
     */
    protected abstract void sendRequest(int pageIndex, int pageSize, boolean loadMore);

    /**
     * convert具体内容
     *
     * @param helper
     * @param item
     */
    @SuppressWarnings("unchecked")
    protected abstract void convert(BaseAdapterHelper helper, Entity item);

    /**
     * 根据位置获取当前点击item
     *
     * @param position
     */
    void onItemClick(View view, int position) {
        // In header mode, position 0 yields the null placeholder as the entity.
        onItemClickObj(view, position, objs.get(position));
    }

    /**
     * 点击item
     *
     * @param obj
     */
    abstract void onItemClickObj(View view, int position, Entity obj);


    void onFaildViewItemClick(View view) {
        onFaildViewClick(view);
    }

    void onFaildRefreshItemClick(View view) {
        onFaildRefreshClick(view);
    }

    /**
     * 设置列表布局管理器
     *
     * @return
     */
    protected RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(getActivity());
    }



    /**
     * 是否需要分割线
     *
     * @return
     */
    protected boolean needItemDecoration() {
        return true;
    }

    /**
     * 是否需要加载更多
     *
     * @return
     */
    protected boolean needLoadMore() {
        return false;
    }

    /**
     * Subclasses can return false from autoLoadData to skip this first load and call refreshData
     * later.
     */
    @Override
    public void initData() {
        super.initData();
        if (isRefreshMode && autoLoadData()) {
            refreshData();
        }
    }

    @LayoutRes
    protected abstract int getItemLayoutid();


    @Override
    protected int getLayoutId() {
        // needRefresh also controls whether initView looks up the SwipeRefreshLayout, so the two
        // must agree.
        return needRefresh() ? R.layout.base_recycler_list : R.layout.base_no_refresh_recycler_list;
    }

    /**
     * 是否自动加载
     *
     * @return
     */
    protected boolean autoLoadData() {
        return true;
    }





    /**
     * 列表数据回调
     */
    protected class MyCallback implements Callback<Result<List<Entity>>> {
        boolean isloadmore;

        public MyCallback(boolean isloadmore) {
            this.isloadmore = isloadmore;
        }

        @Override
        public void onResponse(Response<Result<List<Entity>>> response,
                               Retrofit retrofit) {

            Result<List<Entity>> result = response.body();
            // With no body, a toast is shown from the HTTP status code and the indicators stop at
            // once; objs, pageIndex and isLoadAll are left unchanged.
            if (result == null) {
                showToast(response.code());
                updateView();
                return;
            }

            // showToast on ret serves as the success test: only when it returns true are the list
            // and page state changed. Either way, updateView runs 500 ms later.
            if (showToast(result.getRet())) {
                // Example: with pageIndex 2, a load-more for page 3 succeeds and pageIndex becomes
                // 3. An empty page 3 still advances it, and isLoadAll then stops further requests.
                if (isloadmore) pageIndex++;
                isLoadAll = false;
                if (result.getData()==null||result.getData().size() == 0) {
                    isLoadAll = true;

                }

                // A refresh replaces the rows, putting the null placeholder back at index 0 first
                // in header mode; a load-more appends after the existing rows.
                if (!isloadmore) {
                    objs.clear();
                }
                if (needHeader()) {
                    if (!isloadmore)
                        objs.add(null);
                }
                if (result.getData() != null) {
                    objs.addAll(result.getData());
                }

                // In header mode the placeholder keeps objs non-empty after a refresh, so the
                // empty view can only appear for lists without a header.
                if (objs.size() == 0 && showFailedView()) {
                    mListView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                    failedViewIv.setBackgroundResource(getFailedImgId());
                    failedTextView.setText(getFailedText());
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    // Null-checked because this branch also runs for lists that never enabled the
                    // failed view.
                    if (failedView != null) {
                        failedView.setVisibility(View.GONE);
                    }
                }
            }
            //显示更新数据以前停500毫秒
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            }, 500);
        }

        /**
         * On a network or conversion failure, a toast is shown and the indicators stop without
         * touching objs or pageIndex.
         */
        @Override
        public void onFailure(Throwable t) {
            showErrToast(t);
            updateView();
        }
    }

    /**
     * Handles a single-object request by storing the result in obj. Its success path does not call
     * updateView, so it neither stops the indicators nor redraws; its failure path does both.
     */
    protected class HeaderCallback implements Callback<Result<Entity>>{

        @Override
        public void onResponse(Response<Result<Entity>> response, Retrofit retrofit) {
            Result<Entity> result = response.body();
            if (result == null) {
                showToast(response.code());
                return;
            }
            if (showToast(result.getRet())){
                obj=result.getData();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            showErrToast(t);
            updateView();
        }
    }

    /**
     * 更新界面效果
     */
    protected void updateView() {
        stopRefresh();
        stopLoadMore();

        adapter.notifyDataSetChanged();
    }

    /**
     * 停止刷新效果
     */
    public void stopRefresh() {
        if (needRefresh()) {
            mSwipeRefreshLayout.post(new Runnable() {// 停止加载动画
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * 停止加载更多效果
     */
    private void stopLoadMore() {
        mProgressBar.setVisibility(View.GONE);
    }

    private ProgressBar mProgressBar;


}
