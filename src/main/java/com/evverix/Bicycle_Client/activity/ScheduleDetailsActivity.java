/*
 * Shows the details of one finished ride. The order id comes from the intent extras. The screen
 * requests the order detail, signed with the stored user id and token, then fills the text fields
 * and either draws the route on an AMap map or, with no route points, shows the user's location.
 * The MapView is created manually and gets each lifecycle call forwarded. A loading dialog is
 * shown before the request and hidden in both callbacks.
 */
package com.evverix.Bicycle_Client.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.Route;
import com.evverix.Bicycle_Client.entity.TripDetailsData;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.ColorConstant;
import com.evverix.Bicycle_Client.utils.DateUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 行程详情界面
 */
public class ScheduleDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_riding_dis)
    TextView tv_riding_dis;
    @Bind(R.id.tv_openlock_timestamp)
    TextView tv_openlock_timestamp;
    @Bind(R.id.tv_riding_timestamp)
    TextView tv_riding_timestamp;
    @Bind(R.id.tv_sum_cost)
    TextView tv_sum_cost;
    @Bind(R.id.tv_bike_no)
    TextView tv_bike_no;
    @Bind(R.id.tv_usr_id)
    TextView tv_usr_id;
    //展示屏
    MapView mMapView = null;
    private AMap aMap;
    //地图交互类
    private UiSettings mUiSettings;
    @Bind(R.id.img_icon)
    SimpleDraweeView img_icon;
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_details);
        initActionBar("行程详情", true, "", this);
        mMapView= (MapView) findViewById(R.id.map);
        // The map view needs the saved state and must be created before initView calls getMap.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // Binding comes before initData because the response callback writes into the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //实例化地图
        if (aMap == null) {
            // The null check keeps an existing map instance, so getMap is called only on the first
            // setup.
            aMap = mMapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
//设置是否支持旋转  true为支持  false 不支持
        mUiSettings.setRotateGesturesEnabled(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //接收当前订单id
        Bundle bundle = getIntent().getExtras();
        // The caller must pass "orderId" in the extras. It is sent unchanged as a request
        // parameter.
        orderId = bundle.getString("orderId");
        // Both onResponse and onFailure call hideDialog, so the dialog closes whatever the
        // outcome.
        showDialog();
        scheduleDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 获取行程详情数据
     */
    private void scheduleDetails() {
        // If nothing has been stored, the defaults 0 and "" are sent. The casts are needed because
        // SPUtil.get returns an Object.
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("service", "Order.getOrderDetail");
        map.put("orderId", orderId);
        map.put("user_id", String.valueOf(user_id));
        map.put("token", token);
        // The signature covers the four entries put above and is added last.
        map.put("sign", SignGenerate.generate(map));
        retrofit.Call<Result<TripDetailsData>> tripDetailsCall = RetrofitUtil.getService().getTripDetailsData(map);
        tripDetailsCall.enqueue(new retrofit.Callback<Result<TripDetailsData>>() {
            @Override
            public void onResponse(Response<Result<TripDetailsData>> response, Retrofit retrofit) {
                hideDialog();
                Result<TripDetailsData> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                TripDetailsData tripDetailsData = result.getData();
                if (result.getRet() == 200) {
                    tv_bike_no.setText(tripDetailsData.getDetail().getBike_no());
                    // The distance is shown with a metre unit and the cost with a yuan unit,
                    // appended to the raw server values.
                    tv_riding_dis.setText(tripDetailsData.getDetail().getRiding_dis() + "米");
                    tv_sum_cost.setText(tripDetailsData.getDetail().getSum_cost() + "元");
                    //把时间戳改为时间
                    tv_riding_timestamp.setText(DateUtil.c2hm(Integer.valueOf(tripDetailsData.getDetail().getRiding_timestamp())));
                    tv_usr_id.setText(tripDetailsData.getDetail().getNick_name());
                    tv_openlock_timestamp.setText(DateUtil.getTime(Integer.valueOf(tripDetailsData.getDetail().getOpenlock_timestamp())));
                    img_icon.setImageURI(Uri.parse(tripDetailsData.getDetail().getHead_img()));
                    //有路径时绘制轨迹，没有路径时显示当前位置，缩放级别为14
                    ArrayList<Route> routes = tripDetailsData.getRoute();
                    if (routes.size() > 0) {
                        List<LatLng> ll = new ArrayList<>();
                        for (int i = 0; i < routes.size(); i++) {
                            ll.add(new LatLng(Double.valueOf(routes.get(i).getLatitude()), Double.valueOf(routes.get(i).getLongitude())));
                        }
                        aMap.addPolyline(new PolylineOptions().
                                addAll(ll).width(10)
                                .color(Color.parseColor("#6db74d")));
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll.get(0), 14));
                    } else {
                        // With no route points, the location layer is turned on with the style
                        // from ColorConstant and the zoom is set to 14 without moving the centre.
                        MyLocationStyle myLocationStyle = ColorConstant.locateStyle();
                        aMap.setMyLocationStyle(myLocationStyle);
                        aMap.setMyLocationEnabled(true);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        showToast("骑行路径未获取到数据");
                    }
                } else {
                    // Any ret other than 200 is shown as a toast, and the views are left unfilled.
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

    @Override
    public void onClick(View v) {

        // This activity is handed to initActionBar as a listener. A click on iv_back closes the
        // screen, and any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
