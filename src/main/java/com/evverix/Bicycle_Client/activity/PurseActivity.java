/*
 * Wallet screen that asks the server for the customer's info as soon as it is created and shows
 * the remaining balance. When the server reports remaining_approved as 1, it relabels the
 * add-money row as a deposit return and shows the cash pledge. That flag is kept in
 * remainApproved, which later decides what a tap on the add-money row does: open RechargeActivity,
 * or send a withdraw request and close on success. Both requests are a signed map of service,
 * user_id and token sent through RetrofitUtil, with a dialog shown until the callback runs.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.PersonResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.WithdrawResult;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 钱包
 */
public class PurseActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_details)
    TextView tvDetails;
    @Bind(R.id.ll_right)
    LinearLayout llRight;
    @Bind(R.id.tv_surpluse_money)
    TextView tvSurpluseMoney;
    @Bind(R.id.tv_unit_money)
    TextView tvUnitMoney;
    @Bind(R.id.tv_deposit)
    TextView tvDeposit;
    @Bind(R.id.ll_add_money)
    LinearLayout llAddMoney;
    @Bind(R.id.tv_add_deposit)
    TextView tvAddDeposit;
    @Bind(R.id.tv_recharge)
    TextView tvRecharge;

    /**
     * Set to 1 only by initData's callback when remaining_approved is 1, and never reset. It stays
     * 0 before that response arrives, so an early tap on the add-money row opens the recharge
     * screen.
     */
    private int remainApproved = 0;

    /**
     * ButterKnife.bind must run before initData and initListener, because both touch the bound
     * view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
    }

    /**
     * Fetches the customer info asynchronously; the dialog opened here is closed by hideDialog at
     * the start of both callbacks, so it closes on every outcome.
     */
    private void initData() {
        showDialog();
        HashMap<String, String> body = new HashMap<>();
        // user_id is read with a default of 0 and sent as its decimal string, e.g. 42 becomes
        // "42".
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        body.put("service", "Customer.getCustomerInfo");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        // The sign is computed from the map as it holds service, user_id and token, then added
        // last, so it covers only those three entries.
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService()
                .getPersonInfo(body)
                .enqueue(new Callback<Result<PersonResult>>() {
                    @Override
                    public void onResponse(Response<Result<PersonResult>> response, Retrofit retrofit) {
                        hideDialog();
                        Result<PersonResult> result = response.body();
                        // A null body counts as an error, and the HTTP status code is shown
                        // instead of server data.
                        if (result == null) {
                            showToast(response.code());
                            return;
                        }
                        PersonResult personResult = result.getData();
                        // ret 200 is the only success case; any other ret value is shown as a
                        // toast and the views stay unchanged.
                        if (result.getRet() == 200) {
                            // Only when remaining_approved is 1 is the row retitled and the pledge
                            // shown, while the balance below is set in either case.
                            if (personResult.getRemaining_approved() == 1) {
                                tvAddDeposit.setText("押金退还");
                                tvDeposit.setText(personResult.getCash_pledge());
                                remainApproved = 1;
                            }
                            tvSurpluseMoney.setText(personResult.getRemaining());
                        } else {
                            showToast(result.getRet());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideDialog();
                        showErrToast(t);
                    }
                });
    }

    /**
     * Only these four views get click handling; tvDetails, tvDeposit and the other text views stay
     * display-only.
     */
    private void initListener() {
        llBack.setOnClickListener(this);
        llRight.setOnClickListener(this);
        llAddMoney.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_person:
                finish();
                break;
            case R.id.ll_right:
                Intent intent = new Intent(mContext, DealDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                Intent intent_add = new Intent(mContext, AddMoneyActivity.class);
                startActivity(intent_add);
                break;
            case R.id.ll_add_money:
                // Chooses the branch from remainApproved as set by initData: 0 opens the recharge
                // screen, 1 sends a withdraw request for the stored user.
                if (remainApproved == 0) { // 充值
                    Intent intent_charge = new Intent(mContext, RechargeActivity.class);
                    startActivity(intent_charge);
                } else { // 退款
                    showDialog();
                    HashMap<String, String> body = new HashMap<>();
                    int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                    String token = (String) SPUtil.get(mContext, "token", "");
                    body.put("service", "Withdraw.apply");
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    // Signed the same way as initData: service, user_id and token first, sign last
                    // over those three.
                    body.put("sign", SignGenerate.generate(body));
                    RetrofitUtil.getService()
                            .withdraw(body)
                            .enqueue(new Callback<Result<WithdrawResult>>() {
                                @Override
                                public void onResponse(Response<Result<WithdrawResult>> response, Retrofit retrofit) {
                                    hideDialog();
                                    Result<WithdrawResult> result = response.body();
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    WithdrawResult withdrawResult = result.getData();
                                    // On ret 200 the server's message is shown and the wallet
                                    // closes; other ret values leave the screen open with a toast.
                                    if (result.getRet() == 200) {
                                        showToast(withdrawResult.getMessage());
                                        finish();
                                    } else {
                                        showToast(result.getRet());
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    hideDialog();
                                    showErrToast(t);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }
}
