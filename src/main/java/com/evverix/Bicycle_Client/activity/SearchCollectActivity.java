/*
 * Lets the user pick a place, by typed keyword, and saves it on the server as an added or updated
 * collected address. A one-shot location fix runs at start; the fix is handed to a main-thread
 * Handler, which shows the street on screen and replaces the default city. Each text change sends
 * a place-tip query limited to that city, and the reply refills tipRows, which backs the list.
 * Tapping a row adds the login values and a signature to that row's map and posts it. On success
 * the screen returns the place through an Intent and finishes.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SearchCollectActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    @Bind(R.id.et_keyword)
    EditText et_keyword;
    @Bind(R.id.lv_search)
    ListView lv_search;
    @Bind(R.id.tv_cancel)
    TextView tv_cancel;
    @Bind(R.id.tv_current_location)
    TextView tv_current_location;
    /**
     * Created in Location() and released in onDestroy(); it stays null if creating it threw.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Used for tip queries until a successful fix replaces it with the fix's city.
     */
    private String city = "宁波";
    /**
     * Row i of the list view shows tipRows.get(i), so a tap position indexes straight into this
     * list; each map holds the tip's keys as strings.
     */
    List<HashMap<String, String>> tipRows = new ArrayList<>();
    /**
     * Built when the activity is constructed, so it runs on the main thread and may touch views;
     * only what == 1, a location fix, is acted on.
     */
    Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A failed fix keeps the default city and shows a toast; any exception here
                    // is turned into a toast rather than a crash.
                    try {
                        AMapLocation loc = (AMapLocation) msg.obj;
                        if (loc.getErrorCode() != 0) {
                            Toast.makeText(SearchCollectActivity.this, "定位失败", Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Parts are joined with no separator, e.g. district "A", street "B",
                        // number "5" give "AB5".
                        tv_current_location.setText(loc.getDistrict() + loc.getStreet()
                                + loc.getStreetNum());
                        // From here on, tip queries are limited to the city of the fix.
                        city = loc.getCity();
                    }catch (Exception e){
                        Toast.makeText(SearchCollectActivity.this, "定位失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_collect);
        // Must run before initView() and initListener(), which use the bound fields.
        ButterKnife.bind(this);

        initView();
        initListener();
        // Started last so that the views and listeners are ready when the fix arrives.
        Location();
    }

    private void initView() {
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Disabled so repeated taps cannot send more than one request; enabled again when
                // the reply or the failure comes back.
                lv_search.setEnabled(false);
                // The caller supplies the "rank", "method" and, for updates, "id" extras.
                Intent fromIntent = getIntent();
                String rank = fromIntent.getStringExtra("rank");
                // The row's own map is filled in place, so user_id, token, rank, service and sign
                // stay in tipRows until the next search clears it.
                HashMap<String, String> address = tipRows.get(position);
                int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                String token = (String) SPUtil.get(mContext, "token", "");
                address.put("user_id", String.valueOf(user_id));
                address.put("token", token);
                address.put("rank", rank);

                // 添加或更新收藏地址
                final String method = fromIntent.getStringExtra("method");
                // Only "add" and "update" send a request; add also gets back the new record's id.
                if(method.equals("add")){
                    address.put("service", "AddressCollect.add");
                    // The sign is worked out after every other key is put, so it covers the full
                    // request map.
                    address.put("sign", SignGenerate.generate(address));
                    RetrofitUtil.getService().addCollectAddress(address).enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Response<Result> response, Retrofit retrofit) {
                            lv_search.setEnabled(true);
                            Result result = response.body();
                            // A null body means no parsable Result came back, so the HTTP status
                            // code is shown.
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            // A ret of 200 means success; any other ret is shown to the user.
                            if (result.getRet() == 200) {
                                Intent intent = new Intent();
                                // The tapped row's own map is read, so a new search in between
                                // does not change the place handed back.
                                intent.putExtra("name", address.get("name"));
                                intent.putExtra("address", address.get("address"));
                                intent.putExtra("latitude", address.get("latitude"));
                                intent.putExtra("longitude", address.get("longitude"));
                                intent.putExtra("rank", rank);
                                // The server's data for an add is read as the id of the new
                                // collected address.
                                intent.putExtra("id", (String)result.getData());
                                // The caller gets result code 0 together with the place's extras.
                                SearchCollectActivity.this.setResult(0, intent);
                                finish();
                            } else {
                                showToast(result.getRet());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            lv_search.setEnabled(true);
                            showErrToast(t);
                        }
                    });
                }else if(method.equals("update")){
                    address.put("service", "AddressCollect.update");
                    // The record to replace is named by the caller's "id" extra and is covered by
                    // the sign on the next step.
                    String collectId = fromIntent.getStringExtra("id");
                    address.put("id", collectId);
                    address.put("sign", SignGenerate.generate(address));
                    RetrofitUtil.getService().updateCollectAddress(address).enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Response<Result> response, Retrofit retrofit) {
                            lv_search.setEnabled(true);
                            Result result = response.body();
                            if (result == null) {
                                // As for add, a null body shows the HTTP code.
                                showToast(response.code());
                                return;
                            }
                            if (result.getRet() == 200) {
                                Intent intent = new Intent();
                                // Same extras as for add, but no id, since the caller already has
                                // it.
                                intent.putExtra("name", address.get("name"));
                                intent.putExtra("address", address.get("address"));
                                intent.putExtra("latitude", address.get("latitude"));
                                intent.putExtra("longitude", address.get("longitude"));
                                intent.putExtra("rank", rank);
                                SearchCollectActivity.this.setResult(0, intent);
                                finish();
                            } else {
                                showToast(result.getRet());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            lv_search.setEnabled(true);
                            showErrToast(t);
                        }
                    });
                }
            }
        });
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends its own query with the whole current text.
                InputtipsQuery inputtipsQuery = new InputtipsQuery(s.toString(), city);
                // Keeps tips inside the current city.
                inputtipsQuery.setCityLimit(true);
                final Inputtips inputTips = new Inputtips(SearchCollectActivity.this, inputtipsQuery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> list, int rCode) {
                        // Only code 1000 is taken as a good reply; any other code leaves the shown
                        // list unchanged.
                        if (rCode == 1000) {// 正确返回
                            // Cleared in place, so a map from an earlier reply that was tapped
                            // stays held by its own callback.
                            tipRows.clear();
                            for (int i = 0; i < list.size(); i++) {
                                // Tips with no point have no coordinates to save, so they are left
                                // out; e.g. five tips with two lacking a point give three rows.
                                if (list.get(i).getPoint() != null) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("uid", list.get(i).getPoiID());
                                    map.put("name", list.get(i).getName());
                                    map.put("adcode", list.get(i).getAdcode());
                                    map.put("district", list.get(i).getDistrict());
                                    map.put("address", list.get(i).getAddress());
                                    // The coordinates are turned into strings so they can sit in
                                    // the same string map as the other request values.
                                    map.put("latitude", list.get(i).getPoint().getLatitude() + "");
                                    map.put("longitude", list.get(i).getPoint().getLongitude() + "");
                                    map.put("typecode", list.get(i).getTypeCode());
                                    tipRows.add(map);
                                }
                            }
                            // A new adapter is built for each reply, showing "name" in tv_address
                            // and "address" in tv_address_details.
                            SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(), tipRows,
                                    R.layout.item_search_address,
                                    new String[]{"name", "address"}, new int[]{R.id.tv_address, R.id.tv_address_details});
                            lv_search.setAdapter(aAdapter);
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                });
                inputTips.requestInputtipsAsyn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null callbacks are dropped; the fix is passed to the Handler so the UI is changed on the
        // main thread.
        if(aMapLocation != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    public void Location(){
        try{
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationClient.setLocationListener(this);
            // One fix is asked for, so onLocationChanged is expected once per start.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            // No case handles what == 0, so this message has no effect.
            mHandler.sendEmptyMessage(0);
        } catch (Exception e){
            // Any failure while setting up the client keeps the default city and shows a toast.
            Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered in initListener(), and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
