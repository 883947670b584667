/*
 * Robolectric job tests for the account screens, run against the loopback backend that AppTest
 * starts fresh for each test. Most tests sign in through signInVia, whose "from" extra decides
 * where the register screen goes next. Each test then follows the started intents, building each
 * screen from the intent it received. Results are checked in three places: the session keys SPUtil
 * stores, the customer record fetched back through customer(), and the toasts awaited by their
 * text. Error paths switch the backend with backendDown (port closed) or backendAnswers (a fixed
 * HTTP status), both of which hold for the rest of the test.
 */
package com.evverix.Bicycle_Client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evverix.Bicycle_Client.activity.AddDepositActivity;
import com.evverix.Bicycle_Client.activity.CollectAddressActivity;
import com.evverix.Bicycle_Client.activity.IdeAutheActivity;
import com.evverix.Bicycle_Client.activity.MessageActivity;
import com.evverix.Bicycle_Client.activity.MyCreditActivity;
import com.evverix.Bicycle_Client.activity.MyFavourableActivity;
import com.evverix.Bicycle_Client.activity.MyRouteActivity;
import com.evverix.Bicycle_Client.activity.NickNameActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.PersonInfoActivity;
import com.evverix.Bicycle_Client.activity.PurseActivity;
import com.evverix.Bicycle_Client.activity.RegisterActivity;
import com.evverix.Bicycle_Client.activity.SettingActivity;
import com.evverix.Bicycle_Client.activity.WebViewActivity;
import com.evverix.Bicycle_Client.imgcrop.Constants;
import com.evverix.Bicycle_Client.imgcrop.ImageCropActivity;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: sign-in, person centre, profile (nickname, avatar), identity verification, settings. */
public class AccountJobsTest extends AppTest {
    /**
     * A phone the seeded backend does not hold, so signing in with it creates a rider who has no
     * deposit and no identity approval.
     */
    private static final String NEW_PHONE = "13900139000";

    // ---------------------------------------------------------------- sign-in

    @Test
    public void signInFromTheMapOpensTheDepositScreenForANewUser() {
        // Starts from the launch intent, as the home screen would.
        MainActivity main = launcher().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        click(main, R.id.ll_person);
        // Building the register screen from the intent it was given keeps that intent's extras.
        Intent open = started(main, RegisterActivity.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();

        type(register, R.id.et_number_name, NEW_PHONE);
        click(register, R.id.btn_get_code);
        // Waits for the toast the app shows when the code request is answered, which arrives off
        // the main thread.
        awaitToast("短信验证码获取成功");
        Button getCode = (Button) register.findViewById(R.id.btn_get_code);
        // The button counts down from 60 and cannot be tapped meanwhile; idling the looper for the
        // full 60 seconds restores its text and clickability.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The code comes from the backend's own log, just as the user would read it from the SMS.
        type(register, R.id.et_code, server.lastCode(NEW_PHONE));
        click(register, R.id.tv_register);
        waitFor(register::isFinishing);
        started(register, AddDepositActivity.class);
        assertEquals(NEW_PHONE, SPUtil.get(context, "phone", ""));
        // The token is 32 characters long, and user_id must be positive, i.e. assigned by the
        // backend rather than left at the default 0.
        assertEquals(32, ((String) SPUtil.get(context, "token", "")).length());
        assertTrue((int) SPUtil.get(context, "user_id", 0) > 0);
        // The default -1 means this passes only if 0 was actually stored.
        assertEquals(0, SPUtil.get(context, "is_authed", -1));
        // The stored customer is a JSON string; for a new rider its remaining_approved is 0.
        assertEquals(0, JSON.parseObject((String) SPUtil.get(context, "customer", "")).getIntValue("remaining_approved"));
    }

    @Test
    public void signInLeavesByWhereItCameFromAndRefusesWrongInput() {
        // 0, a known user: the person centre (personCentreShowsTheRider...); 1: messages; 2 and 3: back
        started(signInVia(1, RIDER_PHONE), MessageActivity.class);
        // From values 2 and 3 start nothing, so the register screen just finishes back to its
        // caller.
        assertNull(shadowOf(signInVia(2, RIDER_PHONE)).getNextStartedActivity());
        assertNull(shadowOf(signInVia(3, RIDER_PHONE)).getNextStartedActivity());
        // 4 (the unlock button): back when verified, else the person centre with its toast
        assertNull(shadowOf(signInVia(4, RIDER_PHONE)).getNextStartedActivity());
        // The seeded rider is verified (1), so from 4 the screen simply returns.
        assertEquals(1, SPUtil.get(context, "is_authed", 0));
        started(signInVia(4, NEW_PHONE), PersonCenterActivity.class);
        assertEquals("请先完成认证", ShadowToast.getTextOfLatestToast());
        // The default of 1 makes this fail unless 0 was written for the unverified rider.
        assertEquals(0, SPUtil.get(context, "is_authed", 1));

        // Removes the keys the earlier sign-ins wrote, so the checks after the failed login show
        // that it wrote nothing.
        clearSession();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of a phone number, so the check fails locally: no request is sent
        // and no countdown starts.
        type(a, R.id.et_number_name, "1380013800");
        click(a, R.id.btn_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_get_code).isClickable());
        click(a, R.id.tv_register);
        // Signing in with the same bad number shows a toast of its own, different from the code
        // button's.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_number_name, RIDER_PHONE);
        click(a, R.id.btn_get_code);
        awaitToast("短信验证码获取成功");
        String code = server.lastCode(RIDER_PHONE);
        // Turns the real code into a different six-digit one: "123456" becomes "123457", and
        // "999999" wraps to 1000000 % 1000000 = 0, printed as "000000".
        type(a, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(a, R.id.tv_register);
        // The backend's 405 status appears inside the toast, and the screen stays open so the user
        // can correct the code.
        awaitToast("登录失败，请检查手机号和验证码(405)");
        assertFalse(a.isFinishing());
        assertFalse(SPUtil.contains(context, "token"));
        assertFalse(SPUtil.contains(context, "user_id"));
        assertFalse(SPUtil.contains(context, "customer"));
    }

    @Test
    public void signInShowsAServerErrorForTheCodeAndTheLogin() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_number_name, RIDER_PHONE);
        // Every request from here on gets a 502 with no body, including the login below.
        backendAnswers(502);
        click(a, R.id.btn_get_code);
        awaitToast("服务器繁忙，请稍后再试(502)");
        // Both failures show the same text, so without the reset the second wait would pass on the
        // first toast.
        ShadowToast.reset();
        // Any code will do, since the gateway answers before the code is checked.
        type(a, R.id.et_code, "123456");
        click(a, R.id.tv_register);
        awaitToast("服务器繁忙，请稍后再试(502)");
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------- person centre

    @Test
    public void personCentreShowsTheRiderAndOpensItsEntries() {
        // From value 0 with a known rider leads to the person centre.
        Intent open = started(signInVia(0, RIDER_PHONE), PersonCenterActivity.class);
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class, open).setup().get();
        // The nickname arrives with the backend's answer, so the other fields are read only after
        // it appears.
        waitFor(() -> "骑行达人".equals(text(a, R.id.tv_user)));
        assertEquals("1.0", text(a, R.id.tv_version));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_base_info).getVisibility());
        // two seeded rides: 1500 s + 2700 s at 3 m/s
        assertEquals("1.17", text(a, R.id.tv_time));
        // 4200 s at 3 m/s is 12600 m, shown as kilometres to two places.
        assertEquals("12.60", text(a, R.id.tv_distance));
        // A verified rider with a deposit gets no extra part in this container.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_person_center)).getChildCount());

        // Parallel arrays: each entry's tap must start the screen at the same index, and started()
        // consumes that intent before the next tap.
        int[] ids = {R.id.img_icon, R.id.tv_wallet, R.id.tv_track, R.id.favourable, R.id.tv_credit, R.id.tv_address, R.id.tv_setting};
        Class<?>[] screens = {PersonInfoActivity.class, PurseActivity.class, MyRouteActivity.class, MyFavourableActivity.class,
                MyCreditActivity.class, CollectAddressActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            started(a, screens[i]);
        }
    }

    @Test
    public void personCentreAsksANewRiderForTheDeposit() {
        signInVia(2, NEW_PHONE);
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The deposit button belongs to a part added only after the answer lands, so the test
        // waits for it to exist.
        waitFor(() -> a.findViewById(R.id.btn_phone_verification) != null);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_base_info).getVisibility());
        // With no nickname, the name shown ends with the last four digits of NEW_PHONE, 9000.
        assertEquals("用户9000", text(a, R.id.tv_user));
        click(a, R.id.btn_phone_verification);
        started(a, AddDepositActivity.class);
    }

    @Test
    public void personCentreTakesALateAnswerAndShowsErrors() throws Exception {
        signInVia(2, NEW_PHONE);
        // the user leaves before the answer lands (nothing idles the looper till then); the part is there on return
        ActivityController<PersonCenterActivity> c = Robolectric.buildActivity(PersonCenterActivity.class).create().start().resume();
        // The screen is paused, saves its state and stops before any answer is delivered, so the
        // answer reaches a stopped activity.
        c.pause().saveInstanceState(new Bundle()).stop();
        // settle idles the looper for about 600 ms, so the pending answer lands while the screen
        // is stopped.
        settle();
        c.restart().resume();
        // After restart the part added on the answer must be present on the resumed screen.
        waitFor(() -> c.get().findViewById(R.id.btn_phone_verification) != null);

        backendDown();
        // The screen fetches again on resume; with the port closed that request fails at
        // connection level.
        c.pause().resume();
        awaitToast("网络连接失败，请检查网络");
        // The dialog shown while loading must be dismissed on failure as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Moves the app to a new port that answers 502, unlike the closed port before it.
        backendAnswers(502);
        c.pause().resume();
        awaitToast("服务器繁忙，请稍后再试(502)");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- profile

    @Test
    public void profileChangesNicknameAndAvatarFromTheCamera() throws Exception {
        signInVia(2, RIDER_PHONE);
        PersonInfoActivity info = openProfile();
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("已通过", text(info, R.id.tv_name_auth));

        click(info, R.id.rl_nick_name);
        Intent toNick = started(info, NickNameActivity.class);
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, toNick).setup().get();
        type(nick, R.id.et_nick_name, "夜骑者");
        click(nick, R.id.tv_small_title);
        waitFor(nick::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The nickname result is handed back to the profile screen, which must update its label
        // from that result.
        shadowOf(info).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("夜骑者", text(info, R.id.tv_nike_name));
        // The backend holds the new nickname too, not only the screen.
        assertEquals("夜骑者", customer().getString("nick_name"));

        // The permission is granted before the sheet opens, so no request dialog stands between
        // the tap and the camera intent.
        grant(Manifest.permission.CAMERA);
        chooseInSheet(info, R.id.rl_icon, "拍照");
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is played by writing a 400x300 JPEG to the path the app put in EXTRA_OUTPUT.
        writeJpeg(new File(output.getPath()), 400, 300);
        // A camera result carries no data intent, so the profile must find the photo through the
        // output path it chose itself.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(info);
    }

    @Test
    public void avatarFromTheGalleryIsCroppedSquareAndStored() throws Exception {
        signInVia(2, RIDER_PHONE);
        PersonInfoActivity info = openProfile();
        File picture = new File(context.getCacheDir(), "gallery.jpg");
        // A portrait 300x500 picture, so the square checked after cropping is a real change of
        // shape.
        writeJpeg(picture, 300, 500);
        // Registers a provider under the media store authority that answers every query with this
        // file's path.
        galleryHolds(picture);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseInSheet(info, R.id.rl_icon, "从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropAndUpload(info);
    }

    @Test
    public void avatarCropLandsOnAProfileRecreatedWhileTheCameraWasOpen() throws Exception {
        signInVia(2, RIDER_PHONE);
        ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        grant(Manifest.permission.CAMERA);
        chooseInSheet(c.get(), R.id.rl_icon, "拍照");
        Intent camera = shadowOf(c.get()).getNextStartedActivity();
        // The photo is written at the path from Constants, since the recreated screen has only
        // what it rebuilds on creation to find it.
        writeJpeg(new File(Constants.PHOTONAME), 400, 300);
        // Recreating replaces the activity instance while the camera is out; the result below goes
        // to the new one.
        c.recreate();
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(c.get());
    }

    @Test
    public void profileTakesAnyPickedPictureAndShowsErrors() throws Exception {
        signInVia(2, RIDER_PHONE);
        PersonInfoActivity info = openProfile();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseInSheet(info, R.id.rl_icon, "从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        Uri picked = Uri.parse("content://files.example/7"); // a provider that gives no file path
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent toCrop = started(info, ImageCropActivity.class);
        // When the provider gives no file path, the URI string itself is passed to the crop screen
        // as the path.
        assertEquals(picked.toString(), toCrop.getStringExtra("path"));

        backendDown();
        // A new profile screen loads the rider on setup; with the port closed, that load fails.
        Robolectric.buildActivity(PersonInfoActivity.class).setup();
        awaitToast("网络连接失败，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backendAnswers(502);
        // A crop result whose upload the 502 gateway rejects.
        shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("path", "a.jpg"));
        awaitToast("服务器繁忙，请稍后再试(502)");
        // The next load fails with the same text, so the toast is cleared to make the wait
        // meaningful.
        ShadowToast.reset();
        Robolectric.buildActivity(PersonInfoActivity.class).setup();
        awaitToast("服务器繁忙，请稍后再试(502)");
    }

    // ---------------------------------------------------------------- identity

    @Test
    public void identityFromTheCentreIsApprovedStoredAndReturnsToTheMap() throws Exception {
        signInVia(2, NEW_PHONE);
        // The deposit is settled through the backend, so the centre shows the identity step rather
        // than the deposit step.
        payDeposit();
        // the deposit-paid rider's person centre shows the verify-identity part
        IdeAutheActivity a = fromCentre(R.id.btn_pay_deposit, IdeAutheActivity.class);
        type(a, R.id.et_real_name, "李四");
        // A well-formed 18-character number that the backend accepts.
        type(a, R.id.et_identify, "11010519491231002X");
        click(a, R.id.tv_register);
        awaitToast("实名认证成功");
        assertEquals(1, SPUtil.get(context, "is_authed", 0));
        Intent map = started(a, MainActivity.class);
        // The map is started as the new root of a cleared task, not stacked on the identity
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, map.getFlags());
        assertEquals(1, customer().getIntValue("identity_approved"));
    }

    @Test
    public void identityRefusedOrIncompleteIsNotStored() throws Exception {
        signInVia(2, NEW_PHONE);
        payDeposit();
        IdeAutheActivity a = Robolectric.buildActivity(IdeAutheActivity.class).setup().get();
        type(a, R.id.et_real_name, "李四");
        // With only the name filled in, the missing ID number is reported first.
        click(a, R.id.tv_register);
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_real_name, "");
        type(a, R.id.et_identify, "11010519491231002X");
        click(a, R.id.tv_register);
        // Gives any request time to be answered; the toast must still be the local one afterwards.
        settle();
        // nothing was sent: no answer replaced the toast
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_real_name, "李四");
        type(a, R.id.et_identify, "110105194912310021"); // wrong check character
        click(a, R.id.tv_register);
        awaitToast("认证未通过");
        // Defaults of -1 mean both keys must have been written as 0.
        assertEquals(0, SPUtil.get(context, "is_authed", -1));
        assertEquals(0, SPUtil.get(context, "identity_approved", -1));
        // A refused check leaves the rider on this screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, customer().getIntValue("identity_approved"));
    }

    @Test
    public void identitySettingsAndNicknameShowAServerError() throws Exception {
        signInVia(2, RIDER_PHONE);
        backendAnswers(502);
        IdeAutheActivity id = Robolectric.buildActivity(IdeAutheActivity.class).setup().get();
        type(id, R.id.et_real_name, "李四");
        type(id, R.id.et_identify, "11010519491231002X");
        click(id, R.id.tv_register);
        awaitToast("服务器繁忙，请稍后再试(502)");
        // All three screens show the same text, so each wait starts from a cleared toast.
        ShadowToast.reset();
        // The service call first asks the backend, which is why the gateway error reaches this
        // screen.
        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_phone_merchant);
        awaitToast("服务器繁忙，请稍后再试(502)");
        ShadowToast.reset();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        type(nick, R.id.et_nick_name, "夜骑者");
        click(nick, R.id.tv_small_title);
        awaitToast("服务器繁忙，请稍后再试(502)");
        assertFalse(nick.isFinishing());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsCallServiceOpenPagesAndLogOut() {
        signInVia(2, RIDER_PHONE);
        SettingActivity a = fromCentre(R.id.tv_setting, SettingActivity.class);

        click(a, R.id.tv_phone_merchant);
        // The permission request follows the backend's answer, so the test waits for it.
        waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand, as the system would report it, and only then is the call
        // started.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0574-87000000", call.getData().toString());

        // Parallel arrays: each settings entry must open the web screen with the title at the same
        // index.
        int[] ids = {R.id.tv_about_us, R.id.tv_problem_declare, R.id.tv_user_compact, R.id.tv_recharge_compact, R.id.tv_deposit_declare};
        String[] titles = {"关于我们", "常见问题", "用户协议", "充值协议", "押金说明"};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(),
                    context.getPackageManager().resolveActivity(page, 0).activityInfo.name);
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(titles[i], text(web, R.id.tv_title));
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            // Every page is served under the backend's portal path.
            assertTrue(url, url.startsWith("http://api.rental-app.example/portal/Public/"));
        }

        // Logging out removes the session keys and restarts the map in a cleared task.
        click(a, R.id.tv_exit);
        assertFalse(SPUtil.contains(context, "token"));
        assertFalse(SPUtil.contains(context, "user_id"));
        Intent map = started(a, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, map.getFlags());
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceCallRefusedWithoutThePhonePermission() {
        signInVia(2, RIDER_PHONE);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(a, R.id.tv_phone_merchant);
        waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        // the system's permission dialog, which the user refuses
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // a refusal is kept: the next tap is refused at once, without asking again
        ShadowToast.reset();
        click(a, R.id.tv_phone_merchant);
        awaitToast("未获取电话权限");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private void clearSession() {
        // These are the keys sign-in writes.
        for (String key : new String[]{"token", "user_id", "phone", "customer", "is_authed"}) {
            SPUtil.remove(context, key);
        }
    }

    /** The deposit is paid the way the payment callback settles it at the backend. */
    private void payDeposit() throws Exception {
        // Requests a deposit order, takes its trade number from the order string and marks it
        // paid, as the payment callback would.
        String info = post(session("Customer.depositAlipay")).getJSONObject("data").getString("info");
        assertEquals(200, post(session("TranDetail.payed", "out_trade_no", tradeNo(info))).getIntValue("ret"));
    }

    /** Opens the person centre, waits for the entry (fragment parts come with the answer), taps it. */
    private <T extends Activity> T fromCentre(int entry, Class<T> screen) {
        // The centre's entries can sit in parts added with the answer, hence the wait before the
        // tap.
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        waitFor(() -> centre.findViewById(entry) != null);
        click(centre, entry);
        return open(centre, screen);
    }

    private PersonInfoActivity openProfile() {
        PersonInfoActivity info = fromCentre(R.id.img_icon, PersonInfoActivity.class);
        // The nickname appears once the profile's load has landed; edits made before that could be
        // overwritten.
        waitFor(() -> "骑行达人".equals(text(info, R.id.tv_nike_name)));
        return info;
    }

    /** Follows the profile's result into the crop screen, confirms the frame and hands the upload back. */
    private void cropAndUpload(PersonInfoActivity info) throws Exception {
        // The crop screen is built from the intent the profile started, so it receives the picture
        // path.
        Intent toCrop = started(info, ImageCropActivity.class);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        click(crop, R.id.tv_submit);
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // The crop result's path is the key of the uploaded picture, which the stored head image
        // address must contain.
        String key = result.getStringExtra("path");
        shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, result);
        awaitToast("修改成功");
        String address = customer().getString("head_img");
        assertTrue(address.contains(key));
        Bitmap stored = storedImage(address);
        // The stored picture must be larger than 100 pixels and square, whatever shape the source
        // had.
        assertTrue(stored.getWidth() > 100);
        assertEquals(stored.getWidth(), stored.getHeight());
        assertTrue(shows(info.findViewById(R.id.im_icon), address));
        // A new person centre must show the new head image, proving it reads the updated record.
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        waitFor(() -> shows(centre.findViewById(R.id.img_icon), address));
    }

    /** Whether the picture view was set to show the picture at the address. */
    private static boolean shows(SimpleDraweeView view, String address) {
        // Compares the image request the view holds with one built for the address; a view never
        // given a controller counts as showing nothing.
        return view.getController() != null && ((PipelineDraweeController) view.getController())
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(address).build());
    }

    /**
     * Sets the text directly without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
