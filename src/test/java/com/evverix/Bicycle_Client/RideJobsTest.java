/*
 * Robolectric tests for the ride flows: unlocking by scan or typed number, the ride popup, closing
 * the lock, paying with and without a coupon, and the trips list. Refusals, network loss and
 * server errors are covered too. Each screen is built from the intent the previous screen started,
 * through next, start or open. Backend state is read by posting Order.unPayedOrderNum through
 * state(). The lock helpers talk to the lock SDK through a single shared listener that each helper
 * replaces. The app and the tests also share the static JzyConstants.device and the SPUtil keys
 * jzy_did, jzy_uid, jzy_token and orderId. Tests that loop clear these by hand between rounds.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evverix.Bicycle_Client.activity.CodeUnlockActivity;
import com.evverix.Bicycle_Client.activity.CyclingConsumptionActivity;
import com.evverix.Bicycle_Client.activity.MyRouteActivity;
import com.evverix.Bicycle_Client.activity.PayActivity;
import com.evverix.Bicycle_Client.activity.PayCouponActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.ScheduleDetailsActivity;
import com.evverix.Bicycle_Client.activity.UnlockingActivity;
import com.evverix.Bicycle_Client.utils.DateUtil;
import com.evverix.Bicycle_Client.utils.JzyConstants;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride jobs: unlock by scan or by number, the ride, closing the lock, paying and the trips. */
public class RideJobsTest extends AppTest {

    @Before
    public void riderMayScan() throws Exception {
        // Every test in this class runs with camera permission and a signed-in rider.
        grant(Manifest.permission.CAMERA);
        signIn(RIDER_PHONE);
    }

    @Test
    public void scanUnlocksTheBikeAndTheMapShowsTheRide() throws Exception {
        UnlockingActivity scan = openScan(launch());
        // A code in link form unlocks bike 100000003.
        capture(scan).scan("http://bike.example/download?b=100000003");
        // After a successful unlock, the scan screen starts the map.
        next(scan, MainActivity.class);
        assertTrue(ShadowToast.showedToast("开锁成功"));
        JSONObject riding = state().getJSONObject("unLockedOrder");
        assertEquals("100000003", riding.getString("bike_no"));
        // An unlocked order has status 1 on the backend.
        assertEquals(1, riding.getIntValue("status"));
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        assertEquals("100000003", text(popup, R.id.tv_bike_no));
        // The popup starts at zero hours and zero minutes.
        assertEquals("0时0分", text(popup, R.id.tv_time));
        String dis = text(popup, R.id.tv_dis);
        // The first distance text is kept, then the test waits for a different one; a change
        // proves the popup refreshes.
        waitFor(() -> !dis.equals(text(popup, R.id.tv_dis))); // refreshed every 3 s
        assertTrue(text(popup, R.id.tv_dis).endsWith("米"));
    }

    @Test
    public void closingTheLockEndsTheRideAndShowsItsCostAndDetails() throws Exception {
        UnlockingActivity scan = openScan(launch());
        capture(scan).scan("100000004");
        next(scan, MainActivity.class);
        // Waiting for riding_timestamp above 0 means the ride has lasted long enough to cost 1.0.
        waitFor(() -> state().getJSONObject("unLockedOrder").getIntValue("riding_timestamp") > 0);
        // The test closes the lock through the device the app bound; the pay screen is then looked
        // for among the screens the scan screen started.
        JzyConstants.device.closeLockByHand();
        PayActivity pay = next(scan, PayActivity.class);
        JSONObject closed = state().getJSONObject("unPayedorder");
        assertEquals("100000004", closed.getString("bike_no"));
        waitFor(() -> !text(pay, R.id.sum_cost).isEmpty());
        assertEquals("已支付费用1.0元", text(pay, R.id.sum_cost));
        assertEquals("0小时0分钟", text(pay, R.id.tv_ride_time));
        assertEquals("20.0元", text(pay, R.id.remain));
        pay.findViewById(R.id.tv_detail).performClick();
        ScheduleDetailsActivity details = next(pay, ScheduleDetailsActivity.class);
        waitFor(() -> !text(details, R.id.tv_sum_cost).isEmpty());
        // The details screen shows the distance the backend stored for the closed order.
        assertEquals(closed.getIntValue("riding_dis") + "米", text(details, R.id.tv_riding_dis));
        assertEquals("1.00元", text(details, R.id.tv_sum_cost));
        assertEquals("100000004", text(details, R.id.tv_bike_no));
        // The route is drawn as one polyline.
        assertEquals(1, ((MapView) details.findViewById(R.id.map)).getMap().getPolylines().size());
    }

    @Test
    public void typedNumberUnlocksTheBike() throws Exception {
        UnlockingActivity scan = openScan(launch());
        scan.findViewById(R.id.iv_lock_manually_enter).performClick();
        // The typing screen is reached from the scan screen's manual-entry icon.
        CodeUnlockActivity code = start(shadowOf(scan).getNextStartedActivity(), CodeUnlockActivity.class);
        type(code, "100000005");
        code.findViewById(R.id.tv_open_lock).performClick();
        next(code, MainActivity.class);
        assertEquals("100000005", state().getJSONObject("unLockedOrder").getString("bike_no"));
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("100000005", text(latestPopup(), R.id.tv_bike_no));
    }

    @Test
    public void closingTheLockAfterARestartEndsTheRide() throws Exception {
        launch(); // the app has signed into the lock cloud; then the ride began and the app was restarted
        ride("100000006");
        // Launching again after the ride began stands in for the app restart.
        MainActivity map = launch();
        waitFor(() -> JzyConstants.device != null); // the open ride's lock is bound and subscribed again
        JzyConstants.device.closeLockByHand();
        PayActivity pay = next(map, PayActivity.class);
        assertEquals("100000006", state().getJSONObject("unPayedorder").getString("bike_no"));
        waitFor(() -> !text(pay, R.id.sum_cost).isEmpty());
        assertEquals("0小时0分钟", text(pay, R.id.tv_ride_time));
    }

    @Test
    public void payingAClosedRideWithACoupon() throws Exception {
        closedRide("100000007");
        // With an unpaid closed ride, launching the map opens the payment screen on its own.
        CyclingConsumptionActivity pay = next(launch(), CyclingConsumptionActivity.class);
        waitFor(() -> !text(pay, R.id.tv_remain).isEmpty());
        assertEquals("1.0", text(pay, R.id.sum_cost));
        assertEquals("总费用1.0元", text(pay, R.id.cost));
        // The seeded rider has three coupons and a balance of 20.0.
        assertEquals("3张", text(pay, R.id.tv_coupon_num));
        assertEquals("20.0元", text(pay, R.id.tv_remain));
        // The 8折 coupon turns 1.0 into 0.8, shown as 0.2 off.
        chooseCoupon(pay, "8折");
        waitFor(() -> "0.8".equals(text(pay, R.id.sum_cost)));
        assertEquals("优惠0.2元", text(pay, R.id.coupon_cost));
        pay.findViewById(R.id.tv_pay).performClick();
        PayActivity paid = next(pay, PayActivity.class);
        // The payment screen finishes once the paid screen starts.
        assertTrue(pay.isFinishing());
        waitFor(() -> !text(paid, R.id.sum_cost).isEmpty());
        assertEquals("已支付费用0.8元", text(paid, R.id.sum_cost));
        // 20.0 minus the 0.8 paid leaves 19.2, both on screen and on the backend.
        assertEquals("19.2元", text(paid, R.id.remain));
        assertEquals(19.2, state().getDoubleValue("remain"), 1e-9);
        assertEquals(0, state().getIntValue("unPayedCount"));
    }

    @Test
    public void tripsListThePastRidesPagedAndOpenTheirDetails() throws Exception {
        close(ride("100000008")); // with the 2 seeded rides, 3, newest first
        // The new ride is paid too, so the list holds only past, settled rides.
        pay();
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        person.findViewById(R.id.tv_track).performClick();
        MyRouteActivity trips = start(shadowOf(person).getNextStartedActivity(), MyRouteActivity.class);
        RecyclerView list = trips.findViewById(R.id.listview);
        // Three rows: the two seeded rides and the new one.
        waitRows(list, 3);
        assertEquals("100000008", text(row(list, 0), R.id.tv_order_num));
        View oldest = row(list, 2);
        // Row 2 is compared with item 2 of the backend's first page, so the screen keeps the
        // backend's order.
        JSONObject seeded = post(session("Order.getOrderList", "currentpage", "1", "pagesize", "10")).getJSONArray("data").getJSONObject(2);
        assertEquals(seeded.getString("bike_no"), text(oldest, R.id.tv_order_num));
        assertEquals(seeded.getString("sum_cost") + "元", text(oldest, R.id.tv_cycing_cost_money));
        // Expected texts use the same DateUtil formatters as the app, so the check does not depend
        // on the clock or locale.
        assertEquals(DateUtil.c2hm(seeded.getLongValue("riding_timestamp")), text(oldest, R.id.tv_cycing_cost_time));
        assertEquals(DateUtil.getTime(seeded.getLongValue("openlock_timestamp")), text(oldest, R.id.tv_time));
        oldest.performClick();
        ScheduleDetailsActivity details = start(shadowOf(trips).getNextStartedActivity(), ScheduleDetailsActivity.class);
        waitFor(() -> !text(details, R.id.tv_sum_cost).isEmpty());
        assertEquals(seeded.getString("riding_dis") + "米", text(details, R.id.tv_riding_dis));
        assertEquals(DateUtil.c2hm(seeded.getLongValue("riding_timestamp")), text(details, R.id.tv_riding_timestamp));
        assertEquals(DateUtil.getTime(seeded.getLongValue("openlock_timestamp")), text(details, R.id.tv_openlock_timestamp));
        assertEquals("骑行达人", text(details, R.id.tv_usr_id));
        // The drawn polyline has one point per stored route point, and its last point matches the
        // stored last latitude.
        JSONArray stored = post(session("Order.getOrderDetail", "orderId", seeded.getString("id"))).getJSONObject("data").getJSONArray("route");
        List<LatLng> route = ((MapView) details.findViewById(R.id.map)).getMap().getPolylines().get(0).getPoints();
        assertEquals(stored.size(), route.size());
        assertEquals(stored.getJSONObject(stored.size() - 1).getDoubleValue("latitude"), route.get(route.size() - 1).latitude, 1e-9);
    }

    // ------------------------------------------------------------------ rules and refusals

    @Test
    public void scanScreenRefusalsAndLeavingUnbindTheLock() throws Exception {
        MainActivity map = launch();
        UnlockingActivity scan = openScan(map);
        capture(scan).scan("999999999"); // no such bike: the backend's error, the screen closes
        waitFor(scan::isFinishing);
        assertEquals("请求参数有误(404)", ShadowToast.getTextOfLatestToast());

        // the rider began a ride elsewhere meanwhile: the order is refused, the bound lock let go
        UnlockingActivity again = openScan(map);
        // The other ride begins after the scan screen is open but before its scan.
        ride("100000010");
        capture(again).scan("100000009");
        waitFor(again::isFinishing);
        // The backend refuses the second order with 409, and the ride under way stays as it was.
        assertEquals("请求参数有误(409)", ShadowToast.getTextOfLatestToast());
        assertEquals("100000010", state().getJSONObject("unLockedOrder").getString("bike_no"));
        // The did stays in preferences while the lock itself is no longer bound.
        assertTrue(SPUtil.contains(context, "jzy_did"));
        assertFalse(bound().contains(SPUtil.get(context, "jzy_did", "")));

        // leaving the scan screen by its back icon or the back key lets the bound lock go
        for (int i = 0; i < 2; i++) {
            UnlockingActivity left = openScan(map);
            String did = bindLock("ACCF23B1C00B");
            if (i == 0) left.findViewById(R.id.iv_back).performClick(); else left.onBackPressed();
            assertTrue(left.isFinishing());
            assertFalse(bound().contains(did));
        }
    }

    @Test
    public void typingScreenTakesNineCharactersAndLeavingUnbinds() throws Exception {
        UnlockingActivity scan = openScan(launch());
        scan.findViewById(R.id.iv_lock_manually_enter).performClick();
        Intent typing = shadowOf(scan).getNextStartedActivity();
        CodeUnlockActivity code = start(typing, CodeUnlockActivity.class);
        // Eight characters are refused without any request.
        type(code, "10000001");
        code.findViewById(R.id.tv_open_lock).performClick();
        assertEquals("请输入正确的车牌编号", ShadowToast.getTextOfLatestToast());
        idle();
        type(code, "100000012"); // nine, then one taken back
        // The test replaces the text from nine characters down to eight, so the check sees the
        // current text, not the longest ever typed.
        type(code, "10000001");
        ShadowToast.reset();
        code.findViewById(R.id.tv_open_lock).performClick();
        assertEquals("请输入正确的车牌编号", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither refusal unlocked anything on the backend.
        assertEquals(0, state().getIntValue("unLockedCount"));
        assertFalse(code.isFinishing());

        // leaving by the back icon or by the "scan" title lets the bound lock go
        for (int id : new int[]{R.id.iv_back, R.id.tv_small_title}) {
            // Each round builds a new typing screen from the same intent the scan screen started.
            CodeUnlockActivity left = start(typing, CodeUnlockActivity.class);
            String did = bindLock("ACCF23B1C00C");
            left.findViewById(id).performClick();
            assertTrue(left.isFinishing());
            assertFalse(bound().contains(did));
        }
    }

    @Test
    public void flashlightTogglesTheTorchOnEachScanScreen() throws Exception {
        MainActivity map = launch();
        UnlockingActivity scan = openScan(map);
        scan.findViewById(R.id.iv_lock_flashlight).performClick();
        // Each tap flips the static torch flag that torch() reads.
        assertTrue(torch());
        idle();
        scan.findViewById(R.id.iv_lock_flashlight).performClick();
        assertFalse(torch());
        idle();
        // The torch is left on when the screen is closed.
        scan.findViewById(R.id.iv_lock_flashlight).performClick();
        scan.onBackPressed(); // the camera, and its torch, go with the screen
        idle();
        UnlockingActivity next = openScan(map);
        next.findViewById(R.id.iv_lock_flashlight).performClick();
        // The first tap on a new screen turns the torch on, which shows that closing the last
        // screen turned it off.
        assertTrue(torch());
    }

    @Test
    public void payRefusalsWithoutCouponsOrBalance() throws Exception {
        reseed(seed -> seed.getJSONArray("users").getJSONObject(0).fluentPut("remaining", 0.5).fluentPut("coupons", new JSONArray())); // a rider with 0.50 and no coupons
        closedRide("100000013");
        CyclingConsumptionActivity pay = next(launch(), CyclingConsumptionActivity.class);
        waitFor(() -> "1.0".equals(text(pay, R.id.sum_cost)));
        assertEquals("0张", text(pay, R.id.tv_coupon_num));
        // With no coupons, the coupon row shows a toast and opens no picker.
        pay.findViewById(R.id.tv_coupon_num).performClick();
        assertEquals("您暂时没有可用优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        pay.findViewById(R.id.tv_pay).performClick();
        // Paying more than the 0.5 balance is refused with 410.
        waitFor(() -> "请求参数有误(410)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // After the refusal the order is still unpaid and the balance is unchanged.
        assertEquals(1, state().getIntValue("unPayedCount"));
        assertEquals(0.5, state().getDoubleValue("remain"), 1e-9);
    }

    // ------------------------------------------------------------------ errors and the lock's timing

    @Test
    public void unlockingEndsCleanlyWhenTheNetworkFailsMidway() throws Exception {
        MainActivity map = launch();
        // Four rounds: scanned then typed, each cut off at two points of the unlock.
        for (int typed = 0; typed < 2; typed++) {
            // the order cannot be made, then (another bike) the opened lock cannot be told to the server
            for (int stage = 0; stage < 2; stage++) {
                Activity screen = unlock(map, stage == 0 ? "100000014" : "100000011", typed == 1);
                // stepUntil stops right where the network is to fail: once a lock device is bound,
                // or once the order id is stored.
                stepUntil(stage == 0 ? () -> JzyConstants.device != null : () -> SPUtil.contains(context, "orderId"));
                backendDown();
                waitFor(screen::isFinishing);
                assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
                // The progress dialog is gone after the failure.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertFalse(bound().contains(SPUtil.get(context, "jzy_did", "")));
                // Resets shared state for the next round: closes the lock, clears the static
                // device and stored order id, and reseeds with the seed unchanged.
                JzyConstants.device.closeLockByHand();
                JzyConstants.device = null;
                SPUtil.remove(context, "orderId");
                reseed(seed -> { });
            }
        }
    }

    @Test
    public void serverErrorsAreShownOnTheUnlockScreensAndTheMap() throws Exception {
        UnlockingActivity scan = openScan(launch());
        scan.findViewById(R.id.iv_lock_manually_enter).performClick();
        CodeUnlockActivity code = start(shadowOf(scan).getNextStartedActivity(), CodeUnlockActivity.class);
        // The two unlock screens were built before this call, so their own start-up requests got
        // normal answers.
        backendAnswers(502);
        capture(scan).scan("100000014");
        awaitToast("服务器繁忙，请稍后再试(502)");
        // The progress dialog is closed after each error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        type(code, "100000014");
        code.findViewById(R.id.tv_open_lock).performClick();
        awaitToast("服务器繁忙，请稍后再试(502)");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        launcher(); // the order state and the nearby bikes
        awaitToast("服务器繁忙，请稍后再试(502)");
    }

    @Test
    public void aLockFirstReportingOpenIsUnlockedOnceShut() throws Exception {
        MainActivity map = launch();
        for (int typed = 0; typed < 2; typed++) {
            // The lock already reports itself open before the unlock begins.
            GizWifiDevice lock = openLock("ACCF23B1C00E");
            Activity screen = unlock(map, "100000014", typed == 1);
            stepUntil(() -> JzyConstants.device != null);
            assertFalse(screen.isFinishing()); // no time-out at the lock's first report
            lock.closeLockByHand(); // the rider shuts it just after that report
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            // The first close completes the unlock, and the map opens.
            started(screen, MainActivity.class);
            assertEquals("100000014", state().getJSONObject("unLockedOrder").getString("bike_no"));
            // A second close ends the ride, and the pay screen opens.
            lock.closeLockByHand();
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            started(screen, PayActivity.class);
            // Clears the static device and reseeds so the typed round starts fresh.
            JzyConstants.device = null;
            reseed(seed -> { });
        }
    }

    @Test
    public void theRidePopupPollsOnceAtATimeAndStopsWithTheMap() throws Exception {
        launch();
        ride("100000011");
        // Counts the poll threads already alive, including the one from the first map, before the
        // restarted map adds its own.
        long others = polling();
        ActivityController<MainActivity> map = launcher();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        for (int i = 0; i < 2; i++) {
            PopupWindow shown = latestPopup();
            // Each pause and resume replaces the popup; the test waits for the new one.
            map.pause().resume();
            waitFor(() -> latestPopup() != shown);
        }
        // After two resumes only one more poll thread runs, so the map polls once at a time.
        waitFor(() -> polling() == others + 1);
        map.pause().stop().destroy();
        // Destroying the map stops its poll thread.
        waitFor(() -> polling() == others);
    }

    @Test
    public void payScreensShowAGatewayErrorAndOpenNoDetailsWithoutAnOrder() throws Exception {
        backendAnswers(502);
        String busy = "服务器繁忙，请稍后再试(502)";
        CyclingConsumptionActivity pay = Robolectric.buildActivity(CyclingConsumptionActivity.class).setup().get();
        // With every answer 502, the payment screen shows the busy toast on opening.
        waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.tv_detail).performClick();
        // With no order loaded, the details link opens nothing.
        assertNull(shadowOf(pay).getNextStartedActivity());
        ShadowToast.reset();
        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        ShadowToast.reset();
        PayActivity paid = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        paid.findViewById(R.id.tv_detail).performClick();
        assertNull(shadowOf(paid).getNextStartedActivity());
    }

    @Test
    public void couponPickerHoldsOneListAfterItIsRecreated() {
        ActivityController<PayCouponActivity> coupons = Robolectric.buildActivity(PayCouponActivity.class).setup();
        coupons.recreate();
        // Null entries in the fragment list are skipped, so only live fragments count; one means
        // recreation did not add a second list.
        assertEquals(1, coupons.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts unlocking this bike from the map, by scanning its code or by typing its number. */
    Activity unlock(MainActivity map, String bike, boolean typed) {
        // Returns the screen that shows the outcome: the scanner for a scan, or the typing screen
        // for a typed number.
        UnlockingActivity scan = openScan(map);
        if (!typed) {
            capture(scan).scan(bike);
            return scan;
        }
        scan.findViewById(R.id.iv_lock_manually_enter).performClick();
        CodeUnlockActivity code = start(shadowOf(scan).getNextStartedActivity(), CodeUnlockActivity.class);
        type(code, bike);
        code.findViewById(R.id.tv_open_lock).performClick();
        return code;
    }

    /** Runs the main looper one task at a time until the condition holds, to act between two lock reports. */
    void stepUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // runOneTask runs a single queued main-looper task, so the test can act between two
            // lock reports. When the looper is idle it sleeps 5 ms so background threads can post
            // work.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The lock with this mac, left open as a rider may leave it. */
    GizWifiDevice openLock(String mac) {
        // A one-element array lets the listener callback hand the device back.
        GizWifiDevice[] lock = new GizWifiDevice[1];
        // Replaces the SDK's one listener and keeps the discovered device whose did ends with this
        // mac.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> list) {
                for (GizWifiDevice d : list) if (d.getDid().endsWith(mac)) lock[0] = d;
            }
        });
        GizWifiSDK.sharedInstance().bindRemoteDevice((String) SPUtil.get(context, "jzy_uid", ""),
                (String) SPUtil.get(context, "jzy_token", ""), mac, "", "");
        // idle runs the queued callbacks so the bind's discovery report arrives before the device
        // is used.
        idle();
        ConcurrentHashMap<String, Object> open = new ConcurrentHashMap<>();
        open.put("LockSwitch", true);
        lock[0].setListener(null); // no screen hears it
        // Writes LockSwitch true, with 1 as the write's sn, so the lock reports itself open.
        lock[0].write(open, 1);
        idle();
        return lock[0];
    }

    /** The ride-polling threads of the map screens alive in this process. */
    static long polling() {
        // Counts live threads with a run frame in a nested or anonymous class of MainActivity,
        // such as MainActivity$2.run.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s).anyMatch(f ->
                f.getClassName().startsWith(MainActivity.class.getName() + "$") && f.getMethodName().equals("run"))).count();
    }

    /** The torch of the scanner's camera. */
    static boolean torch() throws Exception {
        // Reads the static light field of CodeUtils through reflection.
        Field light = CodeUtils.class.getDeclaredField("light");
        light.setAccessible(true);
        return light.getBoolean(null);
    }

    /** Binds the lock with this mac as an unlock under way has done, and stores its did as the app does. */
    String bindLock(String mac) {
        String[] did = new String[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didBindDevice(GizWifiErrorCode result, String id) {
                // Keeps the did from the bind callback.
                did[0] = id;
            }
        });
        GizWifiSDK.sharedInstance().bindRemoteDevice((String) SPUtil.get(context, "jzy_uid", ""),
                (String) SPUtil.get(context, "jzy_token", ""), mac, "", "");
        idle();
        // Stores the did under jzy_did, the same key the app uses to find the lock to unbind.
        SPUtil.put(context, "jzy_did", did[0]);
        assertTrue(bound().contains(did[0]));
        return did[0];
    }

    /** The dids of the locks bound to the account, as the lock cloud reports them after a bind. */
    List<String> bound() {
        // Runs pending work first, so binds and unbinds already queued are seen.
        idle();
        List<String> dids = new ArrayList<>();
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> list) {
                for (GizWifiDevice d : list) dids.add(d.getDid());
            }
        });
        String uid = (String) SPUtil.get(context, "jzy_uid", ""), token = (String) SPUtil.get(context, "jzy_token", "");
        // Binding, then unbinding, a probe device makes the cloud send discovery lists; the
        // listener collects every did it reports. Duplicates may appear, and callers only use
        // contains.
        GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, "PROBE", "", "");
        GizWifiSDK.sharedInstance().unbindDevice(uid, token, "didPROBE");
        idle();
        return dids;
    }

    void type(CodeUnlockActivity code, String number) {
        // The number field is the second child of scv_edittext; it is given focus before the text
        // is set.
        EditText edit = (EditText) ((ViewGroup) code.findViewById(R.id.scv_edittext)).getChildAt(1);
        shadowOf(code).setCurrentFocus(edit);
        edit.setText(number);
    }

    /** A ride of a second or more (1.00 yuan), its lock closed. */
    void closedRide(String bike) throws Exception {
        String id = ride(bike);
        // Waiting for a riding time above 0 makes the ride cost 1.00 when closed.
        waitFor(() -> state().getJSONObject("unLockedOrder").getIntValue("riding_timestamp") > 0);
        close(id);
    }

    void close(String id) throws Exception {
        // Closes the order's lock through the backend, without a device.
        post(session("Order.closeLock", "id", id));
    }

    void pay() throws Exception {
        // Pays the order the backend currently lists as unpaid.
        post(session("Order.pay", "id", state().getJSONObject("unPayedorder").getString("id")));
    }

    /** Taps the coupon row, picks the coupon showing this text and hands the choice back. */
    void chooseCoupon(CyclingConsumptionActivity pay, String shown) {
        pay.findViewById(R.id.tv_coupon_num).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivity();
        PayCouponActivity coupons = start(pick, PayCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.listview);
        waitRows(list, 3);
        // The loop stops only on a matching row.
        for (int i = 0; ; i++) {
            if (text(row(list, i), R.id.tv_discount_type).equals(shown)) {
                row(list, i).performClick();
                break;
            }
        }
        assertTrue(coupons.isFinishing());
        // The picker's result goes back to the payment screen, which recomputes the cost.
        shadowOf(pay).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    MainActivity launch() {
        MainActivity main = launcher().get();
        // Waits until the app has stored jzy_time, then settles, so tests start from a map whose
        // start-up work is done.
        waitFor(() -> SPUtil.contains(context, "jzy_time"));
        settle();
        return main;
    }

    UnlockingActivity openScan(MainActivity main) {
        main.findViewById(R.id.btn_home_sweep_unlock).performClick();
        // Builds the scanner from the intent the map's unlock button started.
        return start(shadowOf(main).getNextStartedActivity(), UnlockingActivity.class);
    }

    static CaptureFragment capture(UnlockingActivity scan) {
        // The scanner fragment lives in fl_my_container.
        return (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    /** Waits for the screen the activity opens and builds it from the app's intent. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits until the screen has started an activity, then builds that activity from the
        // recorded intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(from, type);
    }

    JSONObject state() throws Exception {
        // The current order state for the signed-in session, including unLockedOrder,
        // unPayedorder, the counts and the balance.
        return post(session("Order.unPayedOrderNum")).getJSONObject("data");
    }
}
