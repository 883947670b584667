/*
 * Credit-history list with a header row. Pages come from the Credit.creditDetail service with the
 * page number, the page size and the stored user_id and token, signed and handed to MyCallback,
 * with load-more on. Because needHeader is true and getHeaderLayoutId is nonzero, the base adapter
 * binds position 0 through convertHeader. That method attaches a click on ll_rule that opens a
 * rules web page and fires a separate signed Credit.creditSum request whose sum fills tv_sum. The
 * sum request is therefore sent again each time the header is bound.
 */
package com.evverix.Bicycle_Client.fragment;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.entity.CreditData;
import com.evverix.Bicycle_Client.entity.CreditResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.DateUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyCreditFragment extends BaseRecyclerListFragment<CreditData> {


    @Override
    protected void sendRequest(int pageIndex, int pageSize, boolean loadMore) {
        int user_id = (int) (SPUtil.get(mContext, "user_id", 0));
        String token = (String) (SPUtil.get(mContext, "token", ""));


        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Credit.creditDetail");
        body.put("currentpage", pageIndex + "");
        body.put("pagesize", pageSize + "");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);


        body.put("sign", SignGenerate.generate(body));


        RetrofitUtil.getService().getCreditDetail(body).enqueue(new MyCallback(loadMore));

    }
    @Override
    public void initView(View view) {
        super.initView(view);

        View headView = _inflater.inflate(R.layout.item_head_view, null);

        //需要获取到您的总积分
        TextView tv_sum = (TextView) headView.findViewById(R.id.tv_sum);
        tv_sum.setText("123");


    }

    @Override
    protected void convert(BaseAdapterHelper helper, CreditData item) {
        helper.setText(R.id.tv_credit_origin, item.getTitle());
        // credit_timestamp must parse as an int for Integer.valueOf before DateUtil formats it.
        helper.setText(R.id.tv_credit_time, DateUtil.getTime(Integer.valueOf(item.getCredit_timestamp())));
        helper.setText(R.id.tv_credit_num, item.getCredit());

    }

    @Override
    protected void convertHeader(BaseAdapterHelper helper) {
        // Runs every time the adapter binds the header, so the listener is reattached and the sum
        // request below is sent on each bind.
        helper.setOnClickListener(R.id.ll_rule, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity("app.service.example://webview?type=规则解读&url=http://api.service.example/Public/Creditscore.html");
            }
        });

        // Uses the same stored credentials and fallbacks as sendRequest; this request carries no
        // paging fields.
        int user_id = (int) (SPUtil.get(mContext, "user_id", 0));
        String token = (String) (SPUtil.get(mContext, "token", ""));

        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Credit.creditSum");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);

        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().getCreditSum(body).enqueue(new Callback<Result<CreditResult>>() {
            @Override
            public void onResponse(Response<Result<CreditResult>> response, Retrofit retrofit) {
                Result<CreditResult> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                // ret is compared with 200 directly instead of going through showToast, so any
                // other ret leaves tv_sum unchanged and shows nothing.
                if (result.getRet() == 200) {
                    CreditResult data = result.getData();
                    // helper is the header holder captured from convertHeader, so the text goes to
                    // whatever row that holder shows when the reply arrives.
                    helper.setText(R.id.tv_sum,data.getSum());
                }
            }

            // On failure, tv_sum is left unchanged and no message is shown.
            @Override
            public void onFailure(Throwable t) {

            }
        });


    }



    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    void onItemClickObj(View view, int positin, CreditData obj) {

    }

    @Override
    protected boolean needItemDecoration() {
        return true;
    }

    @Override
    protected int getItemLayoutid() {
        return R.layout.item_credit;
    }

    @Override
    void onFaildViewClick(View v) {

    }

    @Override
    void onFaildRefreshClick(View v) {

    }

    @Override
    protected int getDividHeight() {
        return 5;
    }




    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Together with getHeaderLayoutId, this puts the base class in header mode: a null placeholder
     * at objs index 0 and per-position layouts from MyMultiItemTypeSupport.
     */
    @Override
    protected boolean needHeader() {
        return true;
    }
    @LayoutRes
    @Override
    protected int getHeaderLayoutId() {
        return R.layout.item_head_view;
    }



    private void getMyCrditSum() {


    }
}
