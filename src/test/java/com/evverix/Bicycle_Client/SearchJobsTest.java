/*
 * Runs the map's search screen under Robolectric. Typing a keyword fills lv_search with candidate
 * rows, and tapping a row finishes the screen with result code 1. When the main screen receives
 * that result, it moves its camera to the place. Picks are kept as a JSON list of maps with id,
 * name, latitude and longitude under the preference key "hisAddress", and a fresh search screen
 * lists them. The helpers type, pick, list and names all work on the same ListView, and pick needs
 * type to have waited first so that the row exists.
 */
package com.evverix.Bicycle_Client;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evverix.Bicycle_Client.activity.SearchActivity;
import com.evverix.Bicycle_Client.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a place from the map's search bar: tips, history, saved home and company. */
public class SearchJobsTest extends AppTest {

    @Test
    public void pickingATipMovesTheMapThereAndKeepsItInTheHistory() {
        ActivityController<MainActivity> controller = launcher();
        MainActivity main = controller.get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Waiting for markers first means the map has loaded bikes around the start point, which
        // gives the empty-marker check after the move its meaning.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());

        main.findViewById(R.id.ll_search).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The main screen is paused while the search screen runs and is resumed only after the
        // result is delivered, so its result handling runs in between, as it would on a device.
        controller.pause();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        // Before anything is saved or picked, the first saved-place row and the clear button are
        // both hidden.
        assertEquals(View.GONE, search.findViewById(R.id.ll_collect_address1).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_clear).getVisibility());
        type(search, "天一广场");
        pick(search, "天一广场");

        // Returns the search screen's code and intent to the main screen against the request that
        // opened it, standing in for the framework's onActivityResult delivery.
        shadowOf(main).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.resume();
        settle();
        assertAt(new LatLng(29.8711, 121.5530), map.getCameraPosition().target);
        assertTrue(map.getMapScreenMarkers().isEmpty()); // no bikes there

        // the history shows the pick and can be cleared
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, opened.intent).setup().get();
        // With nothing typed, the list shows the stored history, and it holds only the single
        // pick.
        assertEquals(1, list(again).getAdapter().getCount());
        assertEquals("天一广场", names(again).get(0));
        again.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, list(again).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear).getVisibility());
        // Clearing removes the preference key itself, not just its contents.
        assertFalse(SPUtil.contains(context, "hisAddress"));
    }

    @Test
    public void historyHoldsEachPlaceOnceNewestFirstAndAtMostEight() {
        List<Map<String, String>> old = new ArrayList<>();
        // The seed holds OLD0 to OLD7 in order, and the test shows the first stored entry is
        // listed first.
        for (int i = 0; i < 8; i++) {
            Map<String, String> place = new HashMap<>();
            place.put("id", "OLD" + i);
            place.put("name", "旧地址" + i);
            place.put("latitude", "29.9");
            place.put("longitude", "121.5");
            old.add(place);
        }
        SPUtil.put(context, "hisAddress", JSON.toJSONString(old));
        // Trace: picking 宁波站 gives [宁波站, 旧地址0..6], the oldest is dropped at eight; 鼓楼 gives [鼓楼,
        // 宁波站, 旧地址0..5]; picking 宁波站 again moves it to the front without a copy, so row 7 is 旧地址5.
        for (String name : new String[]{"宁波站", "鼓楼", "宁波站"}) {
            // Each pick finishes its screen, so every name needs a newly built one.
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            type(search, name);
            pick(search, name);
        }
        List<String> names = names(Robolectric.buildActivity(SearchActivity.class).setup().get());
        assertEquals(8, names.size());
        assertEquals("宁波站", names.get(0));
        assertEquals("鼓楼", names.get(1));
        assertEquals("旧地址5", names.get(7));
    }

    @Test
    public void signedInTheSavedHomeAndCompanyCanBePicked() throws Exception {
        signIn(RIDER_PHONE);
        // Saves a place under rank 2 for the signed-in rider, and the test expects it to appear in
        // the second saved-place row.
        assertEquals(200, post(session("AddressCollect.add", "rank", "2", "name", "宁波大学", "address", "风华路818号",
                "latitude", "29.9085", "longitude", "121.6355")).getIntValue("ret"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView home = (TextView) search.findViewById(R.id.tv_collect_address1);
        // The saved places arrive asynchronously, so the test waits for the home row's text before
        // reading the other row.
        waitFor(() -> "宁波站".equals(home.getText().toString()));
        assertEquals("宁波大学", ((TextView) search.findViewById(R.id.tv_collect_address2)).getText().toString());
        search.findViewById(R.id.ll_collect_address2).performClick();
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
        // Coordinates come back as the same strings that were posted.
        assertEquals("29.9085", shadowOf(search).getResultIntent().getStringExtra("latitude"));
        assertEquals("121.6355", shadowOf(search).getResultIntent().getStringExtra("longitude"));
    }

    @Test
    public void savedPlacesWithAnErrorStatusShowTheToast() throws Exception {
        signIn(RIDER_PHONE);
        // Every backend call from here on gets status 502, including the saved-places load the
        // screen starts when it is built.
        backendAnswers(502);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        awaitToast("服务器繁忙，请稍后再试(502)");
        assertFalse(search.isFinishing());
    }

    void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(text);
        // Returns only once a row named exactly text exists, so that pick's indexOf cannot give
        // -1.
        waitFor(() -> names(search).contains(text));
    }

    /** Taps the row of that name; the screen hands the place back and closes. */
    void pick(SearchActivity search, String name) {
        ListView list = list(search);
        int row = names(search).indexOf(name);
        // A row view is built fresh from the adapter for the click, and the row index serves as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
    }

    static ListView list(SearchActivity search) {
        return (ListView) search.findViewById(R.id.lv_search);
    }

    static List<String> names(SearchActivity search) {
        List<String> names = new ArrayList<>();
        ListView list = list(search);
        // The list has no adapter until the first results are set, and this gives an empty list
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map, and a missing name would appear as the string "null".
            names.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("name")));
        }
        return names;
    }
}
