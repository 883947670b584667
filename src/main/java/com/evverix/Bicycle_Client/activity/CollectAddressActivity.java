/*
 * Manages two favourite-address slots. initData fetches the user's saved list and fills slot 1 or
 * slot 2 according to each entry's rank. Per slot, the text views tv_fill and tv_id record whether
 * the slot is filled and its server id. A tap on a slot opens SearchCollectActivity with the rank,
 * and either update plus the id or add, chosen from that state. The edited name and address come
 * back through onActivityResult with request code 0 and overwrite the slot, so these text views
 * are the only store of slot state.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.AddressResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 地址收藏
 */

public class CollectAddressActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_collect_address1)
    LinearLayout ll_collect_address1;
    @Bind(R.id.iv_collect1)
    ImageView iv_collect1;
    @Bind(R.id.tv_collect_address1)
    TextView tv_collect_address1;
    @Bind(R.id.tv_collect_address_details1)
    TextView tv_collect_address_details1;
    @Bind(R.id.tv_fill1)
    TextView tv_fill1;
    @Bind(R.id.tv_id1)
    TextView tv_id1;

    @Bind(R.id.ll_collect_address2)
    LinearLayout ll_collect_address2;
    @Bind(R.id.iv_collect2)
    ImageView iv_collect2;
    @Bind(R.id.tv_collect_address2)
    TextView tv_collect_address2;
    @Bind(R.id.tv_collect_address_details2)
    TextView tv_collect_address_details2;
    @Bind(R.id.tv_fill2)
    TextView tv_fill2;
    @Bind(R.id.tv_id2)
    TextView tv_id2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_address);
        initActionBar("地址收藏", true, "", this);
        ButterKnife.bind(this);
        initView();
        // initData returns before the reply arrives and initListener runs at once, so an early tap
        // uses whatever tv_fill holds at that moment.
        initData();
        initListener();
    }

    private void initView() {
    }

    private void initData() {
        final HashMap<String, String> body = new HashMap<>();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        body.put("service", "AddressCollect.getList");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));
        Call<Result<List<AddressResult>>> call = RetrofitUtil.getService().getCollectAddress(body);
        call.enqueue(new Callback<Result<List<AddressResult>>>() {
            @Override
            public void onResponse(Response<Result<List<AddressResult>>> response, Retrofit retrofit) {
                Result<List<AddressResult>> result = response.body();
                if (result.getRet() == 200) {
                    List<AddressResult> addresses = result.getData();
                    int size = addresses.size();
                    AddressResult addressResult = null;
                    // At most the first two entries are used, and an empty list leaves both slots
                    // as laid out. Rank 1 fills slot 1 and any other rank fills slot 2, so entries
                    // ranked 2 and 2 both land in slot 2 and the second one wins.
                    for (int i = 0; i < 2 && i < size; i++) {
                        addressResult = addresses.get(i);
                        if (addressResult.getRank() == 1) {
                            tv_collect_address1.setText(addressResult.getName());
                            tv_collect_address_details1.setText(addressResult.getAddress());
                            iv_collect1.setImageResource(R.mipmap.address_stars);
                            // The text "1" marks the slot as filled. onClick reads it to choose
                            // update over add, and tv_id supplies the id sent with the update.
                            tv_fill1.setText("1");
                            tv_id1.setText(addressResult.getId() + "");
                        } else {
                            tv_collect_address2.setText(addressResult.getName());
                            tv_collect_address_details2.setText(addressResult.getAddress());
                            iv_collect2.setImageResource(R.mipmap.address_stars);
                            tv_fill2.setText("1");
                            tv_id2.setText(addressResult.getId() + "");
                        }
                    }
                } else {
                    showToast(result.getRet());
                }
            }
            @Override
            public void onFailure(Throwable t) {
                showErrToast(t);
            }
        });
    }

    private void initListener() {
        ll_collect_address1.setOnClickListener(this);
        ll_collect_address2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click; for iv_back it is created but never started.
        Intent intent = new Intent(this, SearchCollectActivity.class);
        switch (v.getId()) {
            case R.id.ll_collect_address1:
                intent.putExtra("rank", "1");
                // Only the exact text "1" counts as filled; anything else, including empty text,
                // sends method add with no id.
                if (tv_fill1.getText().toString().equals("1")) {
                    intent.putExtra("method", "update");
                    intent.putExtra("id", tv_id1.getText().toString());
                } else {
                    intent.putExtra("method", "add");
                }
                // Both slots use request code 0, and on return the slot is told apart by the rank
                // extra rather than by the code.
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_collect_address2:
                intent.putExtra("rank", "2");
                if (tv_fill2.getText().toString().equals("1")) {
                    intent.putExtra("method", "update");
                    intent.putExtra("id", tv_id2.getText().toString());
                } else {
                    intent.putExtra("method", "add");
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_back: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // The result is applied only when name, address and rank are all present, so a
                // return with no data leaves the slot unchanged. resultCode is not checked.
                if (data != null && data.hasExtra("name") && data.hasExtra("address") && data.hasExtra("rank")) {
                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    // Rank "1" updates slot 1, and any other value, such as "2", updates slot 2.
                    if (data.getStringExtra("rank").equals("1")) {
                        tv_collect_address1.setText(name);
                        tv_collect_address_details1.setText(address);
                        iv_collect1.setImageResource(R.mipmap.address_stars);
                        tv_fill1.setText("1");
                        // Without an id extra the slot keeps its previous tv_id text.
                        if (data.hasExtra("id")) {
                            tv_id1.setText(data.getStringExtra("id"));
                        }
                    } else {
                        tv_collect_address2.setText(name);
                        tv_collect_address_details2.setText(address);
                        iv_collect2.setImageResource(R.mipmap.address_stars);
                        tv_fill2.setText("1");
                        if (data.hasExtra("id")) {
                            tv_id2.setText(data.getStringExtra("id"));
                        }
                    }
                }
                break;
        }
    }
}
