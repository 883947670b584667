/*
 * Runs the map screen's jobs from the launcher: the nearby bike markers, a bike's route and popup,
 * refresh, locate, pans, zooms, the unlock button's gates, the report menu, and the person and
 * message entries. Each test either signs in first or stays signed out, then calls launch(), which
 * keeps the controller, activity and map in fields for the helpers. What the map shows is compared
 * with answers fetched straight from the test backend through nearby() and post(). Some tests
 * change the backend between steps and pause and resume the controller so the screen takes in the
 * new account state. tap() idles after each click so the next click is taken.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evverix.Bicycle_Client.activity.AddMoneyActivity;
import com.evverix.Bicycle_Client.activity.CyclingConsumptionActivity;
import com.evverix.Bicycle_Client.activity.FailureToReportActivity;
import com.evverix.Bicycle_Client.activity.MessageActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.RechargeActivity;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.activity.UnlockingActivity;
import com.evverix.Bicycle_Client.activity.ViolationToReportActivity;
import com.evverix.Bicycle_Client.utils.AMapUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the map screen, each from the launcher as a user does it. */
public class MapJobsTest extends AppTest {
    /**
     * The position the map centres on at start; pans and reloads are measured from it.
     */
    static final LatLng DEVICE = new LatLng(29.912, 121.2843403);

    /**
     * These fields are set by launch(). A second launch in one test replaces all three.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    AMap map;

    @Test
    public void startShowsOneMarkerPerNearbyBikeAndLogsIntoTheLockCloud() throws Exception {
        signIn(RIDER_PHONE);
        launch();
        assertAt(DEVICE, map.getCameraPosition().target);
        // The expected bikes are asked of the backend at the device position.
        JSONArray bikes = nearby(DEVICE);
        waitFor(() -> map.getMapScreenMarkers().size() == bikes.size());
        Set<String> expected = new HashSet<>(), shown = new HashSet<>();
        for (int i = 0; i < bikes.size(); i++) {
            // Positions are compared as "lat,lng" strings in sets, so order does not matter and a
            // repeated position counts once.
            expected.add(bikes.getJSONObject(i).getDouble("latitude") + "," + bikes.getJSONObject(i).getDouble("longitude"));
        }
        for (Marker m : map.getMapScreenMarkers()) {
            shown.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        assertEquals(expected, shown);
        // signed in: User_Info.getUser, then the lock cloud's login; its session is kept
        waitFor(() -> SPUtil.contains(context, "jzy_time"));
        assertFalse(((String) SPUtil.get(context, "jzy_uid", "")).isEmpty());
        assertFalse(((String) SPUtil.get(context, "jzy_token", "")).isEmpty());
        long time = Long.parseLong((String) SPUtil.get(context, "jzy_time", ""));
        // The stored time is in seconds since the epoch and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
    }

    @Test
    public void tappingABikeShowsItsWalkingRouteAndPopup() throws Exception {
        launchWithBikes();
        // The route for marker 3 should start at the camera centre and end at the marker.
        Marker marker = map.getMapScreenMarkers().get(3);
        LatLng centre = map.getCameraPosition().target;
        map.performMarkerClick(marker);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        TextView address = (TextView) popup.getContentView().findViewById(R.id.tv_address);
        // The address is filled by a later lookup, so it is waited for before the route is
        // checked.
        waitFor(() -> address.getText().length() > 0);
        assertEquals(1, map.getPolylines().size());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertAt(centre, route.get(0));
        assertAt(marker.getPosition(), route.get(route.size() - 1));
        // bikeAt asks for bikes around the marker's own position and takes the first.
        assertEquals(bikeAt(marker.getPosition()), text(popup, R.id.tv_bike_no));
        int metres = (int) AMapUtils.calculateLineDistance(centre, marker.getPosition());
        // The label must equal the straight-line distance from the centre to the marker, cut to
        // whole metres and formatted by getFriendlyLength.
        assertEquals(AMapUtil.getFriendlyLength(metres), text(popup, R.id.tv_dis));
        assertTrue(text(popup, R.id.tv_time).matches("\\d+分钟"));
        assertTrue(address.getText().toString().startsWith("浙江省宁波市"));
        // the route's camera fit reloads nothing
        assertTrue(map.getMapScreenMarkers().contains(marker));
    }

    @Test
    public void refreshLocateMapTapAndPansReloadAsTheyShould() throws Exception {
        launchWithBikes();
        List<Marker> first = map.getMapScreenMarkers();
        map.performMarkerClick(first.get(0));
        PopupWindow popup = latestPopup();
        waitFor(() -> !map.getPolylines().isEmpty());
        View refresh = main.findViewById(R.id.iv_home_refresh);
        refresh.performClick(); // no idle yet: the markers are cleared until the answer lands
        assertFalse(popup.isShowing());
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(map.getMapScreenMarkers().isEmpty());
        // The refresh icon runs an animation while the reload is under way.
        assertNotNull(refresh.getAnimation());
        waitFor(() -> map.getMapScreenMarkers().size() == first.size());
        // The reload makes new marker objects, so the old first marker is no longer on the map.
        assertFalse(map.getMapScreenMarkers().contains(first.get(0)));
        assertAt(DEVICE, map.getCameraPosition().target);

        // a map tap closes an open bike popup and its route
        map.performMarkerClick(map.getMapScreenMarkers().get(1));
        waitFor(() -> !map.getPolylines().isEmpty());
        PopupWindow second = latestPopup();
        map.performMapClick(DEVICE);
        assertFalse(second.isShowing());
        assertTrue(map.getPolylines().isEmpty());
        waitFor(() -> map.getMapScreenMarkers().size() == first.size());

        // a pan of about 800 m keeps the bikes; the locate button returns to the device
        List<Marker> shown = map.getMapScreenMarkers();
        // 0.0072° of latitude × about 111 000 m per degree ≈ 799 m.
        map.performUserMove(new LatLng(DEVICE.latitude + 0.0072, DEVICE.longitude), 16);
        settle();
        // The same marker list means nothing was reloaded for a pan of this size.
        assertEquals(shown, map.getMapScreenMarkers());
        tap(R.id.btn_positioning);
        assertAt(DEVICE, map.getCameraPosition().target);
        // about 1200 m reloads them around the new centre
        LatLng north = new LatLng(DEVICE.latitude + 0.0108, DEVICE.longitude);
        // 0.0108° × about 111 000 m ≈ 1199 m. The expected count comes from a nearby query at the
        // new centre.
        map.performUserMove(north, 16);
        int near = nearby(north).size();
        waitFor(() -> !map.getMapScreenMarkers().contains(shown.get(0)) && map.getMapScreenMarkers().size() == near);
    }

    @Test
    public void zoomingOutShowsTheServiceAreaAndZoomingInRemovesIt() throws Exception {
        launchWithBikes();
        LatLng centre = map.getCameraPosition().target;
        // The outline appears at zoom 11 but not at 13.
        map.performUserMove(centre, 13);
        settle();
        assertTrue(map.getPolygons().isEmpty());
        map.performUserMove(centre, 11);
        waitFor(() -> map.getPolygons().size() == 1);
        Map<String, String> form = new HashMap<>();
        form.put("service", "Region.getRegion");
        // The outline must have as many points as the region answer, with the same first latitude
        // to within 1e-9.
        JSONArray region = post(form).getJSONArray("data");
        List<LatLng> outline = map.getPolygons().get(0).getPoints();
        assertEquals(region.size(), outline.size());
        assertEquals(region.getJSONObject(0).getDoubleValue("latitude"), outline.get(0).latitude, 1e-9);
        map.performUserMove(centre, 14);
        // Zooming back to 14 removes the outline at once, without idling.
        assertTrue(map.getPolygons().isEmpty());
    }

    @Test
    public void unlockOpensTheScanScreenForAnAccountThatMayRide() throws Exception {
        signIn(RIDER_PHONE);
        grantCamera();
        launch();
        // The tap comes after the lock cloud's token is stored and pending work has settled.
        waitFor(() -> SPUtil.contains(context, "jzy_token"));
        settle();
        tap(R.id.btn_home_sweep_unlock);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UnlockingActivity.class.getName(), next.getComponent().getClassName());
        // A from value of 0 marks the map screen as the caller of the scan screen.
        assertEquals(0, next.getIntExtra("from", -1));
    }

    @Test
    public void unlockSendsSignedOutUsersToSignInAndWaitsForTheBackend() throws Exception {
        grantCamera();
        launch();
        unlock();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // A from value of 4 marks unlock as the reason for sign-in.
        assertEquals(4, next.getIntExtra("from", -1));
        // The first activity is torn down before the second launch in this test.
        controller.pause().stop().destroy();

        // signed in, while the backend has not answered the account state
        signIn(RIDER_PHONE);
        // With the server stopped, the account state never arrives, so unlock shows the connecting
        // toast and starts nothing.
        server.stop();
        launch();
        unlock();
        assertTrue(ShadowToast.showedToast("网络连接中，请稍后..."));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unlockDuringAndAfterARide() throws Exception {
        signIn(RIDER_PHONE);
        // ride() returns the order id, which is used below to close the lock.
        String id = ride("100000002");
        launch();
        // An ongoing ride shows its popup without any tap.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow riding = latestPopup();
        assertEquals("100000002", text(riding, R.id.tv_bike_no));
        unlock();
        assertEquals("您正在骑行中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the lock is closed: the unpaid ride opens its cost screen, and so does the button
        post(session("Order.closeLock", "id", id));
        // Pausing and resuming is what brings the closed lock to the screen's notice.
        controller.pause().resume();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CyclingConsumptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(riding.isShowing());
        unlock();
        assertEquals("您还有未结算订单", ShadowToast.getTextOfLatestToast());
        assertEquals(CyclingConsumptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockRefusesUntilDepositIdentityAndBalanceAllowARide() throws Exception {
        signIn("13900000001");
        launch();
        settle();
        // This account has no deposit yet, so unlock leads to recharge.
        assertEquals(RechargeActivity.class, afterUnlock());
        // the deposit is paid (the trade settled as the payment screen would), identity not yet
        JSONObject pay = post(session("Customer.depositWechatpay")).getJSONObject("data");
        post(session("TranDetail.payedForWechat", "prepayid", pay.getString("prepayid")));
        controller.pause().resume();
        settle();
        assertEquals(PersonCenterActivity.class, afterUnlock());
        controller.pause().stop().destroy();

        // a rider whose balance is below zero
        reseed(seed -> seed.getJSONArray("users").getJSONObject(0).put("remaining", -1.5));
        launch();
        settle();
        assertEquals(AddMoneyActivity.class, afterUnlock());
    }

    @Test
    public void reportMenuPersonAndMessageEntries() throws Exception {
        launchWithBikes();
        // The grey layer covers the map while the menu is open.
        View grey = main.findViewById(R.id.gray_layout);
        tap(R.id.btn_home_customer_service);
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, grey.getVisibility());
        menu.dismiss(); // a touch outside
        assertEquals(View.GONE, grey.getVisibility());
        assertEquals(FailureToReportActivity.class, reportEntry(R.id.iv_service_thefault));
        assertEquals(ViolationToReportActivity.class, reportEntry(R.id.iv_service_failstop));

        // Signed out, both entries open sign-in: person with from 0, and messages with from 1.
        tap(R.id.ll_person);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("from", -1));
        tap(R.id.ll_message);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", -1));

        // After sign-in, the same taps open their own screens.
        signIn(RIDER_PHONE);
        tap(R.id.ll_person);
        assertEquals(PersonCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.ll_message);
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the launcher as the host does. */
    void launch() {
        controller = launcher();
        main = controller.get();
        // The map is read once here, and a new launch replaces it.
        map = ((MapView) main.findViewById(R.id.map)).getMap();
    }

    void launchWithBikes() {
        launch();
        // This returns once any marker is shown, not once every nearby bike is.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());
    }

    void grantCamera() {
        grant(Manifest.permission.CAMERA);
    }

    void unlock() {
        tap(R.id.btn_home_sweep_unlock);
    }

    /** Clicks a view of the map screen; idling lets ButterKnife take the next click. */
    void tap(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** The screen the unlock button opens (with the camera allowed). */
    Class<?> afterUnlock() throws Exception {
        grantCamera();
        // Any earlier started intent is drained, so the next read is the one that unlock starts.
        shadowOf(main).getNextStartedActivity();
        unlock();
        // Loading the class by name lets callers compare it with a class literal.
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the report menu, taps one entry and returns the screen it opens; the grey layer goes. */
    Class<?> reportEntry(int id) throws Exception {
        tap(R.id.btn_home_customer_service);
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(id).performClick();
        // Tapping an entry closes the menu and its grey layer before the next screen starts.
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.gray_layout).getVisibility());
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    JSONArray nearby(LatLng at) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("service", "Device.nearbyDevice");
        // The coordinates are sent as decimal strings, made by joining them to "".
        form.put("latitude", "" + at.latitude);
        form.put("longitude", "" + at.longitude);
        return post(form).getJSONArray("data");
    }

    String bikeAt(LatLng position) throws Exception {
        JSONArray bikes = nearby(position);
        // This relies on the backend listing first the bike standing at the given position.
        return bikes.getJSONObject(0).getString("bike_no");
    }
}
