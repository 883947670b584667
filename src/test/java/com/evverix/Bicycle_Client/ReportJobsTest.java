/*
 * Robolectric tests that drive the fault-report and parking-report screens end to end and then
 * check the toast and what the test server stored. Each flow fills in the bike number by scanning
 * or typing. It attaches a photo from the camera or the gallery, runs it through the crop screen
 * and submits. The helpers pass each started-for-result intent back by hand, so each step must
 * follow the one that started the activity it answers. The parking screen is handled as a
 * FailureToReportActivity, which lets the same view ids and helpers serve both screens.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evverix.Bicycle_Client.activity.FailureToReportActivity;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.activity.UnlockingActivity;
import com.evverix.Bicycle_Client.activity.ViolationToReportActivity;
import com.evverix.Bicycle_Client.imgcrop.ImageCropActivity;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fault and parking reports, from the map's customer-service menu to the report the backend stores. */
public class ReportJobsTest extends AppTest {

    @Before
    public void allowCameraAndGallery() {
        // Runs before each test, so every test starts with camera and storage-read permission
        // already granted to the app.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void faultReportWithScannedNumberAndCameraPhoto() throws Exception {
        signIn(RIDER_PHONE);
        // The fault entry of the map's menu leads to this screen; openFromMenu builds it from the
        // intent the map started.
        FailureToReportActivity report = openFromMenu(R.id.iv_service_thefault, FailureToReportActivity.class);
        GridView grid = report.findViewById(R.id.gride_view);
        assertEquals(8, grid.getCount());
        assertEquals("车锁坏了", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_service)).getText().toString());
        assertEquals(0, grid.getCheckedItemPosition());

        // Only the number carried in the link's b parameter, 100000003, reaches the number field.
        scanBikeNo(report, "http://qr.example.net/app?b=100000003"); // a code in link form
        assertEquals("100000003", ((EditText) report.findViewById(R.id.et_bike_no)).getText().toString());
        // Camera path: the picture is 900x300 before cropping, so the 3:2 preview proves the crop
        // ran.
        attachPhoto(report, true);
        assertPreviewIsThreeByTwo(report);
        // Once a photo is attached, the placeholder layout is gone.
        assertEquals(View.GONE, report.findViewById(R.id.ll_img).getVisibility());
        ((EditText) report.findViewById(R.id.et_content)).setText("车锁打不开");
        report.findViewById(R.id.tv_submit).performClick();
        // Submitting does not finish the screen at once, so the test waits for it to finish before
        // reading the toast and the server.
        waitFor(report::isFinishing);
        assertEquals("感谢您的上报信息，我们会及时处理", ShadowToast.getTextOfLatestToast());

        // onlyReport fails unless exactly one report reached the server, so a double submit would
        // show here.
        JSONObject stored = onlyReport();
        assertEquals("ServiceUpload.add", stored.getString("kind"));
        // A signed-in report carries the stored user_id; the signed-out test below expects 0
        // instead.
        assertEquals(SPUtil.get(context, "user_id", 0), stored.getIntValue("user_id"));
        assertEquals("100000003", stored.getString("bike_no"));
        assertEquals("车锁坏了", stored.getString("service_type"));
        assertEquals("车锁打不开", stored.getString("content"));
        assertStoredPhotoIsThreeByTwo(stored.getString("service_img"));
    }

    @Test
    public void parkingReportWithTypedNumberAndGalleryPhoto() throws Exception {
        signIn(RIDER_PHONE);
        // The parking entry of the same menu; here the number is typed rather than scanned, and
        // the photo comes from the gallery.
        ViolationToReportActivity report = openFromMenu(R.id.iv_service_failstop, ViolationToReportActivity.class);
        ((EditText) report.findViewById(R.id.et_bike_no)).setText("100000005");
        attachPhoto(report, false);
        assertPreviewIsThreeByTwo(report);
        ((EditText) report.findViewById(R.id.et_content)).setText("停在盲道上");
        report.findViewById(R.id.tv_submit).performClick();
        waitFor(report::isFinishing);
        assertEquals("感谢您的上报信息，我们会及时处理", ShadowToast.getTextOfLatestToast());

        JSONObject stored = onlyReport();
        // Parking reports are stored under their own kind, and no service_type is checked for
        // them.
        assertEquals("ParkUpload.add", stored.getString("kind"));
        assertEquals(SPUtil.get(context, "user_id", 0), stored.getIntValue("user_id"));
        assertEquals("100000005", stored.getString("bike_no"));
        assertEquals("停在盲道上", stored.getString("content"));
        assertStoredPhotoIsThreeByTwo(stored.getString("service_img"));
    }

    /** Both screens: no photo, then no number, each gives its toast, and nothing is sent. */
    @Test
    public void reportWithoutPhotoOrNumberSendsNothing() throws Exception {
        signIn(RIDER_PHONE);
        // ViolationToReportActivity fits the bounded type, so one loop body serves both screens.
        for (Class<? extends FailureToReportActivity> screen : Arrays.asList(FailureToReportActivity.class, ViolationToReportActivity.class)) {
            // Built directly rather than through the map menu; the menu path is covered above.
            FailureToReportActivity report = Robolectric.buildActivity(screen).setup().get();
            EditText bikeNo = report.findViewById(R.id.et_bike_no);
            bikeNo.setText("100000003");
            report.findViewById(R.id.tv_submit).performClick();
            // The photo is checked before the number: a number alone still gets the empty-photo
            // toast.
            assertEquals("上传图片不能为空！", ShadowToast.getTextOfLatestToast());
            settle();
            attachPhoto(report, true);
            // Clearing the number only after a photo is attached isolates the second refusal, the
            // empty-number toast.
            bikeNo.setText("");
            report.findViewById(R.id.tv_submit).performClick();
            assertEquals("车牌号不能为空！", ShadowToast.getTextOfLatestToast());
            settle();
            // Neither refusal closes the screen.
            assertFalse(report.isFinishing());
        }
        // Checked once after both screens, so neither refusal sent any request that stored a
        // report.
        assertTrue(server.reports().isEmpty());
    }

    /**
     * Both screens signed out: submit offers sign-in (the sign-in screen told to come back) or an
     * anonymous report, which the backend stores as user 0; the fault type chosen in the grid is sent.
     */
    @Test
    public void signedOutReportOffersSignInOrAnonymous() throws Exception {
        // No signIn call here, so each submit goes down the signed-out branch.
        for (Class<? extends FailureToReportActivity> screen : Arrays.asList(FailureToReportActivity.class, ViolationToReportActivity.class)) {
            FailureToReportActivity report = Robolectric.buildActivity(screen).setup().get();
            ((EditText) report.findViewById(R.id.et_bike_no)).setText("100000008");
            GridView grid = report.findViewById(R.id.gride_view);
            grid.performItemClick(grid.getChildAt(2), 2, 0);
            attachPhoto(report, true);

            report.findViewById(R.id.tv_submit).performClick();
            // The grey overlay shows while the sign-in-or-anonymous popup is open.
            assertEquals(View.VISIBLE, report.findViewById(R.id.gray_layout).getVisibility());
            popupButton(R.id.login).performClick();
            Intent signIn = shadowOf(report).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), signIn.getComponent().getClassName());
            // The extra "from" is 2, which tells the sign-in screen where the user came from.
            assertEquals(2, signIn.getIntExtra("from", 0));
            // The server count is taken before and after settling, so tapping sign-in must not
            // send a report.
            int sent = server.reports().size();
            settle();
            assertEquals(sent, server.reports().size());

            // A second submit reopens the popup; the anonymous button sends the report and
            // finishes the screen.
            report.findViewById(R.id.tv_submit).performClick();
            popupButton(R.id.anonymous_submit).performClick();
            waitFor(report::isFinishing);
        }
        List<JSONObject> reports = server.reports();
        // Two reports in loop order: the fault screen's first, then the parking screen's.
        assertEquals(2, reports.size());
        assertEquals("ServiceUpload.add", reports.get(0).getString("kind"));
        assertEquals("链条坏了", reports.get(0).getString("service_type"));
        assertEquals("ParkUpload.add", reports.get(1).getString("kind"));
        for (JSONObject stored : reports) {
            // With no user signed in, the backend stores both reports under user 0.
            assertEquals(0, stored.getIntValue("user_id"));
            assertEquals("100000008", stored.getString("bike_no"));
        }
    }

    /** A gallery pick with no readable file, then a backend error status: each gives its toast, the screen stays. */
    @Test
    public void faultReportShowsFailedPicksAndErrorStatus() throws Exception {
        signIn(RIDER_PHONE);
        FailureToReportActivity report = Robolectric.buildActivity(FailureToReportActivity.class).setup().get();
        // The gallery gets an entry whose path is then cleared, so the media-store lookup finds no
        // file.
        galleryHolds(new File("unused"));
        Gallery.path = null;  // the media store has no file path for the picked item
        // One URI has an unknown authority; the other is media-store item 7 with no path. Both
        // must fail the same way.
        for (Uri picked : Arrays.asList(Uri.parse("content://no.such.gallery/7"), Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"))) {
            // Reset first, so the toast read below comes from this pick alone.
            ShadowToast.reset();
            chooseInSheet(report, R.id.iv_photo, "从相册选择");
            IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
            shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
            // A failed pick starts no crop screen.
            assertEquals(null, shadowOf(report).getNextStartedActivityForResult());
        }
        // The same fault screen is reused, now with a parking screen next to it, for the
        // backend-error half.
        List<FailureToReportActivity> screens = Arrays.asList(report, Robolectric.buildActivity(ViolationToReportActivity.class).setup().get());
        for (FailureToReportActivity screen : screens) {
            attachPhoto(screen, true);
            ((EditText) screen.findViewById(R.id.et_bike_no)).setText("100000003");
        }
        // Photos and numbers are set up first; from here on the backend answers every request with
        // status 502.
        backendAnswers(502);
        for (FailureToReportActivity screen : screens) {
            ShadowToast.reset();
            screen.findViewById(R.id.tv_submit).performClick();
            // The status code appears in the busy toast, and the screen stays open to allow a
            // retry.
            awaitToast("服务器繁忙，请稍后再试(502)");
            assertFalse(screen.isFinishing());
        }
    }

    private static View popupButton(int id) {
        // Reads the application's most recent popup, so it must be called right after the popup in
        // question opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Opens the map as the launcher does, opens the customer-service menu and taps one entry. */
    private <T extends Activity> T openFromMenu(int entry, Class<T> screen) {
        MainActivity main = launcher().get();
        main.findViewById(R.id.btn_home_customer_service).performClick();
        // The menu is itself a popup, so popupButton finds its entries.
        popupButton(entry).performClick();
        return open(main, screen);
    }

    /** The scan button opens the scanner in picker mode; the scanned text comes back into the number field. */
    private void scanBikeNo(Activity report, String code) {
        // The scan button starts the scanner for a result, with "from" set to 1.
        report.findViewById(R.id.iv_scan).performClick();
        IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(UnlockingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("from", 0));
        // The scanner is built from the very intent the report started, so it sees from=1 as the
        // app sent it.
        UnlockingActivity scanner = Robolectric.buildActivity(UnlockingActivity.class, started.intent).setup().get();
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).scan(code);
        // In this mode the scanner finishes as soon as a code is read rather than unlocking
        // anything.
        assertTrue(scanner.isFinishing());
        // The scanner's result code and data go to the report's result handler, which fills
        // et_bike_no.
        shadowOf(report).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /**
     * The photo button's sheet, the camera or gallery answering as the system does (a picture the
     * test makes), then the crop screen the app opens, confirmed; its result goes back to the report.
     */
    private void attachPhoto(FailureToReportActivity report, boolean camera) throws Exception {
        // The sheet entry is picked by its label: camera or gallery.
        chooseInSheet(report, R.id.iv_photo, camera ? "拍照" : "从相册选择");
        IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        Intent answer = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // The test acts as the camera app and writes a 900x300 JPEG to the file the app named
            // in EXTRA_OUTPUT. The answer stays null, since a capture returns no data intent here.
            writeJpeg(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 900, 300);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Gallery path: the picture is written under the app's files directory and registered
            // as the gallery's item.
            File picture = new File(context.getFilesDir(), "DCIM_0001.jpg");
            writeJpeg(picture, 900, 300);
            galleryHolds(picture);
            // The answer points at item 7 under the URI the pick intent carried.
            answer = new Intent().setData(Uri.withAppendedPath(pick.intent.getData(), "7"));
        }
        // After a good photo, the report itself starts the crop screen.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        IntentForResult cropStart = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropStart.intent).setup().get();
        // The crop screen's confirm button takes the default crop; the test then waits for it to
        // finish.
        crop.findViewById(R.id.tv_submit).performClick();
        waitFor(crop::isFinishing);
        // The crop result is handed back to the report, which then shows the preview.
        shadowOf(report).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private JSONObject onlyReport() {
        List<JSONObject> reports = server.reports();
        assertEquals(1, reports.size());
        return reports.get(0);
    }

    /** The photo shows before the report is sent, read back from the address the report will send. */
    private void assertPreviewIsThreeByTwo(FailureToReportActivity report) {
        ImageView photo = report.findViewById(R.id.im_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A 900x300 source (ratio 3.0) must come back near 1.5; the 0.02 tolerance allows pixel
        // rounding, e.g. 451x300 gives 1.503.
        assertEquals(1.5, (double) shown.getWidth() / shown.getHeight(), 0.02);
    }

    /** The report's address gives back the cropped picture (from a wide 900x300 one). */
    private void assertStoredPhotoIsThreeByTwo(String serviceImg) throws Exception {
        // storedImage fetches the picture from the address the backend stored, so this checks the
        // bytes that were uploaded.
        Bitmap stored = storedImage(serviceImg);
        assertEquals(1.5, (double) stored.getWidth() / stored.getHeight(), 0.02);
    }
}
