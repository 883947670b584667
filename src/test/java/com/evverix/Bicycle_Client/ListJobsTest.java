/*
 * Drives the list screens end to end from their entry points: signing in, opening each screen from
 * the map or the person centre, and checking rows against what the test backend returns. Each test
 * signs in first; several then set the backend to an error status, take it down or reseed it, and
 * check that the rows, spinners and toasts already shown behave. One group pins down the paging
 * rules of the shared list: when the next page is asked for, how a short or empty page ends
 * paging, and how a failed page is retried. Private helpers open screens, pick coupon tabs, redeem
 * codes, pick addresses and play a pull gesture, and they hand activity results back by hand.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.evverix.Bicycle_Client.activity.CollectAddressActivity;
import com.evverix.Bicycle_Client.activity.CouponActivity;
import com.evverix.Bicycle_Client.activity.MessageActivity;
import com.evverix.Bicycle_Client.activity.MyCreditActivity;
import com.evverix.Bicycle_Client.activity.MyFavourableActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.activity.ScheduleDetailsActivity;
import com.evverix.Bicycle_Client.activity.SearchCollectActivity;
import com.evverix.Bicycle_Client.activity.WebViewActivity;
import com.evverix.Bicycle_Client.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens: messages, credit, coupons and saved addresses, and the paged list they share. */
public class ListJobsTest extends AppTest {

    @Test
    public void messagesAfterSignInOpenTheirPage() throws Exception {
        // The map screen is built with no session, so tapping messages must go to sign-in first.
        MainActivity map = Robolectric.buildActivity(MainActivity.class).setup().get();
        map.findViewById(R.id.ll_message).performClick();
        Intent toRegister = shadowOf(map).getNextStartedActivity();
        // A from value of 1 marks the message entry as the caller; MapJobsTest checks the same
        // value for this button.
        assertEquals(1, toRegister.getIntExtra("from", 0));
        RegisterActivity register = signInOn(start(toRegister, RegisterActivity.class), RIDER_PHONE);

        // After sign-in, the register screen itself starts the message list, which open() takes
        // from it.
        MessageActivity messages = open(register, MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.listview);
        // The first page holds ten rows, the page size that the paging tests rely on.
        waitRows(list, 10);
        assertEquals("春季骑行节开幕", text(row(list, 0), R.id.tv_title));
        row(list, 1).performClick();

        WebViewActivity page = open(messages, WebViewActivity.class);
        assertEquals("消息详情", text(page, R.id.tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The detail address is the backend base held in the bike.backend property, plus message/
        // and the id of the second row, 2.
        assertEquals(System.getProperty("bike.backend") + "message/2", url);
        // The page is fetched straight from the backend so its content can be checked. The \A
        // delimiter makes the whole stream one token.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("文明停车倡议") && html.contains("请将单车停放在白线框内。"));
    }

    @Test
    public void creditShowsScoreDetailAndRules() throws Exception {
        signIn(RIDER_PHONE);
        MyCreditActivity credit = fromPersonCentre(R.id.tv_credit, MyCreditActivity.class);
        RecyclerView list = credit.findViewById(R.id.listview);
        waitRows(list, 5);
        // Row 0 is the header, which carries the score sum and the rules link. The sum comes by
        // its own request, so it is waited for and not read as soon as the rows appear.
        waitFor(() -> "104".equals(text(row(list, 0), R.id.tv_sum)));
        assertEquals("-2", text(row(list, 1), R.id.tv_credit_num));

        row(list, 0).findViewById(R.id.ll_rule).performClick();
        WebViewActivity rules = open(credit, WebViewActivity.class);
        assertEquals("规则解读", text(rules, R.id.tv_title));
        // The rules page is a fixed address and is not built from bike.backend.
        assertEquals("http://api.service.example/Public/Creditscore.html",
                shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void couponTabsAndPromoCode() throws Exception {
        signIn(RIDER_PHONE);
        MyFavourableActivity coupons = fromPersonCentre(R.id.favourable, MyFavourableActivity.class);
        // Fragment 0 holds the unused coupons and fragment 1 the used ones, and both lists load
        // together.
        RecyclerView unused = tab(coupons, 0), used = tab(coupons, 1);
        waitRows(unused, 3);
        waitRows(used, 2);
        assertEquals("￥3.00", text(row(unused, 0), R.id.tv_discount_type));

        // An unknown code is refused with 404, and the toast carries the status in brackets.
        assertEquals("请求参数有误(404)", redeem(coupons, "NOSUCH"));
        assertEquals("兑换成功", redeem(coupons, "happybike"));
        // A successful redemption reloads the unused tab, which grows from 3 to 4 rows with the
        // new coupon last.
        waitRows(unused, 4);
        assertEquals("￥2.00", text(row(unused, 3), R.id.tv_discount_type));
        // After the lower-case redemption, the same letters in capitals are refused with 409.
        assertEquals("请求参数有误(409)", redeem(coupons, "HAPPYBIKE"));
    }

    @Test
    public void savedAddressesAddAndUpdate() throws Exception {
        signIn(RIDER_PHONE);
        CollectAddressActivity saved = fromPersonCentre(R.id.tv_address, CollectAddressActivity.class);
        // Slot 1 fills from the backend, while slot 2 still shows its placeholder label.
        waitFor(() -> "宁波站".equals(text(saved, R.id.tv_collect_address1)));
        assertEquals("常用地址二", text(saved, R.id.tv_collect_address2));
        // Slot 1's id is kept so the update below can be shown to keep the same record.
        String homeId = text(saved, R.id.tv_id1);

        // Slot 2 has no record, so picking a place there adds one. Slot 1 has a record, so picking
        // there updates it.
        pick(saved, R.id.ll_collect_address2, "广场", "天一广场");
        assertEquals("天一广场", text(saved, R.id.tv_collect_address2));
        assertEquals("中山东路188号", text(saved, R.id.tv_collect_address_details2));
        pick(saved, R.id.ll_collect_address1, "鼓楼", "鼓楼");
        assertEquals("鼓楼", text(saved, R.id.tv_collect_address1));

        // The stored list is read straight from the backend with the current session, to confirm
        // what the screen sent.
        JSONArray stored = post(session("AddressCollect.getList")).getJSONArray("data");
        assertEquals(2, stored.size());
        assertEquals("鼓楼", stored.getJSONObject(0).getString("name"));
        assertEquals(homeId, stored.getJSONObject(0).getString("id"));  // updated in place
        assertEquals("天一广场", stored.getJSONObject(1).getString("name"));
        // After the add, the new record's id shows in slot 2's hidden id field.
        assertEquals(text(saved, R.id.tv_id2), stored.getJSONObject(1).getString("id"));
    }

    @Test
    public void creditWithAnErrorStatusKeepsItsRows() throws Exception {
        signIn(RIDER_PHONE);
        MyCreditActivity credit = fromPersonCentre(R.id.tv_credit, MyCreditActivity.class);
        RecyclerView list = credit.findViewById(R.id.listview);
        waitRows(list, 5);
        backendAnswers(502);
        pull(list);  // the list and then its header's sum get the error status
        awaitToast("服务器繁忙，请稍后再试(502)");
        settle();
        // The failed refresh must leave the five rows already shown, and the header's sum,
        // untouched.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("104", text(row(list, 0), R.id.tv_sum));
    }

    @Test
    public void tripDetailsWithAnErrorStatusShowTheToast() throws Exception {
        signIn(RIDER_PHONE);
        backendAnswers(502);
        // The trip screen asks for order 1 as it is created, and the 502 answer must end in the
        // toast.
        Robolectric.buildActivity(ScheduleDetailsActivity.class,
                new Intent(context, ScheduleDetailsActivity.class).putExtra("orderId", "1")).setup();
        awaitToast("服务器繁忙，请稍后再试(502)");
        // No dialog is left showing after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** With no location: its toast; then an add and an update each answered with an error status stay on the screen. */
    @Test
    public void savedAddressSearchShowsFailedFixAndErrorStatus() throws Exception {
        signIn(RIDER_PHONE);
        // With fine location denied, the search screen's location fix fails: it shows the
        // failed-location toast and keeps its locating text.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        backendAnswers(502);
        // Both values of the method extra are run, each with a fresh toast record.
        for (String method : new String[]{"add", "update"}) {
            ShadowToast.reset();
            SearchCollectActivity search = Robolectric.buildActivity(SearchCollectActivity.class, new Intent(context, SearchCollectActivity.class)
                    .putExtra("rank", "2").putExtra("method", method).putExtra("id", "1")).setup().get();
            awaitToast("定位失败");
            assertEquals("定位中…", text(search, R.id.tv_current_location));
            ((EditText) search.findViewById(R.id.et_keyword)).setText("广场");
            ListView tips = search.findViewById(R.id.lv_search);
            waitFor(() -> tips.getAdapter() != null && tips.getCount() > 0);
            // Picking the first tip sends the save, which the backend answers with 502.
            tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
            awaitToast("服务器繁忙，请稍后再试(502)");
            // The screen stays open, whereas a successful pick in pick() finishes it.
            assertFalse(search.isFinishing());
        }
    }

    // ------------------------------------------------------------------ rules of the paged list

    @Test
    public void listLoadsMoreOnlyAtTheEndOfAFullPage() throws Exception {
        signIn(RIDER_PHONE);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.listview);
        View loading = messages.findViewById(R.id.progressBar);
        waitRows(list, 10);
        assertEquals(View.GONE, loading.getVisibility());

        row(list, 9);  // the end of a full page asks for the next one
        // The progress bar shows at once, before any idling, while page 2 is on its way.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Page 2 holds two messages, making 12 in all. A page of fewer than ten rows ends paging.
        waitRows(list, 12);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("系统维护通知", text(row(list, 9), R.id.tv_title));
        assertEquals("邀请好友", text(row(list, 10), R.id.tv_title));  // page 2 follows page 1
        assertEquals("欢迎使用", text(row(list, 11), R.id.tv_title));

        row(list, 11);  // a page that is not full is the end: nothing more is asked
        assertEquals(View.GONE, loading.getVisibility());
        // Any late request gets time to land before the rows are counted.
        settle();
        assertEquals(12, list.getAdapter().getItemCount());

        reseed(seed -> seed.put("messages", seed.getJSONArray("messages").subList(0, 10)));  // a full last page: the empty page after it is the end
        // A fresh screen is built so that it loads from the ten reseeded messages.
        RecyclerView full = Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.listview);
        // This screen is not kept in a variable, so its progress bar is reached through the list's
        // grandparent.
        View fullLoading = ((View) full.getParent().getParent()).findViewById(R.id.progressBar);
        waitRows(full, 10);
        row(full, 9);
        assertEquals(View.VISIBLE, fullLoading.getVisibility());
        waitFor(() -> {  // the empty answer, and the redraw 500 ms after it
            // Each round moves the main looper on by 100 ms, so the 500 ms redraw is passed within
            // about five rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return fullLoading.getVisibility() == View.GONE;
        });
        // Scrolling back to the top and down again asks for nothing once an empty page has ended
        // paging.
        row(full, 0);
        row(full, 9);
        assertEquals(View.GONE, fullLoading.getVisibility());
        assertEquals(10, full.getAdapter().getItemCount());
    }

    /** A page that could not be had (no network, then an error status) is asked for again on the next scroll. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        signIn(RIDER_PHONE);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.listview);
        View loading = messages.findViewById(R.id.progressBar);
        waitRows(list, 10);
        // With the backend unreachable, the page-2 request fails with the network toast.
        backendDown();
        row(list, 9);
        awaitToast("网络连接失败，请检查网络");
        waitFor(() -> loading.getVisibility() == View.GONE);
        backendAnswers(502);
        // Returning to row 0 and then reaching row 9 again comes back to the end, which asks for
        // page 2 once more.
        row(list, 0);
        row(list, 9);
        awaitToast("服务器繁忙，请稍后再试(502)");
        waitFor(() -> loading.getVisibility() == View.GONE);
        // An empty reseed brings back the normal data and answers, so the third attempt succeeds.
        reseed(seed -> { });
        row(list, 0);
        row(list, 9);
        waitRows(list, 12);
        // The retried page is added after page 1 and does not replace it.
        assertEquals("邀请好友", text(row(list, 10), R.id.tv_title));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        signIn(RIDER_PHONE);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.listview);
        SwipeRefreshLayout spinner = messages.findViewById(R.id.swiperefreshlayout);
        waitRows(list, 10);
        row(list, 9);
        // Two pages are loaded first so the refresh can be seen to drop page 2.
        waitRows(list, 12);
        assertTrue(!spinner.isRefreshing());

        pull(list);  // page 1 again, in place of all the rows
        assertTrue(spinner.isRefreshing());
        // Ten rows, not 12 or 22, shows the old rows were replaced and not appended to.
        waitRows(list, 10);
        assertEquals("春季骑行节开幕", text(row(list, 0), R.id.tv_title));
        assertTrue(!spinner.isRefreshing());

        // With the stored token replaced, the backend refuses the refresh with 402.
        SPUtil.put(context, "token", "ended");  // a refused answer keeps the rows and stops the spinner
        ShadowToast.reset();
        pull(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求参数有误(402)", ShadowToast.getTextOfLatestToast());
        // 600 ms covers the 500 ms redraw seen in the paging test before the rows and the spinner
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(!spinner.isRefreshing());
    }

    @Test
    public void emptyListsShowTheirPictureUntilRowsCome() throws Exception {
        // This account has no coupons, so both tabs start empty.
        signIn("13900139000");
        MyFavourableActivity coupons = fromPersonCentre(R.id.favourable, MyFavourableActivity.class);
        RecyclerView unused = tab(coupons, 0), used = tab(coupons, 1);
        // The empty picture and its text sit in the list's grandparent, and each tab has its own
        // wording.
        waitFor(() -> "您还没优惠券哦~".equals(text((View) unused.getParent().getParent(), R.id.search_failed_tv)));
        waitFor(() -> "您还没使用优惠券哦~".equals(text((View) used.getParent().getParent(), R.id.search_failed_tv)));
        assertEquals(View.GONE, unused.getVisibility());

        // Redeeming a discount code fills the unused tab, which hides the picture and shows the
        // list.
        redeem(coupons, "BIKE8ZHE");
        waitRows(unused, 1);
        assertEquals(View.VISIBLE, unused.getVisibility());
        assertEquals(View.GONE, ((View) unused.getParent().getParent()).findViewById(R.id.search_failed_view).getVisibility());
        assertEquals("8折", text(row(unused, 0), R.id.tv_discount_type));
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T fromPersonCentre(int item, Class<T> type) {
        // A fresh person centre is built each time, and open() takes the screen that the clicked
        // entry starts.
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        centre.findViewById(item).performClick();
        return open(centre, type);
    }

    private static RecyclerView tab(MyFavourableActivity coupons, int index) {
        // The fragments are taken in tab order, and the list is looked up in the chosen fragment's
        // view.
        return coupons.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.listview);
    }

    /** Opens the code screen from the coupons, submits the code, hands the answer back, and returns the toast. */
    private String redeem(MyFavourableActivity coupons, String code) {
        ShadowToast.reset();
        coupons.findViewById(R.id.ll_add).performClick();
        // The click is processed before the intent started for a result is read.
        settle();
        IntentForResult request = shadowOf(coupons).getNextStartedActivityForResult();
        CouponActivity add = start(request.intent, CouponActivity.class);
        ((EditText) add.findViewById(R.id.et_code)).setText(code);
        add.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only a finished code screen has an answer to hand back. A refused code leaves the screen
        // open, and nothing is delivered.
        if (add.isFinishing()) answer(coupons, request, add);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a saved-address slot, types words in the search screen, picks the place, and hands the answer back. */
    private void pick(CollectAddressActivity saved, int slot, String words, String place) {
        saved.findViewById(slot).performClick();
        IntentForResult request = shadowOf(saved).getNextStartedActivityForResult();
        SearchCollectActivity search = start(request.intent, SearchCollectActivity.class);
        // The keyword is typed only after the current location shows the device's address.
        waitFor(() -> "江北区解放路1号".equals(text(search, R.id.tv_current_location)));
        ((EditText) search.findViewById(R.id.et_keyword)).setText(words);
        ListView tips = search.findViewById(R.id.lv_search);
        waitFor(() -> tips.getAdapter() != null && tips.getCount() > 0);
        int i = 0;
        while (!place.equals(((Map<?, ?>) tips.getItemAtPosition(i)).get("name"))) i++;
        // The list is not drawn, so a view built by the adapter is passed to performItemClick.
        tips.performItemClick(tips.getAdapter().getView(i, null, tips), i, i);
        // The search screen finishes after a successful pick, and only then is its answer passed
        // back.
        waitFor(search::isFinishing);
        answer(saved, request, search);
    }

    /** Hands a finished screen's answer back as Android does: only to a caller that asked for one. */
    private static void answer(Activity caller, IntentForResult request, Activity done) {
        // startActivity without a result records a negative request code, and Android then
        // delivers nothing.
        if (request.requestCode >= 0)
            shadowOf(caller).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * Drags the list down from its top as a finger does. Robolectric does not draw, so the frame that ends the
     * spinner's move (and starts the refresh) is played here.
     */
    private static void pull(RecyclerView list) throws Exception {
        // The list is brought to its top first, since the refresh layout starts a pull only when
        // its child cannot scroll up.
        row(list, 0);
        ViewGroup layout = (ViewGroup) list.getParent();
        long t = SystemClock.uptimeMillis();
        // All events share one time, and the finger goes down 10 px from the top.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Twenty moves go at y = 20, 60, … 780, then the finger lifts at 810: an 800 px drag in
        // all.
        for (int y = 20; y <= 810; y += 40)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 810, 0));
        // 300 ms lets the spinner's move toward its refreshing place run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // onAnimationEnd is protected on View, so it is reached through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever child of the layout is not the list.
        end.invoke(layout.getChildAt(layout.getChildAt(0) == list ? 1 : 0));
    }
}
