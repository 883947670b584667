/*
 * Push SDK callback service. Each of its five callbacks only writes one debug log line with the
 * value it receives; no callback stores anything or starts any work, and no message content
 * reaches the rest of the app from here.
 */
package com.evverix.Bicycle_Client.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 接收个推推送事件；应用目前不处理推送内容，只记录日志。
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "service pid " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "client id " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The message is logged through its toString, so the payload itself is not decoded here.
        Log.d(TAG, "message " + msg);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "online " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "command " + cmdMessage);
    }
}
