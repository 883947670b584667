/*
 * Process-wide startup hook: Fresco.initialize runs after super.onCreate and before any activity
 * is created.
 */
package com.evverix.Bicycle_Client;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口：初始化 Fresco（SimpleDraweeView 依赖它）。
 */
public class BicycleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
