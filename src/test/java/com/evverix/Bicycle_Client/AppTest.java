package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.utils.JzyConstants;
import com.evverix.Bicycle_Client.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
    private com.sun.net.httpserver.HttpServer failing;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("bike.backend", url);
        System.setProperty("bike.imagestore", url);
        context = RuntimeEnvironment.getApplication();
        // the user has allowed the location, as on the system's dialog
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        setDevicePosition(29.912, 121.2843403);
        // ButterKnife ignores clicks until the looper runs its re-enabling post; a test that ended
        // before that would leave the next test's first click ignored
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        JzyConstants.device = null; // statics start empty in a new process
    }

    @After
    public void stopBackend() {
        server.stop();
        if (failing != null) failing.stop(0);
        if (JzyConstants.device != null) {
            JzyConstants.device.closeLockByHand(); // the lock cloud is one per JVM: the next rider finds the lock shut
            JzyConstants.device = null;
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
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
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("bike.backend", url);
        System.setProperty("bike.imagestore", url);
        signIn(RIDER_PHONE);
    }

    /** From now on the backend answers every call with this HTTP status and no body, as a failing gateway does. */
    protected void backendAnswers(int status) throws Exception {
        failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        failing.start();
        System.setProperty("bike.backend", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** From now on the backend cannot be reached (its port is closed), as with no network. */
    protected void backendDown() {
        server.stop();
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

    /** A signed-in call of the current rider, with more fields as name, value pairs. */
    protected Map<String, String> session(String service, String... more) {
        Map<String, String> form = new HashMap<>();
        form.put("service", service);
        for (int i = 0; i < more.length; i += 2) form.put(more[i], more[i + 1]);
        form.put("user_id", String.valueOf(SPUtil.get(context, "user_id", 0)));
        form.put("token", (String) SPUtil.get(context, "token", ""));
        return form;
    }

    protected JSONObject customer() throws Exception {
        return post(session("Customer.getCustomerInfo")).getJSONObject("data");
    }

    /** A ride begun elsewhere (the lock opened): Order.add and Order.openLock; its order id. */
    protected String ride(String bike) throws Exception {
        String id = post(session("Order.add", "bike_no", bike)).getJSONObject("data").getString("id");
        assertEquals(200, post(session("Order.openLock", "id", id)).getIntValue("ret"));
        return id;
    }

    /** The trade number in an Alipay order string's biz_content. */
    protected static String tradeNo(String orderInfo) throws Exception {
        String biz = null;
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("biz_content=")) biz = URLDecoder.decode(pair.substring(12), "UTF-8");
        }
        return JSON.parseObject(biz).getString("out_trade_no");
    }

    /** Signs in on RegisterActivity opened with this from, reading the SMS code as the user reads the SMS. */
    protected RegisterActivity signInVia(int from, String phone) {
        return signInOn(Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context, RegisterActivity.class).putExtra("from", from)).setup().get(), phone);
    }

    protected RegisterActivity signInOn(RegisterActivity a, String phone) {
        ((EditText) a.findViewById(R.id.et_number_name)).setText(phone);
        ShadowToast.reset();
        click(a, R.id.btn_get_code);
        awaitToast("短信验证码获取成功");
        ((EditText) a.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        click(a, R.id.tv_register);
        waitFor(a::isFinishing);
        return a;
    }

    /** The launcher's screen, started as the host starts it. */
    protected ActivityController<MainActivity> launcher() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The screen the activity started last, checked against the manifest. */
    protected Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** Builds the screen from the app's intent. */
    protected <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view; idling lets ButterKnife take the next click. */
    protected static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    protected void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(PopupWindow popup, int id) {
        return text(popup.getContentView(), id);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The stand-in's LatLng, like the SDK's, is compared by its coordinates. */
    protected static void assertAt(com.amap.api.maps.model.LatLng expected, com.amap.api.maps.model.LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /** Taps the view that opens an action sheet, then the sheet's button with this text. */
    protected static void chooseInSheet(FragmentActivity a, int opener, String button) {
        a.findViewById(opener).performClick();
        idle();
        ViewGroup buttons = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("actionSheet").getView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof Button && button.equals(((Button) b).getText().toString())) {
                b.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    protected static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The picture read back from an address of the image store. */
    protected static Bitmap storedImage(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The system's media store answers the gallery's pick with this file. */
    protected static void galleryHolds(File picture) {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.path = picture.getPath();
    }

    /** The system's media store as the gallery answers: the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
