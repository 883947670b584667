/*
 * Bound service whose only client interface is the nested MyBinder. One binder instance is created
 * per service and returned to every client that binds.
 */
package com.evverix.Bicycle_Client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 机智云服务；绑定后返回 MyBinder。
 */
public class JzyService extends Service {
    /**
     * The same instance is returned on every bind.
     */
    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class MyBinder extends Binder {
        /** 连通性检查：记录一次日志。 */
        public void test() {
            Log.d("JzyService", "binder connected");
        }
    }
}
