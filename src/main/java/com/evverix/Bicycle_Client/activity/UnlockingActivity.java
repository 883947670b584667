/*
 * Scans a bike's QR code and either hands the decoded bike number back to the caller or runs a
 * remote unlock through the Gizwits cloud SDK. In unlock mode the server first maps the bike
 * number to a device id, then the SDK binds that device, discovers it, subscribes to it and polls
 * its status. Each stage installs the listener for the next one before starting the call whose
 * result that listener will receive, so the stages must run in this order. The third status report
 * with LockStatus false inside the time limit creates an order and writes LockSwitch. LockChange
 * reports then report the lock as opened or closed to the server, and every abort path unbinds the
 * device through openLockFailed.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evverix.Bicycle_Client.MainActivity;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.BikeInfoResult;
import com.evverix.Bicycle_Client.entity.Id;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.Rs;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.service.JzyService;
import com.evverix.Bicycle_Client.utils.BikeNoUtil;
import com.evverix.Bicycle_Client.utils.JzyConstants;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UnlockingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the scanner fragment that onCreate creates, configures and attaches.
     */
    private CaptureFragment captureFragment;
    private String bikeNo;
    /**
     * Set the first time discovery finds the bound did, so later discovery reports only log and
     * the device is subscribed only once.
     */
    private boolean deviceFinded = false;
    private GizWifiDeviceNetStatus gizWifiDeviceNetStatus = null;
    /**
     * Holds the id returned by Order.add. The same value is also saved under "orderId", and the
     * close-lock request reads it from there.
     */
    private int orderId;
    /**
     * Counts the sn 0 status reports whose LockStatus was false. Order.add is sent at exactly 3.
     */
    private int statusCount = 0;
    /**
     * Epoch seconds of the first handled status report. A value of 0 means timing has not started
     * yet.
     */
    private long startTime = 0;
    /**
     * Number of seconds allowed between the first status report and any later one before the
     * unlock attempt is abandoned.
     */
    private double limit = 30;
    /**
     * Tracks the flashlight state so that each press of the flashlight button flips it.
     */
    public boolean isOpen = false;
    @Bind(R.id.gray_layout)
    protected View grayLayout;
    private int from ;//0 正常开锁，非0时返回扫到的车牌。
    private JzyService.MyBinder myBinder;
    private int lockIsOpened = 0;//判断机智云是否已经开锁，0没有，1已经。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlocking);
        // The fragment gets the custom camera layout and the decode callback before it is attached
        // to fl_my_container, so every scan result reaches analyzeCallback.
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        // ButterKnife binding runs after setContentView, so grayLayout and the @OnClick targets
        // resolve against the inflated layout.
        ButterKnife.bind(this);

        initActionBar("扫码", true, "帮助", this);
        // An intent without the "from" extra falls back to 0, which selects the unlock flow.
        from = getIntent().getIntExtra("from",0);

    }

    /**
     * Once connected, casts the binder to JzyService.MyBinder, keeps it in myBinder and calls test
     * on it.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (JzyService.MyBinder) service;
            myBinder.test();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The bike number is taken from the raw scan here; both branches use this value.
            bikeNo = BikeNoUtil.getBikeNo(result);

            if (from==0){
                // The progress dialog opened here stays visible until a failure path hides it or
                // the server confirms the lock as opened.
                showDialog();
                // The sign is computed from the entries already in the map when it is called, so
                // it is put last, after the other four fields.
                HashMap<String,String> body = new HashMap<>();
                int user_id = (int) SPUtil.get(mContext,"user_id",0);
                String token = (String) SPUtil.get(mContext,"token","");
                body.put("service","BikeInfo.getBikeMacByNo");
                body.put("bikeno",bikeNo);
                body.put("user_id",String.valueOf(user_id));
                body.put("token",token);
                body.put("sign",SignGenerate.generate(body));

                RetrofitUtil.getService().getBikeInfo(body).enqueue(new Callback<Result<BikeInfoResult>>() {
                    @Override
                    public void onResponse(Response<Result<BikeInfoResult>> response, Retrofit retrofit) {
                        Result<BikeInfoResult> result = response.body();
                        // A response without a parsable body is reported to the user by its HTTP
                        // status code, and the flow stops there.
                        if (result == null) {
                            hideDialog();
                            showToast(response.code());
                            return;
                        }
                        // Only ret 200 goes on to binding. Any other ret is shown to the user and
                        // the screen closes.
                        if (result.getRet() == 200){
                            BikeInfoResult bikeInfoResult = result.getData();
                            String mac = bikeInfoResult.getDevice_id();

                            // Binding runs only when all three stored cloud credentials exist.
                            // Without them the dialog is hidden and the rider asked to wait, as
                            // the map does.
                            if (SPUtil.contains(mContext,"jzy_uid")
                                    &&SPUtil.contains(mContext,"jzy_token")
                                    &&SPUtil.contains(mContext,"jzy_time")){
                                String jzyUid = (String) SPUtil.get(mContext,"jzy_uid","");
                                String jzyToken = (String) SPUtil.get(mContext,"jzy_token","");
                                // bindListener is installed before the bind call so that
                                // didBindDevice delivers this bind's result to it.
                                GizWifiSDK.sharedInstance().setListener(bindListener);
                                GizWifiSDK.sharedInstance().bindRemoteDevice(jzyUid, jzyToken, mac, "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_SECRET");
                            } else {
                                hideDialog();
                                showToast("网络连接中，请稍后...");
                            }
                        }else {
                            hideDialog();
                            showToast(result.getRet());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideDialog();
                        showErrToast(t);
                    }
                });
            }else {
                // Picker mode: the caller gets the decoded bike number under "bike_no".
                showToast("获取车牌成功");
                Intent intentBack = new Intent();
                intentBack.putExtra("bike_no",bikeNo);
                setResult(RESULT_OK,intentBack);
                finish();
            }

        }

        @Override
        public void onAnalyzeFailed() {
            showToast("扫码失败，请重试");
            finish();
        }
    };

    /**
     * On success the returned did is saved under "jzy_did". Discovery matches devices against it
     * and unbinding uses it later. The SDK listener then switches to devicesListener so the
     * following discovery reports reach it. On failure only the dialog is hidden and the screen
     * stays open.
     */
    GizWifiSDKListener bindListener = new GizWifiSDKListener() {
        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                showToast("绑定成功,正在打开设备...");
                Log.e("机智云", "设备绑定成功");
                SPUtil.put(mContext, "jzy_did", did);
                GizWifiSDK.sharedInstance().setListener(devicesListener);
            } else {
                Log.e("机智云", "设备绑定失败");
                showToast("绑定失败,请重试");
                hideDialog();
            }
        }
    };

    /**
     * Looks for the did saved at bind time in each successful discovery list and subscribes the
     * first device that matches.
     */
    GizWifiSDKListener devicesListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result,List<GizWifiDevice> deviceList) {
            if (result ==GizWifiErrorCode.GIZ_SDK_SUCCESS && !deviceFinded){
                GizWifiDevice device = null;
                for (int i=0;i<deviceList.size();i++){
                    GizWifiDevice temp=deviceList.get(i);
                    String did = (String) SPUtil.get(mContext,"jzy_did","");
                    if(temp.getDid().equals(did)){
                        device = temp;
                        break;
                    }
                }

                if (device!=null && !deviceFinded){
                    device.setListener(subListener);
                    // subListener is attached before the subscribe call, so the subscription
                    // result arrives there.
                    device.setSubscribe("YOUR_PRODUCT_SECRET", true);
                    deviceFinded=true;
                }
                Log.e("机智云", "设备发现成功");
            }else if (deviceFinded){
                Log.e("机智云", "设备已发现");
            }else {
                Log.e("机智云", "设备发现失败");
            }
        }

    };

    /**
     * Offline and unavailable devices stop the flow with a toast while the screen stays open. Any
     * other status hands the device to searchListener, which then receives its status reports.
     */
    GizWifiDeviceListener subListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                Log.e("机智云","设备订阅成功");
                GizWifiDeviceNetStatus netStatus = device.getNetStatus();
                if (netStatus == GizWifiDeviceNetStatus.GizDeviceOffline){
                    hideDialog();
                    showToast("设备已下线");
                    Log.e("机智云", "设备已下线");
                }else if (netStatus == GizWifiDeviceNetStatus.GizDeviceUnavailable){
                    hideDialog();
                    showToast("设备不可用");
                    Log.e("机智云", "设备不可用");
                } else {
                    device.setListener(searchListener);
                }
            }
            else {
                hideDialog();
                Log.e("机智云","设备订阅失败");
                showToast("订阅失败");
            }
        }
    };

    /**
     * This handles status reports with sn 0. It counts reports whose LockStatus is false. The
     * first report starts a timer, and at most two more queries are requested. On the third
     * false report an order is created, unless more than limit seconds have passed since the
     * first report.
     */
    GizWifiDeviceListener searchListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "设备查询成功");

                // Only reports with sn 0 are counted here. Reports with any other sn are just
                // logged.
                if (sn == 0) {
                    GizWifiDeviceNetStatus netStatus = device.getNetStatus();

                    if (netStatus==GizWifiDeviceNetStatus.GizDeviceControlled){

                        Log.e("机智云", "设备可控");
                        // Keeps the controllable device in the static field JzyConstants.device.
                        JzyConstants.device = device;
                        Log.e("机智云", "设备查询成功，查询结果：" + JSON.toJSONString(dataMap));
                        // The data map goes through JSON text so that the nested "data" entry can
                        // be read as a JSONObject.
                        String jsonStr = JSON.toJSONString(dataMap);
                        JSONObject json  = JSON.parseObject(jsonStr);
                        // status starts as true, so a report without "data" counts as locked and
                        // never raises statusCount. A "data" block without LockStatus returns
                        // before any counting or timing.
                        boolean status = true;
                        if (json.containsKey("data")){
                            JSONObject data =(JSONObject) json.get("data");
                            if (!data.containsKey("LockStatus")){
                                return;
                            }

                            status = (boolean) data.get("LockStatus");
                        }

                        Log.e("statusCount", "" + statusCount);

                        if (!status){
                            statusCount+=1;
                        }

                        // Timing is in whole seconds. Example: the first report at 1000 and a
                        // later report at 1031 gives 31 > 30, so the flow ends with
                        // openLockFailed.
                        if (startTime==0){
                            startTime = System.currentTimeMillis()/1000;
                            Log.e("start_time",""+startTime);
                        }

                        // While statusCount is 2 or less, each handled report asks for another
                        // one. Reports with LockStatus true leave the count unchanged, so polling
                        // goes on until the time limit ends it.
                        if (statusCount<=2){
                            Log.e("status", "主动发送设备查询");
                            device.getDeviceStatus();
                        }
                        Log.e("current_time",""+(System.currentTimeMillis()/1000));
                        // Failing this check only on a later report means a slow device ends the
                        // attempt: the order is never created, the device is unbound, and the
                        // screen closes.
                        if ((System.currentTimeMillis()/1000-startTime)>limit){
                            showToast("网络延迟严重，请重新扫码开锁");
                            Log.e("机智云", "设备扫码超时");
                            hideDialog();
                            openLockFailed();
                            finish();
                        }else {
                            // This is true only for the third false report. Later false reports
                            // push statusCount past 3 and true ones leave it, so only one
                            // Order.add is sent.
                            if (!status && statusCount==3){
                                Log.e("statusCount", "进入开锁statusCount=" + statusCount);
                                HashMap<String, String> body = new HashMap<>();
                                int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                                String token = (String) SPUtil.get(mContext, "token", "");
                                body.put("service", "Order.add");
                                body.put("bike_no", bikeNo);
                                body.put("user_id", String.valueOf(user_id));
                                body.put("token", token);
                                body.put("sign", SignGenerate.generate(body));

                                // This is copied into a final so the Retrofit callback can use it.
                                final boolean statusTmp = status;
                                RetrofitUtil.getService().addOrder(body).enqueue(new Callback<Result<Id>>() {
                                    @Override
                                    public void onResponse(Response<Result<Id>> response, Retrofit retrofit) {
                                        Result<Id> result = response.body();
                                        if (result == null) {
                                            hideDialog();
                                            showToast(response.code());
                                            return;
                                        }
                                        if (result.getRet() == 200) {

                                            Log.e("happy bike", "订单已添加");
                                            Id idObj = result.getData();
                                            // The id is kept in the field for the open-lock call
                                            // and also saved for the close-lock call.
                                            orderId = idObj.getId();
                                            SPUtil.put(mContext, "orderId", orderId);

                                            //远程开锁
                                            device.setListener(controlListener);

                                            // sn 1 tags the LockSwitch write. controlListener
                                            // ignores sn 1 replies and acts only on sn 0 reports
                                            // carrying LockChange.
                                            int mSn = 1;
                                            ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
                                            command.put("LockSwitch", true);
                                            device.write(command, mSn);

                                            Log.e("机智云", "设备状态，返回LockStatus=：" + statusTmp);
                                        } else {
                                            hideDialog();
                                            showToast(result.getRet());
                                            finish();
                                            openLockFailed();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        hideDialog();
                                        showErrToast(t);
                                        finish();
                                        openLockFailed();
                                    }
                                });
                            }
                        }

                    } else if (netStatus==GizWifiDeviceNetStatus.GizDeviceOffline){
                        hideDialog();
                        showToast("设备已下线");
                        Log.e("机智云", "设备已下线");
                        openLockFailed();
                        finish();
                    } else if (netStatus==GizWifiDeviceNetStatus.GizDeviceOnline){
                        hideDialog();
                        showToast("设备不可控");
                        Log.e("机智云", "设备不可控");
                        openLockFailed();
                        finish();
                    } else if (netStatus==GizWifiDeviceNetStatus.GizDeviceUnavailable){
                        hideDialog();
                        showToast("设备不可用");
                        Log.e("机智云", "设备不可用");
                        openLockFailed();
                        finish();
                    }

                } else {
                    Log.e("机智云", "设备查询失败，返回sn=：" + sn);
                }
            } else {
                Log.e("机智云", "设备查询失败，返回result=：" + result);
                showToast("查询设备失败");
                hideDialog();
                Log.e("机智云", "设备已下线");
                openLockFailed();
                finish();
            }
        }
        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            // Records the latest net status pushed by the SDK in the field gizWifiDeviceNetStatus.
            gizWifiDeviceNetStatus = netStatus;
        }
    };

    /**
     * Acts on LockChange in sn 0 reports. A value of 1 while lockIsOpened is 0 reports the lock as
     * opened. A value of 2 while lockIsOpened is 1 unbinds and reports it as closed. lockIsOpened
     * changes only when the server confirms, so a 2 counts only after an acknowledged open.
     */
    GizWifiDeviceListener controlListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                if(sn != 1) {
                    if ( sn == 0){
                        String jsonStr = JSON.toJSONString(dataMap);
                        Log.e("机智云", "设备反馈成功，查询结果：" + jsonStr);
                        JSONObject json  = JSON.parseObject(jsonStr);
                        // lockChange defaults to 0, so a report without "data" matches neither
                        // branch and does nothing.
                        int lockChange = 0;
                        if (json.containsKey("data")){
                            JSONObject data =(JSONObject) json.get("data");

                            if (!data.containsKey("LockChange")){
                                return;
                            }

                            lockChange =(int) data.get("LockChange");
                        }

                        if (lockChange==1 && lockIsOpened==0){
                            showToast("开锁成功");

                            //开锁成功之后调用接口
                            HashMap<String, String> body = new HashMap<>();
                            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                            String token = (String) SPUtil.get(mContext, "token", "");
                            body.put("service", "Order.openLock");
                            // The open-lock request uses the orderId field set by Order.add.
                            body.put("id", ""+orderId);
                            body.put("user_id", String.valueOf(user_id));
                            body.put("token", token);
                            body.put("sign", SignGenerate.generate(body));

                            RetrofitUtil.getService().addOrder(body).enqueue(new Callback<Result<Id>>() {
                                @Override
                                public void onResponse(Response<Result<Id>> response, Retrofit retrofit) {
                                    Result<Id> result = response.body();
                                    if (result == null) {
                                        hideDialog();
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        hideDialog();
                                        Log.e("happy bike", "订单已开锁");
                                        // Setting this to 1 is what lets a later LockChange of 2
                                        // take the close branch.
                                        lockIsOpened = 1;

                                        // NEW_TASK together with CLEAR_TASK clears the current
                                        // task, so MainActivity starts as the only activity and
                                        // this screen is gone from the back stack.
                                        Intent intent = new Intent(UnlockingActivity.this,MainActivity.class).setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    } else {
                                        hideDialog();
                                        showToast(result.getRet());
                                        finish();
                                        openLockFailed();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    hideDialog();
                                    showErrToast(t);
                                    finish();
                                    openLockFailed();
                                }
                            });

                            Log.e("机智云", "设备指令执行成功："+ JSON.toJSONString(dataMap));
                        }else if (lockChange==2 && lockIsOpened==1){
                            //关锁之后解绑机智云
                            String jzyUid = (String) SPUtil.get(mContext,"jzy_uid","");
                            String jzyToken = (String) SPUtil.get(mContext,"jzy_token","");
                            String jzyDid = (String) SPUtil.get(mContext,"jzy_did","");
                            // The unbind result goes to unBindListener, which only logs it. The
                            // close-lock request below is sent without waiting for the unbind to
                            // finish.
                            GizWifiSDK.sharedInstance().setListener(unBindListener);
                            GizWifiSDK.sharedInstance().unbindDevice(jzyUid,jzyToken,jzyDid);

                            //调用关锁接口
                            HashMap<String, String> body = new HashMap<>();
                            int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                            String token = (String) SPUtil.get(mContext, "token", "");
                            body.put("service", "Order.closeLock");
                            // The id is read from storage with a default of 0 rather than from the
                            // field. If "orderId" was never saved, 0 is sent.
                            body.put("id", ""+SPUtil.get(mContext, "orderId", 0));
                            body.put("user_id", String.valueOf(user_id));
                            body.put("token", token);
                            body.put("sign", SignGenerate.generate(body));

                            RetrofitUtil.getService().closeLockOrder(body).enqueue(new Callback<Result<Rs>>() {
                                @Override
                                public void onResponse(Response<Result<Rs>> response, Retrofit retrofit) {
                                    Result<Rs> result = response.body();
                                    // Unlike the other null-body paths, this one leaves the dialog
                                    // as it is.
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        // Resetting to 0 stops any further LockChange 2 reports
                                        // from reaching the close branch again.
                                        lockIsOpened = 0;
                                        Log.e("happy bike", "订单已关锁");

                                        //进入支付界面
                                        Intent intent = new Intent(UnlockingActivity.this,PayActivity.class);
                                        startActivity(intent);
                                    } else {
                                        hideDialog();
                                        showToast(result.getRet());
                                        finish();
                                        openLockFailed();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    hideDialog();
                                    showErrToast(t);
                                }
                            });

                        }

                    } else{
                        Log.e("机智云",JSON.toJSONString(dataMap));
                    }

                }
            }else {
                Log.e("机智云", "设备指令执行失败，返回result = ：" + result);
            }
        }
    };

    /**
     * Only logs the unbind outcome. None of the flows that trigger an unbind wait for it.
     */
    GizWifiSDKListener unBindListener = new GizWifiSDKListener() {
        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云", "解绑成功");
            } else {
                Log.e("机智云", "解绑失败");
            }
        }
    };

    @Override
    @OnClick({R.id.iv_lock_manually_enter,R.id.iv_lock_flashlight,R.id.iv_back })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lock_manually_enter:
                // In unlock mode this opens the manual code-entry screen. In picker mode it closes
                // without setting a result.
                if (from==0){
                    Intent intent = new Intent(UnlockingActivity.this, CodeUnlockActivity.class);
                    startActivity(intent);
                }else {
                    finish();
                }

                break;
            case R.id.iv_lock_flashlight:
                // Turns the camera light on or off to match the isOpen flag, then flips the flag.
                if (!isOpen){
                    CodeUtils.isLightEnable(true);
                    isOpen = true;
                }else {
                    CodeUtils.isLightEnable(false);
                    isOpen = false;
                }
                break;
            case R.id.iv_back:
                // The back icon closes the screen and also unbinds, just like the system back key.
                finish();
                openLockFailed();
                break;
        }
    }

    /**
     * Shows the given text in a centered popup and also sets bikeNo to it. The gray overlay
     * becomes visible when the popup opens and is hidden by the dismiss listener, so any dismissal
     * clears it. Cancel dismisses the popup and closes the screen.
     */
    public void showPopupWindow(String result) {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = LayoutInflater.from(UnlockingActivity.this).inflate(
                R.layout.window_unlocking, null);
        TextView tvBikeNo = (TextView) contentView.findViewById(R.id.tv_bike_no);
        tvBikeNo.setText(result);
        bikeNo = result;

        final PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });

        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The popup takes 70% of the display width. For example, a 1080 px wide display gives
        // (int) 756.0, so 756 px.
        popupWindow.setWidth((int) (width * 0.7));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        grayLayout.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grayLayout.setVisibility(View.GONE);
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }


    //取消开锁的时候对机智云进行解绑。
    private void openLockFailed(){
        // Uses the same three-credential check as the bind step. If no bind ever succeeded,
        // jzy_did falls back to an empty string.
        if (SPUtil.contains(mContext,"jzy_uid")
                &&SPUtil.contains(mContext,"jzy_token")
                &&SPUtil.contains(mContext,"jzy_time")){

            String jzyUid = (String) SPUtil.get(mContext,"jzy_uid","");
            String jzyToken = (String) SPUtil.get(mContext,"jzy_token","");
            String jzyDid = (String) SPUtil.get(mContext,"jzy_did","");
            GizWifiSDK.sharedInstance().setListener(unBindListener);
            GizWifiSDK.sharedInstance().unbindDevice(jzyUid,jzyToken,jzyDid);
        }
    }

    //点击返回键，认为开锁失败，对机智云解绑。
    @Override
    public void onBackPressed() {
        // Unbinding is requested before super.onBackPressed, which finishes the activity.
        openLockFailed();
        super.onBackPressed();
    }
}
