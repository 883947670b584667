package com.evverix.Bicycle_Client;

import com.facebook.soloader.SoLoader;

/**
 * Host set-up: Robolectric starts this in place of BicycleApplication. Fresco's native loader has
 * no library folder on the host, so it is put in test mode before the real start runs.
 */
public class TestBicycleApplication extends BicycleApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
