/*
 * Lets the user pick a destination and hands its latitude and longitude back to the calling screen
 * as result code 1, then closes. On start it fills two favourite-address slots from the server
 * when login data is stored, shows the locally saved history, and asks the AMap client for a
 * single low-power fix whose city narrows later keyword suggestions. Typing replaces the list with
 * AMap input tips, and picking a tip moves it to the front of the history stored in SPUtil under
 * "hisAddress". The one list view shows either history or tips, and the flag field records which,
 * so the click handler reads positions from the matching list. Empty favourite slots open
 * SearchCollectActivity, and its result fills the slot.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.evverix.Bicycle_Client.MainActivity;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.AddressResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 项目名称：Bicycle_Client
 * 类描述：搜索页
 */
public class SearchActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {
    @Bind(R.id.lv_search)
    ListView lv_search;

    @Bind(R.id.et_keyword)
    EditText et_keyword;

    @Bind(R.id.tv_cancel)
    TextView tv_cancel;

    @Bind(R.id.tv_current_location)
    TextView tv_current_location;

    /**
     * Created in Location() and set up for one fix, with this activity as the listener.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * City passed to every input tips query. mHandler replaces it with the located city when the
     * fix arrives, so queries sent before that use this default.
     */
    private String city = "宁波";

    /**
     * Only onTextChanged changes it, and only to 1, so after the first edit item clicks read from
     * tipRows for the rest of the activity's life.
     */
    private int flag = 0;//接口参数标识  0 表示搜索历史地址 1 表示搜索联想地址

    /**
     * Upper bound on stored history entries, enforced in the item click handler before each
     * insertion.
     */
    private static final int MAX_HIS_SIZE = 8;

    /**
     * Rows built from the latest successful tips response, each with string keys id, name,
     * address, latitude and longitude. It is cleared and refilled on every such response.
     */
    List<HashMap<String, String>> tipRows = new ArrayList<HashMap<String, String>>();//接口返回

    /**
     * Most recent first. It is persisted as a JSON array string and is also used directly as
     * adapter data when history is shown.
     */
    List<JSONObject> hisAddress = new ArrayList<JSONObject>();//历史地址

    @Bind(R.id.ll_collect_address1)
    LinearLayout ll_collect_address1;

    @Bind(R.id.iv_collect1)
    ImageView iv_collect1;

    @Bind(R.id.tv_collect_address1)
    TextView tv_collect_address1;

    @Bind(R.id.tv_collect_address_details1)
    TextView tv_collect_address_details1;

    /**
     * Slot coordinates are held as view text so onClick can return them without another request.
     */
    @Bind(R.id.latitude1)
    TextView latitude1;

    @Bind(R.id.longitude1)
    TextView longitude1;

    /**
     * Marker for slot 1: set to "1" once a favourite is loaded or added. onClick treats "0" as an
     * empty slot to be filled.
     */
    @Bind(R.id.tv_fill1)
    TextView tv_fill1;

    @Bind(R.id.ll_collect_address2)
    LinearLayout ll_collect_address2;

    @Bind(R.id.iv_collect2)
    ImageView iv_collect2;

    @Bind(R.id.tv_collect_address2)
    TextView tv_collect_address2;

    @Bind(R.id.tv_collect_address_details2)
    TextView tv_collect_address_details2;

    @Bind(R.id.latitude2)
    TextView latitude2;

    @Bind(R.id.longitude2)
    TextView longitude2;

    @Bind(R.id.tv_fill2)
    TextView tv_fill2;

    @Bind(R.id.tv_clear)
    TextView tv_clear;

    /**
     * Binding must come first because initView and initListener use the bound views. The location
     * request starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        initView();
        initListener();
        Location();
    }

    /**
     * Requests the user's saved favourites. The sign entry is computed from the map as filled so
     * far, so it must stay the last key put, or a later key would not be covered by it.
     */
    private void initData() {
        HashMap<String, String> body = new HashMap<>();
        // Read with defaults 0 and empty string. initView calls this only when both keys are
        // stored.
        int user_id = (Integer) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        body.put("service", "AddressCollect.getList");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getCollectAddress(body).enqueue(new retrofit.Callback<Result<List<AddressResult>>>() {
            @Override
            public void onResponse(Response<Result<List<AddressResult>>> response, Retrofit retrofit) {
                Result<List<AddressResult>> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                List<AddressResult> addresses = result.getData();
                int size = addresses == null ? 0 : addresses.size();
                if (result.getRet() == 200) {
                    // Only the first two entries are shown. Rank 1 fills slot 1 and any other rank
                    // fills slot 2, so a second entry with a non-1 rank overwrites the first in
                    // slot 2.
                    for (int i = 0; i < 2 && i < size; i++) {
                        AddressResult addressResult = addresses.get(i);
                        if (addressResult.getRank() == 1) {
                            tv_collect_address1.setText(addressResult.getName());
                            tv_collect_address_details1.setText(addressResult.getAddress());
                            iv_collect1.setImageResource(R.mipmap.address_stars);
                            latitude1.setText(addressResult.getLatitude());
                            longitude1.setText(addressResult.getLongitude());
                            tv_fill1.setText("1");
                        } else {
                            tv_collect_address2.setText(addressResult.getName());
                            tv_collect_address_details2.setText(addressResult.getAddress());
                            iv_collect2.setImageResource(R.mipmap.address_stars);
                            latitude2.setText(addressResult.getLatitude());
                            longitude2.setText(addressResult.getLongitude());
                            tv_fill2.setText("1");
                        }
                    }
                } else {
                    // A ret other than 200 is passed to showToast, and the slots keep their layout
                    // defaults.
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showErrToast(t);
            }
        });
    }

    private void initView() {
        // Without both stored keys the favourite slots are hidden and no request is made.
        if (SPUtil.contains(this, "user_id") && SPUtil.contains(this, "token")) {//判断是否登录状态
            initData();
        } else {
            ll_collect_address1.setVisibility(View.GONE);
            ll_collect_address2.setVisibility(View.GONE);
        }

        // The result intent carries coordinates as strings. setResult only returns it to the
        // caller; the MainActivity component is not started here.
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MainActivity.class);
                // When flag is 1 the list holds tips, so position indexes tipRows. Otherwise it
                // indexes hisAddress, which is what the list shows before any edit.
                if (flag != 0) {
                    intent.putExtra("latitude", tipRows.get(position).get("latitude"));
                    intent.putExtra("longitude", tipRows.get(position).get("longitude"));

                    // 同一个item添加到历史地址第一位，同时删除原位置
                    String itemId = tipRows.get(position).get("id");
                    // An existing entry with the same POI id is removed first, which keeps the
                    // history free of duplicates. In that case the size drops below the cap and no
                    // trimming happens.
                    for (int i = 0; i < hisAddress.size(); i++) {
                        String hisItemId = hisAddress.get(i).getString("id");
                        if (itemId.equals(hisItemId)) {
                            hisAddress.remove(i);
                            break;
                        }
                    }

                    // Example: with 8 entries and a new id, index 7 (the oldest) is dropped and
                    // the pick is inserted at 0, so the size stays 8.
                    if (hisAddress.size() == MAX_HIS_SIZE) {
                        hisAddress.remove(MAX_HIS_SIZE - 1);
                    }

                    // Round-tripping the HashMap through JSON turns it into a JSONObject. This
                    // matches the element type parsed from storage, so getString works on every
                    // entry.
                    hisAddress.add(0, JSON.parseObject(JSON.toJSONString(tipRows.get(position))));

                    // The whole history is rewritten to SPUtil on each pick, before the activity
                    // finishes.
                    String json = JSON.toJSONString(hisAddress);
                    SPUtil.put(SearchActivity.this, "hisAddress", json);

                    setResult(1, intent);
                    finish();
                } else {
                    intent.putExtra("latitude", hisAddress.get(position).getString("latitude"));
                    intent.putExtra("longitude", hisAddress.get(position).getString("longitude"));
                    setResult(1, intent);
                    finish();
                }
            }
        });

        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //更改搜索的标识
                flag = 1;
                //获取关键字自动补全提示的对象,在指定城市搜索
                InputtipsQuery inputtipsQuery = new InputtipsQuery(s.toString(), city);
                // Keeps suggestions inside the current value of city.
                inputtipsQuery.setCityLimit(true);
                // A new request is sent on every text change. Each successful callback rebuilds
                // the list from its own tips, so the last answer to arrive is what is shown.
                Inputtips inputTips = new Inputtips(SearchActivity.this, inputtipsQuery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode) {
                        // Any other code leaves the previous list in place.
                        if (rCode == 1000) {//正确返回
                            //先清除上次显示的地址
                            tipRows.clear();
                            for (int i = 0; i < tipList.size(); i++) {
                                // Tips without a point are skipped, because a row without
                                // coordinates could not be returned as a result.
                                if (tipList.get(i).getPoint() != null) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("id", tipList.get(i).getPoiID());
                                    map.put("name", tipList.get(i).getName());
                                    map.put("address", tipList.get(i).getAddress());
                                    map.put("latitude", "" + tipList.get(i).getPoint().getLatitude());
                                    map.put("longitude", "" + tipList.get(i).getPoint().getLongitude());
                                    tipRows.add(map);
                                }
                            }
                            // A fresh adapter replaces whatever the list showed, including the
                            // history.
                            SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(), tipRows, R.layout.item_search_address,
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

        // 设置历史地址
        if (SPUtil.contains(this, "hisAddress")) {
            String hisAddressJson = (String) SPUtil.get(this, "hisAddress", "");

            // fastjson parses the stored array into JSONObject elements, and the raw double cast
            // lets it be typed as List<JSONObject>. JSONObject is a Map, so SimpleAdapter can bind
            // its name and address keys.
            hisAddress = (List<JSONObject>) (List) JSON.parseArray(hisAddressJson);

            // The clear action is visible only while there is history to clear.
            if (hisAddress.size() > 0) {
                SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(), hisAddress, R.layout.item_search_address,
                        new String[]{"name", "address"}, new int[]{R.id.tv_address, R.id.tv_address_details});
                lv_search.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();
                tv_clear.setVisibility(View.VISIBLE);
            } else {
                tv_clear.setVisibility(View.GONE);
            }
        } else {
            tv_clear.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义message消息
     */
    Handler mHandler = new Handler() {
        // The Handler is created on the main thread as a field, so fixes posted from
        // onLocationChanged update views on that thread. Only what 1 is handled; other codes do
        // nothing.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        AMapLocation loc = (AMapLocation) msg.obj;
                        if (loc.getErrorCode() != 0) {
                            Toast.makeText(SearchActivity.this, "定位失败", Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Shows district, street and number, and updates city for later tip
                        // queries. A failed fix, or any exception while reading the fix, shows
                        // the failure toast instead.
                        tv_current_location.setText(loc.getDistrict() + loc.getStreet() + loc.getStreetNum());
                        city = loc.getCity();
                    } catch (Exception e) {
                        Toast.makeText(SearchActivity.this, "定位失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored. A non-null fix is passed as the message object with what 1.
        if (aMapLocation != null) {
            Message temp = mHandler.obtainMessage();
            temp.obj = aMapLocation;
            temp.what = 1;
            mHandler.sendMessage(temp);
        }
    }

    /**
     * 定位
     */
    public void Location() {
        // Options are applied before startLocation. Once-location means a single callback. Any
        // exception during setup shows the same failure toast as the handler.
        try {
            //初始化client
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位监听
            locationClient.setLocationListener(this);
            //只定位一次
            locationOption.setOnceLocation(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
            mHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Toast.makeText(SearchActivity.this, "定位失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one onClick uses when it opens SearchCollectActivity for an empty
        // slot.
        switch (requestCode) {
            case 0:
                // All five extras must be present, or nothing changes. As in initData, rank "1"
                // fills slot 1 and any other value fills slot 2.
                if (data != null && data.hasExtra("name") && data.hasExtra("address") && data.hasExtra("latitude")
                        && data.hasExtra("longitude") && data.hasExtra("rank")) {
                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    String latitude = data.getStringExtra("latitude");
                    String longitude = data.getStringExtra("longitude");
                    if (data.getStringExtra("rank").equals("1")) {
                        tv_collect_address1.setText(name);
                        tv_collect_address_details1.setText(address);
                        iv_collect1.setImageResource(R.mipmap.address_stars);
                        latitude1.setText(latitude);
                        longitude1.setText(longitude);
                        tv_fill1.setText("1");
                    } else {
                        tv_collect_address2.setText(name);
                        tv_collect_address_details2.setText(address);
                        iv_collect2.setImageResource(R.mipmap.address_stars);
                        latitude2.setText(latitude);
                        longitude2.setText(longitude);
                        tv_fill2.setText("1");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list item listener and text watcher are set in initView. These four views route through
     * onClick.
     */
    private void initListener() {
        tv_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_collect_address1.setOnClickListener(this);
        ll_collect_address2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_collect_address1:
                // An empty slot opens SearchCollectActivity to add a favourite with this rank. A
                // filled slot returns its stored coordinates as result 1 and closes.
                if (tv_fill1.getText().toString().equals("0")) {
                    Intent intent = new Intent(this, SearchCollectActivity.class);
                    intent.putExtra("rank", "1");
                    intent.putExtra("method", "add");
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("latitude", latitude1.getText().toString());
                    intent.putExtra("longitude", longitude1.getText().toString());
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.ll_collect_address2:
                if (tv_fill2.getText().toString().equals("0")) {
                    Intent intent = new Intent(this, SearchCollectActivity.class);
                    intent.putExtra("rank", "2");
                    intent.putExtra("method", "add");
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("latitude", latitude2.getText().toString());
                    intent.putExtra("longitude", longitude2.getText().toString());
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.tv_clear:
                // 清空本地历史地址以及页面显示
                hisAddress.clear();
                // Clears both the in-memory list and the stored key. An adapter over the now empty
                // list then blanks the view, and the clear action is hidden.
                SPUtil.remove(this, "hisAddress");
                SimpleAdapter aAdapter = new SimpleAdapter(getApplicationContext(), hisAddress, R.layout.item_search_address,
                        new String[]{"name", "address"}, new int[]{R.id.tv_address, R.id.tv_address_details});
                lv_search.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();
                tv_clear.setVisibility(View.GONE);
                break;
        }
    }
}
