// Stand-in for the Gizwits cloud SDK (com.gizwits.gizwifisdk.api.GizWifiSDK), the lock cloud:
// accounts, binding and the bike locks as devices, all kept in this process. Every answer is
// posted to the main looper and goes to the listener that is set when it arrives.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GizWifiSDK {

    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    /** username → password of the cloud's accounts */
    private final Map<String, String> accounts = new HashMap<>();
    /** did → lock, one object per lock */
    private final Map<String, GizWifiDevice> devices = new HashMap<>();
    private final Set<GizWifiDevice> bound = new LinkedHashSet<>();
    private GizWifiSDKListener listener;

    private interface Answer {
        void to(GizWifiSDKListener listener);
    }

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    /** Runs a cloud answer on the main looper, after the caller has returned. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private void answer(final Answer answer) {
        post(() -> {
            if (listener != null) {
                answer.to(listener);
            }
        });
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    public void userLogin(final String username, final String password) {
        answer(l -> {
            if (password != null && password.equals(accounts.get(username))) {
                l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, uid(username), newToken());
            } else {
                l.didUserLogin(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null);
            }
        });
    }

    /** A new account is created; registering a known one succeeds too and keeps its password. */
    public void registerUser(final String username, final String password, String verifyCode, GizUserAccountType accountType) {
        answer(l -> {
            if (!accounts.containsKey(username)) {
                accounts.put(username, password);
            }
            l.didRegisterUser(GizWifiErrorCode.GIZ_SDK_SUCCESS, uid(username), newToken());
        });
    }

    /** Binds the lock with this mac, then reports the bound devices as the real cloud does. */
    public void bindRemoteDevice(String uid, String token, final String mac, String productKey, String productSecret) {
        answer(l -> {
            String did = "did" + mac;
            GizWifiDevice device = devices.get(did);
            if (device == null) {
                device = new GizWifiDevice(did);
                devices.put(did, device);
            }
            bound.add(device);
            l.didBindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, did);
        });
        answer(l -> l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, new ArrayList<>(bound)));
    }

    public void unbindDevice(String uid, String token, final String did) {
        answer(l -> {
            bound.remove(devices.get(did));
            l.didUnbindDevice(GizWifiErrorCode.GIZ_SDK_SUCCESS, did);
        });
    }

    private static String uid(String username) {
        return UUID.nameUUIDFromBytes(String.valueOf(username).getBytes()).toString().replace("-", "");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
