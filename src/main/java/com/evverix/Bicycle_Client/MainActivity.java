/*
 * Main map screen of a bike-sharing client. It shows nearby bikes on an AMap map, plans a walking
 * route to a tapped bike, shows the status of an open ride, and decides what the scan-to-unlock
 * button does from the account state sent by the server. Every onResume runs the location
 * permission flow, the order-status query in initData and the Gizwits login again. initData's
 * answer sets isRiding, which onClick and refresh both read. While a ride is open, a chain of
 * Gizwits SDK listeners unbinds, rebinds, discovers and subscribes to the bike's lock; when the
 * lock reports that it closed, the order is closed on the server and the payment screen opens.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.evverix.Bicycle_Client.activity.AddMoneyActivity;
import com.evverix.Bicycle_Client.activity.BaseActivity;
import com.evverix.Bicycle_Client.activity.CyclingConsumptionActivity;
import com.evverix.Bicycle_Client.activity.FailureToReportActivity;
import com.evverix.Bicycle_Client.activity.MessageActivity;
import com.evverix.Bicycle_Client.activity.PayActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.RechargeActivity;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.activity.SearchActivity;
import com.evverix.Bicycle_Client.activity.UnlockingActivity;
import com.evverix.Bicycle_Client.activity.ViolationToReportActivity;
import com.evverix.Bicycle_Client.entity.AreaData;
import com.evverix.Bicycle_Client.entity.NearBikeResult;
import com.evverix.Bicycle_Client.entity.OrderDetail;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.Rs;
import com.evverix.Bicycle_Client.entity.UnPayedOrder;
import com.evverix.Bicycle_Client.entity.UserResult;
import com.evverix.Bicycle_Client.overlay.AMapServicesUtil;
import com.evverix.Bicycle_Client.overlay.MarkerOverlay;
import com.evverix.Bicycle_Client.overlay.WalkRouteOverlay;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.service.GetuiIntentService;
import com.evverix.Bicycle_Client.service.GetuiService;
import com.evverix.Bicycle_Client.utils.AMapUtil;
import com.evverix.Bicycle_Client.utils.AppManager;
import com.evverix.Bicycle_Client.utils.ColorConstant;
import com.evverix.Bicycle_Client.utils.JzyConstants;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.igexin.sdk.PushManager;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends BaseActivity implements AMap.OnCameraChangeListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener {
    /**
     * Distance in metres the map centre must move away from prePosition before
     * onCameraChangeFinish reloads bikes. For example, a 1200 m pan reloads them and an 800 m pan
     * does not.
     */
    private static final float NOT_REFRESH_DISTANCE = 1000;
    private AMap aMap;
    private MapView mMapView;
    private MyLocationStyle myLocationStyle;
    private UiSettings mUiSettings;
    /**
     * Route type code that searchRouteResult accepts; any other value starts no search.
     */
    private final int ROUTE_TYPE_WALK = 3;
    // 起点.
    private LatLonPoint currentPoint = new LatLonPoint(29.912, 121.2843403);
    // 终点.
    private LatLonPoint mEndPoint = new LatLonPoint(29.980496419, 121.636602287803);
    /**
     * Walking-route planner. Its results come back through onWalkRouteSearched because initView
     * registers this activity as its listener.
     */
    private RouteSearch mRouteSearch;
    private WalkRouteResult mWalkRouteResult;
    /**
     * Set by a tap on a bike marker and cleared by refresh. While it is set, camera moves neither
     * update currentPosition nor reload bikes, so the route origin stays where it was when the
     * bike was tapped.
     */
    boolean bikeClicked = false;
    boolean locateClicked = false;
    MarkerOverlay markerOverlay;
    @Bind(R.id.iv_located)
    protected ImageView ivLocated;
    boolean cameraChanged = false;
    /**
     * Set when SearchActivity returns a place, so that the next setUpMap keeps the searched view
     * instead of zooming back to the user's location.
     */
    boolean fromSearch = false;
    @Bind(R.id.gray_layout)
    protected View grayLayout;
    GeocodeSearch geocoderSearch;
    private Class pushService = GetuiService.class;
    /**
     * Account state written by initData: -1 not yet known, 0 free to unlock, 1 riding, 2 unpaid
     * order, 3 negative balance, 4 deposit not approved, 5 identity not approved. onClick picks
     * its message and target screen from it, and refresh does nothing in states 1 and 2.
     */
    private int isRiding = -1;
    ImageView iv_home_refresh;
    @Bind(R.id.ll_map)
    LinearLayout llMap;
    @Bind(R.id.main_title)
    LinearLayout mainTitle;
    PopupWindow topPopupWindow;
    PopupWindow topPopupWindowRiding;
    TextView tvDis;
    TextView tvTimeInRiding;
    TextView tvMoneyInRiding;
    TextView tvDisInRiding;
    TextView tvTime;
    TextView tvMoney;
    TextView tvAddress;
    TextView tvBikeNo;
    WalkRouteOverlay walkRouteOverlay;
    UnPayedOrder unPayedOrder;
    private static final int REQUEST_PERMISSION = 0;
    /**
     * 机智云
     */
    private static final int TOKEN_TIME = 24 * 60 * 60;
    /**
     * Makes initData open the payment screen for an unpaid order only once per activity instance,
     * even though initData runs on every resume.
     */
    private boolean toPay = false;
    /**
     * Loop condition of the ride-status polling thread. initData sets it to true before showing
     * the riding popup and to false when it dismisses that popup, as onDestroy does, which ends the
     * thread after its current sleep.
     */
    private boolean popWindowIsshow = false;
    /**
     * Once the bound lock has been found and subscribed, later discovery callbacks skip it, so the
     * subscription is made only once.
     */
    private boolean deviceFinded = false;
    private static ProgressDialog dialog;
    /**
     * Maps AMap marker ids to the bike each marker shows. onMarkerClick uses it to tell bike
     * markers apart from any other marker.
     */
    Map<String, NearBikeResult> markerIds;
    /**
     * Zoom level from the previous camera change, compared with the new zoom to detect a crossing
     * of level 12. It starts at 0.
     */
    private float currentZoom;
    /**
     * Camera position at the last bike reload; it is the reference point for NOT_REFRESH_DISTANCE.
     */
    CameraPosition prePosition;
    CameraPosition screenCenterPosition;
    /**
     * Map centre used both as the query point for nearby bikes and as the start of the walking
     * route. It stays fixed while bikeClicked is set.
     */
    CameraPosition currentPosition;
    private PolygonOptions polygonOptions;
    /**
     * Service-area outline. setArea draws it when the user zooms out below 12, and it is removed
     * when the user zooms back in above 12.
     */
    Polygon polygonScope;
    /**
     * Set to 1 when initData starts rebinding the lock for an open ride, and reset to 0 only after
     * the server accepts the close-lock order. While it is 1, a lock-closed report from the device
     * ends the order.
     */
    private int lockIsOpened = 0;

    /**
     * Handles the seven views wired by the view binder. For the unlock button, isRiding decides
     * first. Only when no listed state applies, which in practice is 0, does it request the camera
     * permission and then check login, the authentication flag and the stored Gizwits session, in
     * that order, before opening the unlock screen with from=0.
     */
    @OnClick({R.id.btn_positioning, R.id.btn_home_sweep_unlock, R.id.iv_home_refresh, R.id.btn_home_customer_service, R.id.ll_person, R.id.ll_search, R.id.ll_message})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_positioning:
                setUpMap();
                break;
            case R.id.iv_home_refresh:
                refresh();
                break;
            case R.id.btn_home_sweep_unlock:
                if (isRiding == 1) {
                    showToast("您正在骑行中");
                } else if (isRiding == 2) {
                    showToast("您还有未结算订单");
                    intent = new Intent(this, CyclingConsumptionActivity.class);
                    startActivity(intent);
                } else if (isRiding == 3) {
                    showToast("您的余额不足，请先充值");
                    intent = new Intent(this, AddMoneyActivity.class);
                    startActivity(intent);
                } else if (isRiding == 4) {
                    showToast("您还未充值押金，请先充值押金");
                    intent = new Intent(this, RechargeActivity.class);
                    startActivity(intent);
                } else if (isRiding == 5) {
                    showToast("您还未实名认证，请先充值实名认证");
                    intent = new Intent(this, PersonCenterActivity.class);
                    startActivity(intent);
                } else if (isRiding == -1) {
                    // -1 means initData has not answered yet, or the user has not been checked.
                    showToast("网络连接中，请稍后...");
                } else {
                    requestPermission(3, Manifest.permission.CAMERA, () -> {
                        Intent nextIntent;
                        // A user who is not logged in goes to registration with from=4, unlike the
                        // from values 0 and 1 used by the person and message entries below.
                        if (SPUtil.contains(mContext, "token") && SPUtil.contains(mContext, "user_id")) {
                            if (SPUtil.contains(mContext, "is_authed") && (int) SPUtil.get(mContext, "is_authed", 0) == 1) {
                                // The unlock screen is opened only once loginListener has stored a
                                // Gizwits uid and token; until then the user is told to wait.
                                if (SPUtil.contains(mContext, "jzy_uid") && SPUtil.contains(mContext, "jzy_token")) {
                                    nextIntent = new Intent(MainActivity.this, UnlockingActivity.class);
                                    nextIntent.putExtra("from", 0);
                                    startActivity(nextIntent);
                                } else {
                                    showToast("网络连接中，请稍后...");
                                }
                            } else {
                                showToast("请先完成认证");
                                nextIntent = new Intent(MainActivity.this, PersonCenterActivity.class);
                                startActivity(nextIntent);
                            }
                        } else {
                            nextIntent = new Intent(mContext, RegisterActivity.class);
                            nextIntent.putExtra("from", 4);
                            startActivity(nextIntent);
                        }
                    }, () -> {
                        showToast("未获取权限");
                    });
                }
                break;
            case R.id.btn_home_customer_service:
                showBottomPopupWindow(view);
                break;
            case R.id.ll_person:
                if (SPUtil.contains(mContext, "token") && SPUtil.contains(mContext, "user_id")) {
                    intent = new Intent(mContext, PersonCenterActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("from", 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_search:
                intent = new Intent(mContext, SearchActivity.class);
                // Request code 1 makes the chosen place come back through onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_message:
                if (SPUtil.contains(mContext, "token") && SPUtil.contains(mContext, "user_id")) {
                    intent = new Intent(mContext, MessageActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Both coordinates must be present. They arrive as strings and are parsed with
                    // Double.valueOf, which throws on text that is not a number.
                    if (data.hasExtra("latitude") && data.hasExtra("longitude")) {
                        String latitude = data.getStringExtra("latitude");
                        String longitude = data.getStringExtra("longitude");
                        // fromSearch is set before the camera moves, so the setUpMap that follows
                        // on resume keeps this position instead of returning to the user's
                        // location.
                        fromSearch = true;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 16f));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the report menu at the bottom of the screen at 95% of the screen width; a 1080 px
     * screen, for example, gives 1026 px. Each entry opens its report screen and closes the menu.
     * grayLayout dims the map while the menu is open, and the dismiss listener hides it again,
     * including when a touch outside closes the menu.
     */
    public void showBottomPopupWindow(View view) {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_select_icon, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.iv_service_thefault).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FailureToReportActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.iv_service_failstop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ViolationToReportActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.setWidth((int) (width * 0.95));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        grayLayout.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                grayLayout.setVisibility(View.GONE);
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showTopPopupWindow(View view, NearBikeResult bike) {
        // Only one bike popup exists at a time; an open one is closed before the new one is built.
        if (topPopupWindow != null && topPopupWindow.isShowing()) {
            topPopupWindow.dismiss();
            topPopupWindow = null;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_walk_route, null);
        // The distance, time and address views are kept in fields because onWalkRouteSearched and
        // onRegeocodeSearched fill them later, once their asynchronous searches return.
        tvDis = (TextView) contentView.findViewById(R.id.tv_dis);
        tvTime = (TextView) contentView.findViewById(R.id.tv_time);
        tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        tvAddress = (TextView) contentView.findViewById(R.id.tv_address);
        tvBikeNo = (TextView) contentView.findViewById(R.id.tv_bike_no);
        tvBikeNo.setText(bike.getBike_no());
        topPopupWindow = new PopupWindow(contentView);
        topPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        topPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable and not closed by outside touches, so the map stays usable underneath;
        // onMapClick and refresh close it.
        topPopupWindow.setFocusable(false);
        topPopupWindow.setOutsideTouchable(false);

        topPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Anchored below the title bar rather than to the passed view.
        topPopupWindow.showAsDropDown(mainTitle);
    }

    /**
     * Shows distance, time, cost and bike number for the open ride below the title bar. It then
     * starts a thread that, every 3 seconds while popWindowIsshow stays true, no newer riding popup
     * has been shown and the user is logged in, requests the open order again and rewrites the
     * same text views.
     */
    public void showTopPopupWindowInRiding(View view, OrderDetail orderDetail) {
        if (topPopupWindowRiding != null && topPopupWindowRiding.isShowing()) {
            topPopupWindowRiding.dismiss();
            topPopupWindowRiding = null;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_in_riding, null);
        tvDisInRiding = (TextView) contentView.findViewById(R.id.tv_dis);
        tvDisInRiding.setText(orderDetail.getRiding_dis() + "米");
        tvTimeInRiding = (TextView) contentView.findViewById(R.id.tv_time);
        // Riding time is in seconds and is shown as hours and minutes. For example, 3725 gives
        // 3725 / 3600 = 1 hour and 3725 % 3600 / 60 = 2 minutes, so the text is "1时2分"; leftover
        // seconds are dropped.
        tvTimeInRiding.setText(orderDetail.getRiding_timestamp() / 3600 + "时" + orderDetail.getRiding_timestamp() % 3600 / 60 + "分");
        tvMoneyInRiding = (TextView) contentView.findViewById(R.id.tv_money);
        tvMoneyInRiding.setText(orderDetail.getRiding_cost() + "元");
        tvBikeNo = (TextView) contentView.findViewById(R.id.tv_bike_no);
        tvBikeNo.setText(orderDetail.getBike_no());
        final TextView shownDis = tvDisInRiding;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is read on every pass, so clearing it stops polling within about 3
                // seconds; so does a newer riding popup, shown on a later resume.
                while (popWindowIsshow && shownDis == tvDisInRiding) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (SPUtil.contains(mContext, "user_id") && SPUtil.contains(mContext, "token")) {
                        HashMap<String, String> body = new HashMap<>();
                        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                        String token = (String) SPUtil.get(mContext, "token", "");
                        body.put("service", "Order.unPayedOrderNum");
                        body.put("user_id", String.valueOf(user_id));
                        body.put("token", token);
                        // The sign is computed over the entries already in the map, so it has to
                        // be added last.
                        body.put("sign", SignGenerate.generate(body));
                        RetrofitUtil.getService().getUnfinishOrder(body).enqueue(new Callback<Result<UnPayedOrder>>() {

                            @Override
                            public void onResponse(Response<Result<UnPayedOrder>> response, Retrofit retrofitInstance) {
                                Result<UnPayedOrder> result = response.body();
                                if (result == null) {
                                    showToast(response.code());
                                    return;
                                }
                                if (result.getRet() == 200) {
                                    Log.v("happy bike", "数据刷新");
                                    UnPayedOrder unPayedOrder = result.getData();
                                    // Only an order that is still unlocked (in a ride) updates the
                                    // popup; any other answer leaves the last values shown.
                                    if (unPayedOrder.getUnLockedCount() > 0) {
                                        OrderDetail orderDetail = unPayedOrder.getUnLockedOrder();
                                        tvDisInRiding.setText(orderDetail.getRiding_dis() + "米");
                                        tvTimeInRiding.setText(orderDetail.getRiding_timestamp() / 3600 + "时" + orderDetail.getRiding_timestamp() % 3600 / 60 + "分");
                                        tvMoneyInRiding.setText(orderDetail.getRiding_cost() + "元");
                                        tvBikeNo.setText(orderDetail.getBike_no());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                hideDialog();
                            }
                        });
                    }
                }
            }
        }).start();

        topPopupWindowRiding = new PopupWindow(contentView);
        topPopupWindowRiding.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        topPopupWindowRiding.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        topPopupWindowRiding.setFocusable(false);
        topPopupWindowRiding.setOutsideTouchable(false);

        topPopupWindowRiding.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        topPopupWindowRiding.showAsDropDown(mainTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to happen before initView and initListener, because the listeners and
        // refresh use the bound views.
        ButterKnife.bind(this);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view needs its onCreate with the saved state before initView calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        initView();
        initListener();
        ZXingLibrary.initDisplayOpinion(this);
        AppManager.getAppManager().addActivity(this);

        PackageManager pkgManager = getPackageManager();

        // 是否授予读写 sd card 权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // 读写手机状态权限
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // The push SDK is initialized here only when the storage and phone-state permissions are
        // already granted; otherwise those permissions are requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermissions();
        } else {
            // 推送SDK初始化
            PushManager.getInstance().initialize(this.getApplicationContext(), pushService);
        }
        // The intent service that receives push messages is registered in either case.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
    }

    private void requestPermissions() {// 请求权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    /**
     * Requests the bikes near currentPosition and adds one marker per bike, recording each
     * marker's bike in markerIds. The map is replaced before the request, so a tap that lands
     * before the answer finds no bike. currentPosition must already be set; onCameraChangeFinish
     * sets it before calling refresh.
     */
    private void bikeMarkers() {
        markerIds = new HashMap<>();
        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Device.nearbyDevice");
        body.put("latitude", "" + currentPosition.target.latitude);
        body.put("longitude", "" + currentPosition.target.longitude);
        body.put("sign", SignGenerate.generate(body));
        Log.e("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getNearBikes(body).enqueue(new Callback<Result<List<NearBikeResult>>>() {

            @Override
            public void onResponse(Response<Result<List<NearBikeResult>>> response, Retrofit retrofitInstance) {
                Result<List<NearBikeResult>> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    List<NearBikeResult> bikes = result.getData();
                    for (int i = 0; i < bikes.size(); i++) {
                        NearBikeResult bike = bikes.get(i);
                        LatLng latLng = new LatLng(bike.getLatitude(), bike.getLongitude());
                        Marker marker = markerOverlay.addMarker(latLng);
                        // The marker id is the key, so a tapped marker can be traced back to its
                        // bike data.
                        markerIds.put(marker.getId(), bike);
                    }
                } else {
                    // On an error code the toast shows the code, and no markers are added.
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showErrToast(t);
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initView() {
        // Runs once from onCreate, after the map view's onCreate. It sets up the planners and
        // overlays that later callbacks draw with.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mRouteSearch = new RouteSearch(this);
        // Route results are delivered to onWalkRouteSearched on this activity.
        mRouteSearch.setRouteSearchListener(this);
        markerOverlay = new MarkerOverlay(mContext, aMap);
        walkRouteOverlay = new WalkRouteOverlay(this, aMap);
        iv_home_refresh = (ImageView) findViewById(R.id.iv_home_refresh);
        geocoderSearch = new GeocodeSearch(this);
        // Address lookups are delivered to onRegeocodeSearched, which fills the bike popup's
        // address.
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Asks the server for the user's order and account status and sets isRiding with this
     * precedence: unpaid order (2), open ride (1), negative balance (3), deposit not approved (4),
     * identity not approved (5), otherwise 0. A user who is not logged in gets 0 without a
     * request. The id of the relevant order is saved as "orderId" for the close-lock request and
     * the payment screen.
     */
    private void initData() {
        if (SPUtil.contains(mContext, "user_id") && SPUtil.contains(mContext, "token")) {
            HashMap<String, String> body = new HashMap<>();
            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
            String token = (String) SPUtil.get(mContext, "token", "");
            body.put("service", "Order.unPayedOrderNum");
            body.put("user_id", String.valueOf(user_id));
            body.put("token", token);
            body.put("sign", SignGenerate.generate(body));
            RetrofitUtil.getService().getUnfinishOrder(body).enqueue(new Callback<Result<UnPayedOrder>>() {

                @Override
                public void onResponse(Response<Result<UnPayedOrder>> response, Retrofit retrofitInstance) {
                    Result<UnPayedOrder> result = response.body();
                    if (result == null) {
                        showToast(response.code());
                        return;
                    }
                    Intent intent;
                    if (result.getRet() == 200) {
                        Log.e("happy bike", "获取订单数据");
                        unPayedOrder = result.getData();
                        if (unPayedOrder.getUnPayedCount() > 0) {
                            OrderDetail unPayedorder = unPayedOrder.getUnPayedorder();
                            SPUtil.put(mContext, "orderId", unPayedorder.getId());
                            // Without toPay, every resume would open the payment screen again
                            // while the order stays unpaid.
                            if (!toPay) {
                                intent = new Intent(MainActivity.this, CyclingConsumptionActivity.class);
                                startActivity(intent);
                                toPay = true;
                            }
                            isRiding = 2;
                            // An unpaid order also ends any ride display: dismissing the riding
                            // popup and clearing the flag stops the polling thread.
                            if (topPopupWindowRiding != null && topPopupWindowRiding.isShowing()) {
                                topPopupWindowRiding.dismiss();
                                popWindowIsshow = false;
                            }
                        } else if (unPayedOrder.getUnLockedCount() > 0) {
                            // While riding, the walking route and bike markers are removed, and
                            // refresh will not restore them while isRiding is 1 or 2.
                            walkRouteOverlay.removeFromMap();
                            markerOverlay.removeMarkers();
                            isRiding = 1;
                            OrderDetail unLockedOrder = unPayedOrder.getUnLockedOrder();
                            SPUtil.put(mContext, "orderId", unLockedOrder.getId());
                            popWindowIsshow = true;
                            showTopPopupWindowInRiding(llMap, unLockedOrder);
                            // 骑行中先解绑旧设备，解绑成功后再绑定当前车锁
                            if (JzyConstants.device == null && SPUtil.contains(mContext, "jzy_uid") && SPUtil.contains(mContext, "jzy_token") && SPUtil.contains(mContext, "jzy_time")) {
                                String jzy_uid = (String) SPUtil.get(mContext, "jzy_uid", "");
                                String jzy_token = (String) SPUtil.get(mContext, "jzy_token", "");
                                final String jzy_did = (String) SPUtil.get(mContext, "jzy_did", "");
                                GizWifiSDK.sharedInstance().setListener(initUnBindListener);
                                GizWifiSDK.sharedInstance().unbindDevice(jzy_uid, jzy_token, jzy_did);
                                lockIsOpened = 1;
                            }
                        } else if (unPayedOrder.getRemain() < 0) {
                            isRiding = 3;
                        } else if (unPayedOrder.getRemaining_approved() == 0) {
                            isRiding = 4;
                        } else if (unPayedOrder.getIdentity_approved() == 0) {
                            isRiding = 5;
                        } else {
                            isRiding = 0;
                            if (topPopupWindowRiding != null && topPopupWindowRiding.isShowing()) {
                                topPopupWindowRiding.dismiss();
                                popWindowIsshow = false;
                            }
                        }
                    } else {
                        hideDialog();
                        showToast(result.getRet());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    hideDialog();
                }
            });
        } else {
            // A user who is not logged in gets 0, so the unlock button reaches the login check
            // instead of waiting.
            isRiding = 0;
        }
    }

    private void initListener() {
        // 对amap添加移动地图事件监听器
        aMap.setOnCameraChangeListener(this);
        // 对amap添加点击marker覆盖物事件监听器
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    private void requestLocationPermission() {
        // Request code 10. When the permission is granted, the GPS check runs first, and then the
        // map centres on the user.
        requestPermission(10, Manifest.permission.ACCESS_FINE_LOCATION, () -> {
            initGPS();
            setUpMap();
        }, () -> {
            showToast("未获取定位权限");
        });
    }

    @Override
    protected void onDestroy() {
        popWindowIsshow = false;
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * All three steps run on every resume, so returning from the payment, recharge or login
     * screens refreshes the location, the ride state and the Gizwits session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        requestLocationPermission();
        initData();
        loginUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * First handles the service area: zooming from 13 to 11 calls setArea, and zooming from 11 to
     * 14 removes the outline. Because currentZoom starts at 0, the first callback never draws it.
     * Then, unless a bike is selected, the new centre becomes currentPosition, and bikes are
     * reloaded on the first settle or after a move of more than NOT_REFRESH_DISTANCE.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (currentZoom >= 12 && cameraPosition.zoom < 12) {
            setArea();
        } else if (currentZoom <= 12 && cameraPosition.zoom > 12) {
            if (polygonScope != null && polygonScope.isVisible()) {
                polygonScope.remove();
            }
        }
        currentZoom = cameraPosition.zoom;
        screenCenterPosition = cameraPosition;
        // While a bike is selected, camera moves, including the zoomToSpan after a route is drawn,
        // leave currentPosition and the markers alone.
        if (!bikeClicked) {
            currentPosition = cameraPosition;
            // The first settled camera position loads bikes at once and becomes the reference for
            // later distance checks.
            if (prePosition == null) {
                refresh();
                prePosition = cameraPosition;
            } else {
                LatLng pre = new LatLng(prePosition.target.latitude, prePosition.target.longitude);
                LatLng current = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Straight-line distance in metres between the two centres.
                float dis = AMapUtils.calculateLineDistance(pre, current);
                Log.e("dis", "" + dis);
                if (dis > NOT_REFRESH_DISTANCE) {
                    refresh();
                    prePosition = cameraPosition;
                }
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // 1000 is AMap's success code. The first returned path is the one drawn, after the old
        // route is removed, and the camera is fitted to it.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                mWalkRouteResult = result;
                final WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.setWalkPath(walkPath);
                walkRouteOverlay.setStartPoint(AMapServicesUtil.convertToLatLng(result.getStartPos()));
                walkRouteOverlay.setEndPoint(AMapServicesUtil.convertToLatLng(result.getTargetPos()));
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
                int dis = (int) walkPath.getDistance();
                int dur = (int) walkPath.getDuration();
                String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                // Writes into the views of the most recent bike popup built by showTopPopupWindow.
                tvDis.setText(AMapUtil.getFriendlyLength(dis));
                tvTime.setText(AMapUtil.getFriendlyTime(dur));
                // Looks up the address within 200 m of the route's end point; the answer goes to
                // onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(result.getTargetPos(), 200, "autonavi");
                geocoderSearch.getFromLocationAsyn(query);
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Plans from currentPoint to mEndPoint, passing mode to the walk query unchanged. Both points
     * must be set before the call, as onMarkerClick does.
     */
    public void searchRouteResult(int routeType, int mode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(currentPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_WALK) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers recorded by bikeMarkers react. The route starts at the current map centre,
        // not at a GPS fix, and ends at the marker. The centre pin is hidden while the route is
        // shown.
        if (markerIds.containsKey(marker.getId())) {
            bikeClicked = true;
            mEndPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            currentPoint = new LatLonPoint(currentPosition.target.latitude, currentPosition.target.longitude);
            searchRouteResult(ROUTE_TYPE_WALK, 0);
            ivLocated.setVisibility(View.INVISIBLE);
            showTopPopupWindow(llMap, markerIds.get(marker.getId()));
        }
        // Returns false, so this listener does not mark the click as consumed.
        return false;
    }

    /**
     * Does nothing while the user is riding or has an unpaid order (isRiding 1 or 2). Otherwise it
     * closes the bike popup, clears the route and markers, spins the refresh icon, and reloads
     * bikes around currentPosition.
     */
    private void refresh() {
        Log.e("map", "begin to refresh");
        if (isRiding == 1 || isRiding == 2) {
        } else {
            if (topPopupWindow != null && topPopupWindow.isShowing()) {
                topPopupWindow.dismiss();
            }
            ivLocated.setVisibility(View.VISIBLE);
            walkRouteOverlay.removeFromMap();
            markerOverlay.removeMarkers();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
            animation.setInterpolator(new LinearInterpolator());
            iv_home_refresh.startAnimation(animation);
            // bikeClicked is cleared before the camera moves, so the camera callback that follows
            // may update currentPosition again. The camera returns to where the bike was tapped,
            // at zoom 16.
            if (bikeClicked) {
                bikeClicked = false;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPosition.target.latitude, currentPosition.target.longitude), 16f));
            }
            bikeMarkers();
        }
    }

    private void setUpMap() {
        Log.e("map", "begin to location");
        if (topPopupWindow != null && topPopupWindow.isShowing()) {
            topPopupWindow.dismiss();
        }
        ivLocated.setVisibility(View.VISIBLE);
        // The fromSearch flag is used once: the searched position is kept this time, and later
        // calls centre on the user again.
        if (fromSearch) {
            fromSearch = false;
        } else {
            // Turning on the my-location layer lets the map follow the user's position; zoom 16
            // matches the zoom used after a search or refresh.
            myLocationStyle = ColorConstant.locateStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
        // If a bike was selected, refresh clears its route and popup and reloads bikes.
        if (bikeClicked) {
            refresh();
        }
    }

    /**
     * When the GPS provider is off, shows a dialog that cannot be closed by an outside touch.
     * Confirming opens the system location settings with request code 0, and cancelling ends the
     * app process.
     */
    private void initGPS() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建AlertDialog对象
            dialog.setView(LayoutInflater.from(this).inflate(R.layout.alert_dialog, null));// 加载自定义布局
            dialog.show();
            // Setting the content view after show replaces the window content, so the buttons are
            // looked up on the dialog itself.
            dialog.getWindow().setContentView(R.layout.alert_dialog);
            dialog.setCanceledOnTouchOutside(false);
            TextView btnPositive = (TextView) dialog.findViewById(R.id.tx_ok);
            TextView btnNegative = (TextView) dialog.findViewById(R.id.tx_cancel);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Same dialog layout with a message saying the app cannot be used with location turned off.
     * Confirming opens this app's system details page, and cancelling ends the process.
     */
    private void gpsPermission() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建AlertDialog对象
        dialog.setView(LayoutInflater.from(this).inflate(R.layout.alert_dialog, null));// 加载自定义布局
        dialog.show();
        dialog.getWindow().setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView tx_content = (TextView) dialog.findViewById(R.id.tx_content);
        tx_content.setText("关闭定位功能，应用将无法使用，建议您在设置中开启定位功能");
        TextView btnPositive = (TextView) dialog.findViewById(R.id.tx_ok);
        TextView btnNegative = (TextView) dialog.findViewById(R.id.tx_cancel);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAppDetailSettingIntent();
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    public void goAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On SDK 9 and later, the details page is opened with the settings action and a package
        // URI; on older versions, through the settings component with the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        // Request code 1 is shared with the search screen; onActivityResult reads coordinates only
        // when data is non-null and has both keys.
        startActivityForResult(intent, 1);
    }

    /**
     * Retries the Gizwits login with the stored credentials on a new thread; the SDK reports the
     * result to whichever listener is set, which is loginListener after loginUser.
     */
    class JzyLoginThread extends Thread {
        @Override
        public void run() {
            String username = (String) SPUtil.get(mContext, "username", "");
            String password = (String) SPUtil.get(mContext, "jzy_pass", "");
            GizWifiSDK.sharedInstance().userLogin(username, password);
        }
    }

    /**
     * Retries Gizwits registration with the stored credentials on a new thread; the result goes to
     * loginListener.didRegisterUser.
     */
    class JzyRegisterThread extends Thread {
        @Override
        public void run() {
            String username = (String) SPUtil.get(mContext, "username", "");
            String password = (String) SPUtil.get(mContext, "jzy_pass", "");
            GizWifiSDK.sharedInstance().registerUser(username, password, null, GizUserAccountType.GizUserNormal);
        }
    }

    /**
     * Fetches the service region's vertices, parses their coordinate strings into LatLng points
     * and draws them as one polygon. Each call adds a new polygon and points polygonScope at it. A
     * failed request or an error code draws nothing.
     */
    private void setArea() {
        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Region.getRegion");
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getArea(body).enqueue(new Callback<Result<List<AreaData>>>() {
            @Override
            public void onResponse(Response<Result<List<AreaData>>> response, Retrofit retrofit) {
                Result<List<AreaData>> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    List<AreaData> areaDatas = result.getData();
                    List<LatLng> latLngs = new ArrayList<>();
                    for (int i = 0; i < areaDatas.size(); i++) {
                        latLngs.add(new LatLng(Double.valueOf(areaDatas.get(i).getLatitude()), Double.valueOf(areaDatas.get(i).getLongitude())));
                    }

                    // ARGB colours: a red outline with alpha 0xAA, 10 px wide, and a yellow fill
                    // with alpha 0x22, so the map stays visible through it.
                    polygonOptions = new PolygonOptions().strokeWidth(10)
                            .strokeColor(0xAAFF0000)
                            .fillColor(0x22FFCC00)
                            .addAll(latLngs);
                    polygonOptions.visible(true);
                    polygonScope = aMap.addPolygon(polygonOptions);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        // 1000 is the success code. The formatted address goes into the address view of the latest
        // bike popup.
        if (errorCode == 1000) {
            String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            tvAddress.setText(address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap only matters while a bike popup is open: it closes the popup, and refresh
        // clears the route and selection.
        if (topPopupWindow != null && topPopupWindow.isShowing()) {
            topPopupWindow.dismiss();
            refresh();
        }
    }

    /**
     * 机智云
     */
    GizWifiSDKListener loginListener = new GizWifiSDKListener() {

        /** 用户注册结果事件 (Result of register user) */
        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            // A successful registration leads straight to a login. On failure, registration is
            // retried on a thread if credentials are stored; otherwise registerUser fetches them
            // from the server first.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                loginUser();
            } else {
                if (SPUtil.contains(mContext, "username") && SPUtil.contains(mContext, "jzy_pass")) {
                    new JzyRegisterThread().start();
                } else {
                    registerUser();
                }
            }
        }

        /** 用户登录结果事件(User login) */
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {

            // The login time is stored in seconds as a string; loginUser reads it back to skip
            // logging in again for TOKEN_TIME seconds.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                SPUtil.put(mContext, "jzy_uid", uid);
                SPUtil.put(mContext, "jzy_token", token);
                SPUtil.put(mContext, "jzy_time", "" + System.currentTimeMillis() / 1000);
            } else if (result == GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR) {
                registerUser();
            } else {
                new JzyLoginThread().start();
            }
        }
    };

    /**
     * Registers a Gizwits account with the stored credentials, or, for a logged-in user without
     * them, fetches the user record first. The account name is stored as username followed by
     * jzy_pass, the same composition loginUser uses, so both reach the same account. The result
     * arrives at loginListener.didRegisterUser.
     */
    protected void registerUser() {
        if (SPUtil.contains(mContext, "username") && SPUtil.contains(mContext, "jzy_pass")) {
            String username = (String) SPUtil.get(mContext, "username", "");
            String password = (String) SPUtil.get(mContext, "jzy_pass", "");
            GizWifiSDK.sharedInstance().registerUser(username, password, null, GizUserAccountType.GizUserNormal);
        } else if (SPUtil.contains(mContext, "user_id") && SPUtil.contains(mContext, "token")) {
            HashMap<String, String> body = new HashMap<>();
            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
            String token = (String) SPUtil.get(mContext, "token", "");
            body.put("service", "User_Info.getUser");
            body.put("user_id", String.valueOf(user_id));
            body.put("token", token);
            body.put("sign", SignGenerate.generate(body));
            RetrofitUtil.getService().getUser(body).enqueue(new Callback<Result<UserResult>>() {

                @Override
                public void onResponse(Response<Result<UserResult>> response, Retrofit retrofitInstance) {
                    Result<UserResult> result = response.body();
                    if (result == null) {
                        showToast(response.code());
                        return;
                    }
                    if (result.getRet() == 200) {
                        UserResult userResult = result.getData();
                        SPUtil.put(mContext, "username", userResult.getUsername() + userResult.getJzy_pass());
                        SPUtil.put(mContext, "jzy_pass", userResult.getJzy_pass());
                        GizWifiSDK.sharedInstance().registerUser(userResult.getUsername() + userResult.getJzy_pass(), userResult.getJzy_pass(), null, GizUserAccountType.GizUserNormal);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
    }

    /**
     * Skips the login while the stored session is younger than TOKEN_TIME (24 * 60 * 60 = 86400
     * s). For example, a login saved at 1000 with the clock at 87000 gives 86000 ≤ 86400 and
     * returns, while at 88000 it gives 87000 and logs in again. If neither credentials nor a
     * server login are stored, nothing is sent.
     */
    protected void loginUser() {
        if (SPUtil.contains(mContext, "jzy_uid") && SPUtil.contains(mContext, "jzy_token") && SPUtil.contains(mContext, "jzy_time")) {
            // jzy_time is saved as a string by didUserLogin, so it is parsed back here.
            Long jzyTime = Long.valueOf((String) SPUtil.get(mContext, "jzy_time", ""));
            Long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime - jzyTime <= TOKEN_TIME) {
                return;
            }
        }
        // The listener is set before any login call, so the result reaches loginListener and not
        // one of the device listeners.
        GizWifiSDK.sharedInstance().setListener(loginListener);
        if (SPUtil.contains(mContext, "username") && SPUtil.contains(mContext, "jzy_pass")) {
            String username = (String) SPUtil.get(mContext, "username", "");
            String password = (String) SPUtil.get(mContext, "jzy_pass", "");
            GizWifiSDK.sharedInstance().userLogin(username, password);
        } else if (SPUtil.contains(mContext, "user_id") && SPUtil.contains(mContext, "token")) {
            HashMap<String, String> body = new HashMap<>();
            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
            String token = (String) SPUtil.get(mContext, "token", "");
            body.put("service", "User_Info.getUser");
            body.put("user_id", String.valueOf(user_id));
            body.put("token", token);
            body.put("sign", SignGenerate.generate(body));
            RetrofitUtil.getService().getUser(body).enqueue(new Callback<Result<UserResult>>() {

                @Override
                public void onResponse(Response<Result<UserResult>> response, Retrofit retrofitInstance) {
                    Result<UserResult> result = response.body();
                    if (result == null) {
                        showToast(response.code());
                        return;
                    }
                    if (result.getRet() == 200) {
                        UserResult userResult = result.getData();
                        SPUtil.put(mContext, "username", userResult.getUsername() + userResult.getJzy_pass());
                        SPUtil.put(mContext, "jzy_pass", userResult.getJzy_pass());
                        GizWifiSDK.sharedInstance().userLogin(userResult.getUsername() + userResult.getJzy_pass(), userResult.getJzy_pass());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
    }


    /**
     * After a successful bind, stores the device id and switches the SDK listener to
     * devicesListener. Device discovery reports then go there, and the device can be subscribed
     * only after it has been discovered.
     */
    GizWifiSDKListener bindListener = new GizWifiSDKListener() {

        /**
         * 设备绑定结果事件
         * Device binding result
         *
         * @param result 状态码
         */
        public void didBindDevice(GizWifiErrorCode result, String did) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "设备绑定成功");
                List<String> deviceIDList = new ArrayList<String>();
                deviceIDList.add("YOUR_GIZWITS_PRODUCT_KEY");
                SPUtil.put(mContext, "jzy_did", did);
                // 先发现设备才能订阅
                GizWifiSDK.sharedInstance().setListener(devicesListener);
            } else {
                Log.e("机智云", "设备绑定失败");
                showToast("绑定失败,请重试");
            }
        }

    };

    /**
     * 设备列表
     */
    GizWifiSDKListener devicesListener = new GizWifiSDKListener() {
        /**
         * 设备发现结果事件
         *
         * @param result     错误码，详见 {@link GizWifiErrorCode}
         * @param deviceList 新发现的设备列表，详见 {@link GizWifiDevice}
         */
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            // Looks for the device whose id matches the saved jzy_did, subscribes to it with
            // controlListener's predecessor subListener, and sets deviceFinded so that later
            // reports skip it.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && !deviceFinded) {
                GizWifiDevice device = null;
                for (int i = 0; i < deviceList.size(); i++) {
                    GizWifiDevice temp = deviceList.get(i);
                    String device_id = (String) SPUtil.get(mContext, "jzy_did", "");
                    if (temp.getDid().equals(device_id)) {
                        device = temp;
                        break;
                    }
                }

                if (device != null && !deviceFinded) {
                    device.setListener(subListener);
                    device.setSubscribe("YOUR_GIZWITS_PRODUCT_SECRET", true);
                    deviceFinded = true;
                }
                Log.e("机智云", "设备发现成功");
            } else if (deviceFinded) {
                Log.e("机智云", "设备已发现");
            } else {
                Log.e("机智云", "设备发现失败");
            }
        }


    };

    /**
     * 设备订阅
     */
    GizWifiDeviceListener subListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            // After a successful subscription, device data goes to controlListener.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "设备订阅成功");
                device.setListener(controlListener);
            } else {
                Log.e("机智云", "设备订阅失败" + result);
                showToast("订阅失败");
            }
        }
    };

    /**
     * 设备信息回复
     */
    GizWifiDeviceListener controlListener = new GizWifiDeviceListener() {
        // Stores the reporting device in JzyConstants.device, which initData checks to avoid
        // rebinding. For sn 0, the data map is converted to JSON and data.LockChange is read,
        // defaulting to 0 when missing; other sn values are only logged.
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                JzyConstants.device = device;
                if (sn == 1) {
                } else if (sn == 0) {
                    String dataStr = JSON.toJSONString(dataMap);
                    Log.e("机智云", "设备反馈成功，查询结果：" + dataStr);
                    JSONObject json = JSON.parseObject(dataStr);
                    int LockChange = 0;
                    if (json.containsKey("data")) {
                        JSONObject data = (JSONObject) json.get("data");
                        if (data.containsKey("LockChange"))
                            LockChange = (Integer) data.get("LockChange");
                    }
                    //关锁
                    if (LockChange == 2) {
                        // A lock-closed report (LockChange 2) acts only while lockIsOpened is 1.
                        // It unbinds the lock and asks the server to close the order; lockIsOpened
                        // is reset only after a 200 answer, so a report arriving before that sends
                        // the request again.
                        if (lockIsOpened == 1) {
                            String jzy_uid = (String) SPUtil.get(mContext, "jzy_uid", "");
                            String jzy_token = (String) SPUtil.get(mContext, "jzy_token", "");
                            final String jzy_did = (String) SPUtil.get(mContext, "jzy_did", "");
                            GizWifiSDK.sharedInstance().setListener(unBindListener);
                            GizWifiSDK.sharedInstance().unbindDevice(jzy_uid, jzy_token, jzy_did);
                            HashMap<String, String> body = new HashMap<>();
                            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                            String token = (String) SPUtil.get(mContext, "token", "");
                            body.put("service", "Order.closeLock");
                            // Uses the order id saved by initData for the open ride.
                            body.put("id", "" + SPUtil.get(mContext, "orderId", 0));
                            body.put("user_id", String.valueOf(user_id));
                            body.put("token", token);
                            body.put("sign", SignGenerate.generate(body));
                            RetrofitUtil.getService().closeLockOrder(body).enqueue(new Callback<Result<Rs>>() {
                                @Override
                                public void onResponse(Response<Result<Rs>> response, Retrofit retrofit) {
                                    Result<Rs> result = response.body();
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        Log.e("happy bike", "订单已关锁");
                                        lockIsOpened = 0;
                                        // Once the order is closed, the user is sent to payment.
                                        Intent intent = new Intent(MainActivity.this, PayActivity.class);
                                        startActivity(intent);
                                    } else {
                                        hideDialog();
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
                    }
                } else {
                    String dataStr = JSON.toJSONString(dataMap);
                    Log.e("机智云", dataStr);
                }
            } else {
                Log.e("机智云", "设备指令执行失败，返回result = ：" + result);
            }
        }
    };
    /**
     * Listener set while the lock is unbound after a ride ends; it only logs the result.
     */
    GizWifiSDKListener unBindListener = new GizWifiSDKListener() {
        /**
         * 设备解绑结果事件
         * Device unbinding result
         *
         * @param result 状态码
         */
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "解绑成功");
            } else {
                Log.e("机智云", "解绑失败");
            }
        }
    };
    /**
     * After the old binding is removed, binds the lock remotely using the MAC address of the open
     * order. This depends on unPayedOrder having been set by initData before the unbind started.
     * The result goes to bindListener.
     */
    GizWifiSDKListener initUnBindListener = new GizWifiSDKListener() {

        /**
         * 设备解绑结果事件
         * Device unbinding result
         *
         * @param result 状态码
         */
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "解绑成功");
                String jzy_uid = (String) SPUtil.get(mContext, "jzy_uid", "");
                String jzy_token = (String) SPUtil.get(mContext, "jzy_token", "");
                String jzy_did = (String) SPUtil.get(mContext, "jzy_did", "");
                GizWifiSDK.sharedInstance().setListener(bindListener);
                GizWifiSDK.sharedInstance().bindRemoteDevice(jzy_uid, jzy_token, unPayedOrder.getUnLockedOrder().getMac(), "YOUR_GIZWITS_PRODUCT_KEY", "YOUR_GIZWITS_PRODUCT_SECRET");
            } else {
                Log.e("机智云", "解绑失败");
            }
        }
    };

}
