/*
 * Service with no binding interface: onBind returns null, so binding to it yields no IBinder.
 */
package com.evverix.Bicycle_Client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务，交给 PushManager.initialize 使用；推送 SDK 自己处理连接，这里不提供绑定。
 */
public class GetuiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
