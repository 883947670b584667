package com.evverix.Bicycle_Client;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evverix.Bicycle_Client.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in on loopback (a fresh store each test, a free port the
 * app's base-URL setting points at), the device at the app's default area, and helpers that wait
 * for answers the way the app receives them (HTTP off the main thread, callbacks on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded user whose deposit and identity the backend already holds. */
    public static final String RIDER_PHONE = "13800138000";

    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("bike.backend", url);
        System.setProperty("bike.imagestore", url);
        context = RuntimeEnvironment.getApplication();
        // the user has allowed the location, as on the system's dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setDevicePosition(29.912, 121.2843403);
        // ButterKnife ignores clicks until the looper runs its re-enabling post; a test that ended
        // before that would leave the next test's first click ignored
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected void setDevicePosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the condition holds (answers arrive from the loopback server). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets pending answers land: idles the main looper for a while. */
    protected void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Signs in as RegisterActivity does, against the backend: asks for the SMS code, reads it from
     * the backend's log, logs in and stores the session keys the screens read.
     */
    protected void signIn(String phone) throws Exception {
        Map<String, String> code = new HashMap<>();
        code.put("service", "User_Login.getAuthCode");
        code.put("username", phone);
        post(code);
        Map<String, String> login = new HashMap<>();
        login.put("service", "User_Login.login");
        login.put("username", phone);
        login.put("auth_code", server.lastCode(phone));
        com.alibaba.fastjson.JSONObject data = post(login).getJSONObject("data");
        SPUtil.put(context, "token", data.getString("token"));
        SPUtil.put(context, "user_id", data.getIntValue("user_id"));
        SPUtil.put(context, "phone", phone);
        SPUtil.put(context, "is_authed", data.getJSONObject("customer").getIntValue("identity_approved"));
    }

    /** Restarts the backend from a changed copy of the seed, then signs the rider in again. */
    protected void reseed(java.util.function.Consumer<com.alibaba.fastjson.JSONObject> change) throws Exception {
        server.stop();
        com.alibaba.fastjson.JSONObject seed = com.alibaba.fastjson.JSON.parseObject(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), "UTF-8"));
        change.accept(seed);
        java.nio.file.Path file = java.nio.file.Files.createTempFile("seed", ".json");
        java.nio.file.Files.write(file, seed.toJSONString().getBytes("UTF-8"));
        System.setProperty("bike.seed", file.toString());
        try {
            server = BackendServer.start(0);
        } finally {
            System.clearProperty("bike.seed");
            java.nio.file.Files.delete(file);
        }
        System.setProperty("bike.backend", "http://127.0.0.1:" + server.port() + "/");
        signIn(RIDER_PHONE);
    }

    /** Waits for the list to hold n rows and for the redraw the list posts 500 ms after an answer. */
    protected void waitRows(android.support.v7.widget.RecyclerView list, int n) {
        waitFor(() -> list.getAdapter().getItemCount() == n);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /** The view of a list row, scrolled into place. */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** One signed form POST to the backend, as the app sends it. */
    protected com.alibaba.fastjson.JSONObject post(Map<String, String> form) throws Exception {
        form.put("sign", com.evverix.Bicycle_Client.utils.SignGenerate.generate(form));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("bike.backend")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return com.alibaba.fastjson.JSON.parseObject(s.hasNext() ? s.next() : "");
    }
}
