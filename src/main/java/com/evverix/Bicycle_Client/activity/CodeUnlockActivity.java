/*
 * Lets a rider type a nine-character bike number, then unlocks that bike through the device SDK
 * and records a rental order on the server. A signed Retrofit request turns the number into the
 * lock's device id, and that id is bound to the user's stored device-account credentials. A chain
 * of listeners then runs: bind, discover, subscribe, status query and control, each one installing
 * the next, so the callbacks must arrive in that order. After the third report of LockStatus false
 * within the time limit, an order is created and an unlock command is written. Later lock-change
 * reports mark the order opened or closed and move on to the main or payment screen. The fields
 * below carry counters, flags and the order id across these asynchronous callbacks, and failure or
 * cancellation paths call openLockFailed to unbind the device.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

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
import com.evverix.Bicycle_Client.utils.JzyConstants;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.evverix.Bicycle_Client.view.SecurityCodeView;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 手动输入单车编号
 */

public class CodeUnlockActivity extends BaseActivity implements View.OnClickListener,SecurityCodeView.InputCompleteListener {

    /**
     * Input view for the bike number; its callbacks keep bikeNo in step with what has been typed.
     */
    @Bind(R.id.scv_edittext)
    SecurityCodeView securityCodeView;
    /**
     * Current content of the code view, updated on every completion and deletion, so it may hold a
     * partial number; the unlock button accepts it only at exactly nine characters.
     */
    private String bikeNo;
    ImageView iv_light;
    private boolean torchOn = false;// false表示尚未打开，true表示已打开
    //用于控制闪光灯
    private CameraManager manager = null;
    /**
     * Latest network status pushed by the device SDK through searchListener's didUpdateNetStatus.
     */
    private GizWifiDeviceNetStatus gizWifiDeviceNetStatus = null;
    /**
     * Order id returned by Order.add; it is also saved to preferences as "orderId" so the close
     * step can read it from there.
     */
    private int orderId;
    /**
     * Set once the bound device is found and subscribed, so repeated discovery callbacks do not
     * subscribe again.
     */
    private boolean deviceFinded = false;
    //收到LockStatus为false的次数，等于3时新建订单并下发开锁指令
    private int statusCount = 0;
    //第一次收到设备状态的时间（秒），超过limit秒时提示用户
    private long startTime = 0;
    /**
     * Seconds allowed between the first status report and a later one before the unlock is given
     * up; it is compared against whole-second differences.
     */
    private double limit = 30;
    // 0表示锁还没打开，以及还没进行锁还没开锁的后续操作，1表示锁已打开，以及已进行锁已开锁的后续操作
    private int lockIsOpened = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_unlock);
        // Binding must happen after setContentView so the annotated views and the @OnClick handler
        // can be found in the inflated layout.
        ButterKnife.bind(this);
        //初始化页眉
        initActionBar("手工输入",true,"扫码",this);

        // The camera service is used only for the torch; setTorchMode needs API 23, which is why
        // the click handler below carries @RequiresApi.
        manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        //获取各个控件
        securityCodeView.setInputCompleteListener(this);
        iv_light = (ImageView) findViewById(R.id.iv_light);
        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = 23)
            public void onClick(View v) {
                // The torchOn field tracks the torch state, and each tap flips it. Camera id "0" is
                // passed as-is. Failures are only logged, and torchOn still changes.
                if(torchOn == false)
                {
                    torchOn = true;
                    //API > = 23 的系统支持闪光灯的开关
                    try{
                        manager.setTorchMode("0", torchOn);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }else{
                    torchOn = false;
                    try{
                        manager.setTorchMode("0", torchOn);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_open_lock,R.id.iv_back,R.id.tv_small_title})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_open_lock:
                // A missing or partial number is rejected here before any network call; for
                // example, eight typed characters gives length 8 and only shows the toast.
                if(bikeNo == null || bikeNo.length() != 9)
                {
                    showToast("请输入正确的车牌编号");
                }else {
                    showDialog();
                    // Request parameters are collected in a map so that SignGenerate can compute
                    // the signature over them.
                    HashMap<String,String> body = new HashMap<String,String>();
                    int user_id = (int) SPUtil.get(mContext,"user_id", 0);
                    String token = (String)SPUtil.get(mContext,"token","");
                    body.put("service","BikeInfo.getBikeMacByNo");
                    body.put("bikeno",bikeNo);
                    body.put("user_id",String.valueOf(user_id));
                    body.put("token",token);
                    // generate runs before put, so the signature covers only the four earlier
                    // entries and never the sign key itself.
                    body.put("sign",SignGenerate.generate(body));
                    // The request is asynchronous; the progress dialog shown above stays up until
                    // a callback or a later SDK listener hides it.
                    RetrofitUtil.getService().getBikeInfo(body)
                            .enqueue(new Callback<Result<BikeInfoResult>>() {
                                @Override
                                public void onResponse(Response<Result<BikeInfoResult>> response, Retrofit retrofit) {

                                    Result<BikeInfoResult> result = response.body();
                                    // A null body means the response could not be parsed into a
                                    // Result, so the HTTP status code is shown instead.
                                    if (result == null) {
                                        hideDialog();
                                        showToast(response.code());
                                        return;
                                    }
                                    // Only ret 200 continues; any other code is shown and the
                                    // screen closes, since there is no device to bind.
                                    if(result.getRet() == 200){
                                        final BikeInfoResult bikeInfoResult = result.getData();
                                        //获取接口得到的Mac信息
                                        String mac = bikeInfoResult.getDevice_id();
                                        // Binding is tried only when all three jzy_* credentials
                                        // are stored. Otherwise the progress dialog is hidden and
                                        // the rider asked to wait, as the map does.
                                        if (SPUtil.contains(mContext,"jzy_uid") && SPUtil.contains(mContext,"jzy_token") && SPUtil.contains(mContext,"jzy_time")) {
                                            // The SDK listener is replaced before binding so that
                                            // the bind result goes to bindListener; the device id
                                            // from the server is passed as the MAC to bind.
                                            String jzyUid = (String) SPUtil.get(mContext, "jzy_uid", "");
                                            String jzyToken = (String) SPUtil.get(mContext, "jzy_token", "");
                                            // 设置设备代理绑定监视器
                                            GizWifiSDK.sharedInstance().setListener(bindListener);
                                            // 进行绑定
                                            GizWifiSDK.sharedInstance().bindRemoteDevice(jzyUid, jzyToken, mac, "YOUR_GIZWITS_PRODUCT_KEY", "YOUR_GIZWITS_PRODUCT_SECRET");
                                        } else {
                                            hideDialog();
                                            showToast("网络连接中，请稍后...");
                                        }
                                    }else{
                                        // Server rejection of the bike number closes the screen;
                                        // nothing has been bound yet, so no unbind is needed here.
                                        hideDialog();
                                        showToast(result.getRet());
                                        finish();
                                    }
                                }
                                @Override
                                public void onFailure(Throwable t) {
                                    // Network failure leaves the screen open so the rider can
                                    // retry with the same number.
                                    hideDialog();
                                    showErrToast(t);
                                }
                            });
                }
                break;
            case R.id.iv_back:
                // Back and the title action both close the screen and unbind; finish only
                // schedules the close, so openLockFailed still runs afterwards.
                finish();
                openLockFailed();
                break;
            case R.id.tv_small_title:
                finish();
                openLockFailed();
                break;
            default:
                break;
        }
    }

    //输入完毕后的回调（传递内容为输入的验证码）
    @Override
    public void inputComplete() {
        // Hides the soft keyboard once every cell is filled; getCurrentFocus supplies the window
        // token that the call needs.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Capturing the content here is what lets the open-lock button read the number later.
        bikeNo = securityCodeView.getEditContent();
    }
    // 删除验证码后的回调
    @Override
    public void deleteContent(boolean isDelete) {
        // Refreshing on delete keeps bikeNo from holding a stale full number after the rider
        // removes a character.
        bikeNo = securityCodeView.getEditContent();
    }

    // 设备绑定监听器
    GizWifiSDKListener bindListener = new GizWifiSDKListener() {
        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            // On success the device id is saved as jzy_did, which discovery, unbind and close all
            // read later, and the SDK listener is switched to devicesListener so the following
            // discovery reports reach it.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                showToast("绑定成功,正在打开设备...");
                Log.e("机智云","设备绑定成功");
                // 可订阅指定的产品列表
                List<String> m_subkey = new ArrayList<String>();
                m_subkey.add("YOUR_GIZWITS_PRODUCT_KEY");
                // 保存绑定设置DID
                SPUtil.put(mContext,"jzy_did",did);
                // 设置设备发现监听器
                GizWifiSDK.sharedInstance().setListener(devicesListener);
            } else {
                Log.e("机智云","设备绑定失败");
                showToast("绑定失败,请重试");
            }
        }
    };

    // 搜索设备监听器
    GizWifiSDKListener devicesListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            // Discovery can report many times; the deviceFinded check makes the subscribe step run
            // at most once per screen.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && !deviceFinded) {
                // 找到目标设备
                GizWifiDevice device = null;
                for (int i = 0; i < deviceList.size(); i++) {
                    GizWifiDevice temp = deviceList.get(i);
                    // Each discovered device is compared with the id saved at bind time, and the
                    // first one that matches is chosen.
                    String did = (String) SPUtil.get(mContext,"jzy_did","");
                    if(temp.getDid().equals(did)) {
                        device = temp;
                        break;
                    }
                }
                // 设置设备订阅监听
                if (device != null && !deviceFinded) {
                    // The device listener is set before subscribing so that the subscribe result
                    // is delivered to subListener.
                    device.setListener(subListener);
                    device.setSubscribe("YOUR_GIZWITS_PRODUCT_SECRET",true);
                    // The flag is set only after a match, so an empty or non-matching list leaves
                    // discovery open for the next report.
                    deviceFinded = true;
                }
                Log.e("机智云","设备发现成功");
            }else if(deviceFinded) {
                Log.e("机智云","设备已发现");
            }else{
                Log.e("机智云","设备发现失败");
            }
        }
    };

    // 设备订阅监听器
    GizWifiDeviceListener subListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            // A successful subscription is still checked for network status, because an offline or
            // unavailable lock cannot report status or take commands.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云","设备订阅成功");
                // Statuses other than offline and unavailable, for example controlled or online,
                // fall through to installing searchListener for status reports.
                GizWifiDeviceNetStatus netStatus = device.getNetStatus();
                if(netStatus == GizWifiDeviceNetStatus.GizDeviceOffline) {
                    hideDialog();
                    showToast("设备已下线");
                    Log.e("机智云","设备已下线");
                }
                else if(netStatus == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                    // These dead ends hide the dialog but keep the screen open and the device
                    // bound.
                    hideDialog();
                    showToast("设备不可用");
                    Log.e("机智云","设备不可用");
                }
                else{
                    // 设置设备状态监听
                    device.setListener(searchListener);
                }

            }else{
                // A failed subscription shows a toast and leaves the binding in place.
                hideDialog();
                Log.e("机智云","设备订阅失败");
                showToast("订阅失败");
            }
        }
    };

    // 设备状态查询监听器
    GizWifiDeviceListener searchListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            // Any SDK error on a status report ends the attempt, unbinds the device and closes the
            // screen, as in the else branch below.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云","设备查询成功");
                // sn 0 marks a report pushed by the device, as opposed to a reply to a numbered
                // write; other sn values are only logged.
                if (sn == 0) {
                    GizWifiDeviceNetStatus netStatus = device.getNetStatus();
                    // Only a controllable device may be unlocked; Online without control, Offline
                    // and Unavailable each fail and unbind below.
                    if(netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
                        Log.e("机智云","设备可控");
                        // The device is stored in a static shared holder so that other screens can
                        // use the same connection after this one closes.
                        JzyConstants.device = device;
                        Log.e("机智云","设备查询成功，查询结果：" + JSON.toJSONString(dataMap));
                        // The SDK map is round-tripped through fastjson so that the nested "data"
                        // object can be read as a JSONObject.
                        String jsonStr = JSON.toJSONString(dataMap);
                        JSONObject json = JSON.parseObject(jsonStr);
                        // Defaults to true, so a report without a "data" key is treated as locked
                        // and does not add to the count.
                        boolean status = true;
                        if(json.containsKey("data"))
                        {
                            JSONObject data = (JSONObject) json.get("data");
                            // A data block without LockStatus is ignored entirely: it neither
                            // counts nor starts the timer.
                            if(!data.containsKey("LockStatus"))
                                return;
                            status = (boolean) data.get("LockStatus");
                        }
                        Log.e("statusCount",statusCount + "");
                        // Only false readings are counted, and they need not be consecutive:
                        // false, true, false, false reaches 3 on the fourth report.
                        if(!status)
                            statusCount+=1;
                        // The clock starts at the first report, whatever its LockStatus, so the
                        // timeout test below counts from it.
                        if(startTime == 0) {
                            startTime = System.currentTimeMillis()/1000;
                            Log.e("start_time",startTime + "");
                        }
                        // While fewer than three false readings have arrived, another status query
                        // is requested; for example, at counts 0, 1 and 2 a query is sent, but at
                        // 3 none is, so the polling loop stops.
                        if (statusCount <= 2)
                        {
                            // 尚未收到足够次数的false时，继续主动查询设备状态
                            Log.e("status","主动发送设备查询");
                            device.getDeviceStatus();
                        }
                        Log.e("current_time",(System.currentTimeMillis()/1000) + "");
                        // The timeout is checked on every report after the first. With limit
                        // = 30, a report at start+31 seconds aborts the unlock even if it would
                        // have been the third false.
                        if (System.currentTimeMillis()/1000 - startTime >limit) {
                            // The timeout branch is tested first, so a late report fails the
                            // unlock even if it would have reached a count of 3.
                            showToast("网络延迟严重，请重新扫码开锁");
                            Log.e("机智云","设备扫码超时");
                            hideDialog();
                            openLockFailed();
                            finish();
                        } else if (!status && statusCount == 3)
                        {
                            // statusCount only grows, so the equality holds for a single report
                            // and the order is created at most once.
                            Log.e("statusCount","进入开锁statusCount=" + statusCount);
                            //新建订单
                            HashMap<String,String> body = new HashMap<String,String>();
                            // The same signed-map pattern as the bike lookup, now for Order.add
                            // with the typed bike number.
                            int user_id = (int) SPUtil.get(mContext,"user_id", 0);
                            String token = (String)SPUtil.get(mContext,"token","");
                            body.put("service","Order.add");
                            body.put("bike_no",bikeNo);
                            body.put("user_id",String.valueOf(user_id));
                            body.put("token",token);
                            body.put("sign", SignGenerate.generate(body));
                            // This copy is final so the Retrofit callback can capture it.
                            final boolean statusTmp = status;
                            // The unlock command is written only after the server confirms the
                            // order, so a lock never opens without an order id.
                            RetrofitUtil.getService().addOrder(body).enqueue(new Callback<Result<Id>>() {
                                @Override
                                public void onResponse(Response<Result<Id>> response, Retrofit retrofit) {
                                    Result<Id> result = response.body();
                                    // A null body hides the dialog but neither closes the screen
                                    // nor unbinds the device.
                                    if (result == null) {
                                        hideDialog();
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        Log.e("happy bike","订单已添加");
                                        Id idObj = result.getData();
                                        // The id is kept in both the field and preferences; the
                                        // close step later reads the preferences copy.
                                        orderId = idObj.getId();
                                        SPUtil.put(mContext,"orderId",orderId);
                                        // 设置设备控制监听并下发开锁指令
                                        int mSn = 1;
                                        // Swapping to controlListener before writing means the
                                        // command reply and later lock reports go to the control
                                        // logic instead of back to the status counter.
                                        device.setListener(controlListener);
                                        ConcurrentHashMap<String, Object> command = new ConcurrentHashMap<String, Object>();
                                        // LockSwitch true is the single command sent to open the
                                        // lock.
                                        command.put("LockSwitch", true);
                                        // Sequence number 1 tags the write, so its reply can be
                                        // told apart from sn 0 reports in controlListener.
                                        device.write(command, mSn);
                                        Log.e("机智云","设备状态，返回LockStatus=：" + statusTmp);
                                    }else{
                                        // An order the server rejects is abandoned: the screen
                                        // closes and the device is unbound.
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
                    }else if(netStatus == GizWifiDeviceNetStatus.GizDeviceOffline) {
                        // For each of these non-controllable states the flow hides the dialog,
                        // shows the reason, unbinds and closes.
                        hideDialog();
                        showToast("设备已下线");
                        Log.e("机智云","设备已下线");
                        openLockFailed();
                        finish();
                    }else if(netStatus == GizWifiDeviceNetStatus.GizDeviceOnline) {
                        // Online here means reachable but not controllable, which is still treated
                        // as a failure.
                        hideDialog();
                        showToast("设备不可控");
                        Log.e("机智云","设备不可控");
                        openLockFailed();
                        finish();
                    }else if(netStatus == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                        hideDialog();
                        showToast("设备不可用");
                        Log.e("机智云","设备不可用");
                        openLockFailed();
                        finish();
                    }
                }else{
                    // Non-zero sn reports while still polling are logged and otherwise ignored.
                    Log.e("机智云","设备查询失败，返回sn=：" + sn);
                }
            }else{
                //失败结束
                Log.e("机智云","设备查询失败，返回result=：" + result);
                // The dialog is hidden before unbinding so the rider is not left behind a spinner
                // while the screen closes.
                showToast("查询设备失败");
                hideDialog();
                Log.e("机智云","设备已下线");
                openLockFailed();
                finish();
            }
        }
        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            // Network status changes are only recorded here; they do not stop or restart the
            // polling above.
            gizWifiDeviceNetStatus = netStatus;
        }
    };

    //开锁失败或取消时解绑设备
    private void openLockFailed()
    {
        // Unbinding is skipped unless all three device-account values are stored; the device id
        // falls back to an empty string if binding never saved one.
        if (SPUtil.contains(mContext,"jzy_uid") && SPUtil.contains(mContext,"jzy_token") && SPUtil.contains(mContext,"jzy_time")) {
            String jzyUid = (String) SPUtil.get(mContext, "jzy_uid", "");
            String jzyToken = (String) SPUtil.get(mContext, "jzy_token", "");
            // jzy_did holds the id saved by the most recent successful bind.
            String jzyDid = (String) SPUtil.get(mContext, "jzy_did", "");
            // 设置设备解绑监视器
            GizWifiSDK.sharedInstance().setListener(unBindListener);
            //解绑设备
            GizWifiSDK.sharedInstance().unbindDevice(jzyUid, jzyToken, jzyDid);
        }
    }

    @Override
    public void onBackPressed() {
        // Unbinding is started before the default back handling closes the screen, so pressing
        // back releases the device like the title actions do.
        openLockFailed();
        super.onBackPressed();
    }

    // 设备控制监听器
    GizWifiDeviceListener controlListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // sn 1 is the reply to the unlock write and needs no action; the real outcome
                // comes through sn 0 lock-change reports.
                if (sn == 1) {
                    //命令执行成功
                } else if(sn == 0){
                    //设备上传属性状态
                    String jsonStr = JSON.toJSONString(dataMap);
                    // Each pushed report is logged in full before LockChange is read.
                    Log.e("机智云","设备反馈成功，查询结果：" + jsonStr);
                    JSONObject json = JSON.parseObject(jsonStr);
                    // Stays 0 when no "data" block exists, and 0 matches neither branch below, so
                    // such a report does nothing.
                    int lockChange = 0;
                    if(json.containsKey("data"))
                    {
                        JSONObject data = (JSONObject) json.get("data");
                        // A data block without LockChange is dropped without touching the order.
                        if(!data.containsKey("LockChange"))
                            return;
                        lockChange = (int) data.get("LockChange");
                    }
                    // LockChange 1 counts only while lockIsOpened is 0, and LockChange 2 only
                    // while it is 1, so the order moves open and then closed and repeated reports
                    // in the same state are ignored.
                    if(lockChange == 1 && lockIsOpened == 0) {
                        // 锁已实际打开
                        showToast("开锁成功");
                        //修改并读取订单状态---------------------------------------
                        HashMap<String,String> body = new HashMap<String,String>();
                        // Reports the actual opening to the server against the order id held in
                        // the field.
                        int user_id = (int) SPUtil.get(mContext,"user_id", 0);
                        String token = (String)SPUtil.get(mContext,"token","");
                        body.put("service","Order.openLock");
                        // The order id is sent as a decimal string; it is the id assigned by the
                        // earlier Order.add call.
                        body.put("id",orderId + "");
                        body.put("user_id",String.valueOf(user_id));
                        body.put("token",token);
                        body.put("sign",SignGenerate.generate(body));
                        // The openLock call goes through the addOrder endpoint and is told apart
                        // only by its service parameter.
                        RetrofitUtil.getService().addOrder(body).enqueue(new Callback<Result<Id>>() {
                            @Override
                            public void onResponse(Response<Result<Id>> response, Retrofit retrofit) {
                                Result<Id> result = response.body();
                                if (result == null) {
                                    hideDialog();
                                    showToast(response.code());
                                    return;
                                }
                                if(result.getRet() == 200){
                                    hideDialog();
                                    // The opened flag is set only after the server accepts
                                    // openLock, which then arms the LockChange 2 branch.
                                    lockIsOpened = 1;
                                    // The new-task and clear-task flags make MainActivity the only
                                    // screen on the back stack, so back does not return here.
                                    Intent intent = new Intent(CodeUnlockActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    Log.e("happy bike","订单已开锁");
                                }else{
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
                        //---------------------------------------------------------
                        Log.e("机智云","设备指令执行成功：" + JSON.toJSONString(dataMap));
                    }else if(lockChange == 2 && lockIsOpened == 1) {
                        // When the lock is closed again, the device is unbound first and then the
                        // order is closed on the server.
                        String jzyUid = (String) SPUtil.get(mContext, "jzy_uid", "");
                        String jzyToken = (String) SPUtil.get(mContext, "jzy_token", "");
                        String jzyDid = (String) SPUtil.get(mContext, "jzy_did", "");
                        // 设置设备解绑监视器
                        GizWifiSDK.sharedInstance().setListener(unBindListener);
                        //解绑设备
                        GizWifiSDK.sharedInstance().unbindDevice(jzyUid, jzyToken, jzyDid);
                        //结束订单---------------------------------------
                        HashMap<String,String> body = new HashMap<String,String>();
                        // The order id comes from preferences rather than the field, so the value
                        // persisted when the order was created is the one used.
                        int user_id = (int) SPUtil.get(mContext,"user_id", 0);
                        String token = (String)SPUtil.get(mContext,"token","");
                        body.put("service","Order.closeLock");
                        // Defaults to 0 when no order id has been stored.
                        body.put("id","" + SPUtil.get(mContext,"orderId",0));
                        body.put("user_id",String.valueOf(user_id));
                        body.put("token",token);
                        body.put("sign", SignGenerate.generate(body));
                        // closeLockOrder returns a different result type from the open step, so it
                        // uses its own Retrofit callback.
                        RetrofitUtil.getService().closeLockOrder(body)
                                .enqueue(new Callback<Result<Rs>>() {
                                    @Override
                                    public void onResponse(Response<Result<Rs>> response, Retrofit retrofit) {
                                        Result<Rs> result = response.body();
                                        // Unlike the other callbacks, a null body here leaves the
                                        // dialog as it is.
                                        if (result == null) {
                                            showToast(response.code());
                                            return;
                                        }
                                        if(result.getRet() == 200){
                                            Log.e("happy bike","订单已关锁");
                                            // Resetting the flag lets a later LockChange 1 start
                                            // the open branch again.
                                            lockIsOpened = 0;
                                            // The pay screen is started without closing this one.
                                            Intent intent = new Intent(CodeUnlockActivity.this,PayActivity.class);
                                            startActivity(intent);
                                        }else{
                                            // A rejected close shows the code, closes the screen
                                            // and unbinds once more through openLockFailed.
                                            hideDialog();
                                            showToast(result.getRet());
                                            finish();
                                            openLockFailed();
                                        }
                                    }
                                    @Override
                                    public void onFailure(Throwable t) {
                                        // Network failure on closing only reports the error; the
                                        // order stays open on the server.
                                        hideDialog();
                                        showErrToast(t);
                                    }
                                });
                    }
                } else {
                    //其他sn
                    String jsonStr = JSON.toJSONString(dataMap);
                    // Reports with other sequence numbers are logged as JSON for inspection only.
                    Log.e("机智云",jsonStr);
                }
            } else {
                // 失败结束
                Log.e("机智云","设备指令执行失败，返回result = ：" + result);
            }
        }
    };


    // 设备解绑监听器
    GizWifiSDKListener unBindListener = new GizWifiSDKListener() {
        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            // Unbind results are only logged; neither outcome changes the screen, the order or the
            // stored ids.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e("机智云","解绑成功");
            } else {
                Log.e("机智云","解绑失败");
            }
        }
    };
}
