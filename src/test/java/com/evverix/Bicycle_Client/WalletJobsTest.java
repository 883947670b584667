/*
 * Drives the wallet and payment screens against the backend through the AppTest helpers. After
 * each step the tests check screen text, toasts, started screens, and the customer record's
 * remaining, cash_pledge and remaining_approved fields. Without shadows, the Alipay and WeChat
 * answers are treated as not paid, so no money moves. Tests configured with PaidAlipay and
 * PaidWechat get paid answers instead, and balances and deposits change. firstSignIn and wallet
 * supply the starting screens. awaitBusy and awaitDown check the error toasts, then reset the
 * toast record so each later wait needs a new toast.
 */
package com.evverix.Bicycle_Client;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evverix.Bicycle_Client.activity.AddDepositActivity;
import com.evverix.Bicycle_Client.activity.AddMoneyActivity;
import com.evverix.Bicycle_Client.activity.AlipayTestActivity;
import com.evverix.Bicycle_Client.activity.AlipayedActivity;
import com.evverix.Bicycle_Client.activity.DealDetailsActivity;
import com.evverix.Bicycle_Client.activity.IdeAutheActivity;
import com.evverix.Bicycle_Client.activity.PersonCenterActivity;
import com.evverix.Bicycle_Client.activity.PurseActivity;
import com.evverix.Bicycle_Client.activity.RechargeActivity;
import com.evverix.Bicycle_Client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXApiImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and payment jobs: deposit, top-up, wallet and refund, transactions, the Alipay test screen. */
public class WalletJobsTest extends AppTest {
    /**
     * After signing in, this number's customer record has no deposit, so its remaining_approved
     * reads 0 until a deposit is confirmed.
     */
    private static final String NEW_PHONE = "13900139001";

    // ---------------------------------------------------------------- jobs

    @Test
    @Config(shadows = {PaidAlipay.class, PaidWechat.class})
    public void depositPaidByAlipayIsConfirmedAndLeadsToIdentity() throws Exception {
        AddDepositActivity deposit = firstSignIn();
        click(deposit, R.id.tv_add_money);
        // The paid answer is handled asynchronously, so the test waits until the result screen has
        // been started before opening it.
        waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        AlipayedActivity done = open(deposit, AlipayedActivity.class);
        waitFor(() -> "您已成功充值".equals(text(done, R.id.tv_result)));
        assertEquals("下一步", text(done, R.id.tv_success));
        click(done, R.id.tv_success);
        // A first deposit by an unverified rider offers 下一步, which leads to identity checking and
        // closes the result screen.
        started(done, IdeAutheActivity.class);
        assertTrue(done.isFinishing());
        // A confirmed deposit sets remaining_approved to 1 and cash_pledge to the 99.00 shown on
        // the deposit screen.
        assertEquals(1, customer().getIntValue("remaining_approved"));
        assertEquals("99.00", customer().getString("cash_pledge"));
    }

    @Test
    public void depositFromTheWalletShowsTheUnpaidAlipayAndTheCancelledWechatAnswers() throws Exception {
        firstSignIn();
        PurseActivity wallet = wallet();
        settle();
        // A rider with no deposit sees the deposit entry as 押金充值 with an arrow, and tapping it
        // opens the recharge screen.
        assertEquals("押金充值 〉", text(wallet, R.id.tv_add_deposit));
        click(wallet, R.id.ll_add_money);
        RechargeActivity recharge = open(wallet, RechargeActivity.class);
        waitFor(() -> "￥99.0".equals(text(recharge, R.id.tv_deposit_money)));
        click(recharge, R.id.tv_add_money);
        // Alipay's answer is not shadowed here, so the screen reports the payment as cancelled.
        awaitToast("支付已取消");

        ((RadioButton) recharge.findViewById(R.id.radio_wechat)).setChecked(true);
        click(recharge, R.id.tv_add_money);
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        WXPayEntryActivity answer = open(recharge, WXPayEntryActivity.class);
        // The unshadowed WeChat answer reaches the entry screen as cancelled, so it toasts and
        // closes itself.
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        assertEquals(0, customer().getIntValue("remaining_approved"));
    }

    @Test
    @Config(shadows = {PaidAlipay.class, PaidWechat.class})
    public void topUpFromTheWalletAddsTheFirstAmountOnceAlipayPays() throws Exception {
        signIn(RIDER_PHONE);
        PurseActivity wallet = wallet();
        click(wallet, R.id.tv_recharge);
        AddMoneyActivity topUp = open(wallet, AddMoneyActivity.class);
        GridView grid = topUp.findViewById(R.id.gride_view);
        waitFor(() -> grid.getAdapter() != null);
        String[] amounts = {"10.0 元", "20.0 元", "50.0 元", "100.0 元"};
        // The grid offers four fixed amounts, and position 0 is checked by default.
        for (int i = 0; i < 4; i++) assertEquals(amounts[i], cell(grid, i));
        assertEquals(0, grid.getCheckedItemPosition());
        click(topUp, R.id.tv_add_money);
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        AlipayedActivity done = open(topUp, AlipayedActivity.class);
        waitFor(() -> "您已成功充值".equals(text(done, R.id.tv_result)));
        // 20.00 before the top-up plus the default first amount of 10.0 gives 30.00.
        assertEquals("30.00", customer().getString("remaining"));
        // A top-up result offers 返回 rather than the deposit's 下一步.
        assertEquals("返回", text(done, R.id.tv_success));
        click(done, R.id.tv_success);
        assertTrue(done.isFinishing());
    }

    @Test
    public void walletShowsBalanceAndDepositOpensItsEntriesAndRefundsTheDeposit() throws Exception {
        signIn(RIDER_PHONE);
        PurseActivity wallet = wallet();
        // This rider starts with 20.00 and a paid 99.00 deposit, so the deposit entry reads 押金退还.
        waitFor(() -> "20.00".equals(text(wallet, R.id.tv_surpluse_money)));
        assertEquals("99.00", text(wallet, R.id.tv_deposit));
        assertEquals("押金退还", text(wallet, R.id.tv_add_deposit));
        click(wallet, R.id.ll_right);
        started(wallet, DealDetailsActivity.class);
        click(wallet, R.id.tv_recharge);
        started(wallet, AddMoneyActivity.class);

        // With a deposit paid, the same entry refunds it rather than opening recharge, then closes
        // the wallet and clears approval and pledge.
        click(wallet, R.id.ll_add_money);
        awaitToast("押金99.00元已退还");
        assertTrue(wallet.isFinishing());
        assertEquals(0, customer().getIntValue("remaining_approved"));
        assertEquals("0.00", customer().getString("cash_pledge"));
    }

    @Test
    public void transactionsListTheRidersTradesNewestFirstAndNameEveryKind() throws Exception {
        signIn(RIDER_PHONE);
        // The withdrawal adds a 押金提现 trade, so every kind of trade appears in the list.
        assertEquals(200, post(session("Withdraw.apply")).getIntValue("ret"));
        PurseActivity wallet = wallet();
        click(wallet, R.id.ll_right);
        DealDetailsActivity deals = open(wallet, DealDetailsActivity.class);
        RecyclerView list = deals.findViewById(R.id.listview);
        waitRows(list, 5);
        // Rows are matched by index against the backend's own page, and tran_timestamp is in
        // seconds, hence the factor of 1000 before formatting in the default time zone.
        JSONArray trades = post(session("TranDetail.tranDetail", "currentpage", "1", "pagesize", "10")).getJSONArray("data");
        // Expected rows, newest first: type, amount, payment channel.
        String[][] rows = {{"押金提现", "99.00", "支付宝支付"}, {"骑行消费", "2.00", "余额支付"}, {"骑行消费", "1.00", "余额支付"},
                {"钱包充值", "23.00", "微信支付"}, {"押金充值", "99.00", "支付宝支付"}};
        for (int i = 0; i < 5; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_cost_type));
            assertEquals(rows[i][1], text(row, R.id.tv_cost_money));
            assertEquals(rows[i][2], text(row, R.id.tv_cost_orig));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    new Date(1000 * trades.getJSONObject(i).getLongValue("tran_timestamp"))), text(row, R.id.tv_cost_time));
        }
    }

    @Test
    public void alipayTestScreenShowsTheUnpaidAnswer() throws Exception {
        signIn(RIDER_PHONE);
        AlipayTestActivity test = Robolectric.buildActivity(AlipayTestActivity.class,
                new Intent(context, AlipayTestActivity.class)).setup().get();
        assertEquals("押金充值", text(test, R.id.tv_title));
        click(test, R.id.tv_add_money);
        // Without the Alipay shadow, the test screen reports failure and the balance stays at
        // 20.00.
        awaitToast("支付失败");
        assertEquals("20.00", customer().getString("remaining"));
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    @Config(shadows = {PaidAlipay.class, PaidWechat.class})
    public void rechargeConfirmsARepaidDepositAndRefusesASecondOne() throws Exception {
        signIn(RIDER_PHONE);
        // Withdrawing the deposit first puts the wallet back to its 押金充值 state for a rider who is
        // already verified.
        assertEquals(200, post(session("Withdraw.apply")).getIntValue("ret"));
        PurseActivity wallet = wallet();
        settle();
        assertEquals("押金充值 〉", text(wallet, R.id.tv_add_deposit));
        click(wallet, R.id.ll_add_money);
        RechargeActivity recharge = open(wallet, RechargeActivity.class);
        click(recharge, R.id.tv_add_money);
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        AlipayedActivity done = open(recharge, AlipayedActivity.class);
        // a deposit of a verified rider: back, not on to identity
        waitFor(() -> "您已成功充值".equals(text(done, R.id.tv_result)));
        // Because this rider is already verified, the repeat deposit ends on 返回 instead of the
        // identity step.
        assertEquals("返回", text(done, R.id.tv_success));
        assertEquals(1, customer().getIntValue("remaining_approved"));

        ((RadioButton) recharge.findViewById(R.id.radio_wechat)).setChecked(true);
        click(recharge, R.id.tv_add_money);
        // A second deposit on top of the one just paid is refused with status 409, and no payment
        // screen opens.
        awaitToast("请求参数有误(409)");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    @Config(shadows = {PaidAlipay.class, PaidWechat.class})
    public void wechatTopUpTakesTheTappedAmountAndTheTestScreenSaysPaid() throws Exception {
        signIn(RIDER_PHONE);
        AddMoneyActivity topUp = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        GridView grid = topUp.findViewById(R.id.gride_view);
        waitFor(() -> grid.getAdapter() != null);
        // Position 2 is 50.0 元, so the balance goes from 20.00 to 70.00.
        grid.performItemClick(null, 2, 0);
        ((RadioButton) topUp.findViewById(R.id.radio_wechat)).setChecked(true);
        click(topUp, R.id.tv_add_money);
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        WXPayEntryActivity done = open(topUp, WXPayEntryActivity.class);
        waitFor(() -> "您已成功充值".equals(text(done, R.id.tv_result)));
        assertEquals("70.00", customer().getString("remaining"));
        assertEquals("返回", text(done, R.id.tv_success));
        click(done, R.id.tv_success);
        assertTrue(done.isFinishing());

        // Under the same shadows, the Alipay test screen now reports 支付成功 where the unshadowed run
        // gets 支付失败.
        AlipayTestActivity test = Robolectric.buildActivity(AlipayTestActivity.class).setup().get();
        click(test, R.id.tv_add_money);
        awaitToast("支付成功");
    }

    @Test
    public void unpaidCancelledAndFailedAnswersPayNothing() throws Exception {
        signIn(RIDER_PHONE);
        AddMoneyActivity topUp = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        waitFor(() -> ((GridView) topUp.findViewById(R.id.gride_view)).getAdapter() != null);
        click(topUp, R.id.tv_add_money);
        awaitToast("支付已取消");
        ((RadioButton) topUp.findViewById(R.id.radio_wechat)).setChecked(true);
        click(topUp, R.id.tv_add_money);
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        // The unshadowed WeChat answer opens the entry screen, which closes at once with 充值取消.
        assertTrue(open(topUp, WXPayEntryActivity.class).isFinishing());
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
        // WeChat reporting an error
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(context, WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -1)).setup().get();
        // An errcode of -1 in the intent extra read by the WeChat SDK makes the entry screen
        // report an error and close.
        assertEquals("微信支付异常", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
        // None of the cancelled or failed answers changed the 20.00 balance.
        assertEquals("20.00", customer().getString("remaining"));

        // The deposit screen reacts to the same answers in the same way, and the new rider stays
        // unapproved.
        AddDepositActivity deposit = firstSignIn();
        waitFor(() -> "￥99.0".equals(text(deposit, R.id.tv_deposit_money)));
        click(deposit, R.id.tv_add_money);
        awaitToast("支付已取消");
        ((RadioButton) deposit.findViewById(R.id.radio_wechat)).setChecked(true);
        click(deposit, R.id.tv_add_money);
        waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        assertTrue(open(deposit, WXPayEntryActivity.class).isFinishing());
        assertEquals("充值取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, customer().getIntValue("remaining_approved"));
    }

    @Test
    public void refundIsRefusedWhileARideIsOpen() throws Exception {
        signIn(RIDER_PHONE);
        // A ride is opened on this bike before the refund is attempted.
        ride("100000002");
        PurseActivity wallet = wallet();
        waitFor(() -> "押金退还".equals(text(wallet, R.id.tv_add_deposit)));
        click(wallet, R.id.ll_add_money);
        // The backend refuses the refund with status 409, so the wallet stays open and the deposit
        // stays approved.
        awaitToast("请求参数有误(409)");
        assertFalse(wallet.isFinishing());
        assertEquals(1, customer().getIntValue("remaining_approved"));
        // ll_person closes the wallet.
        click(wallet, R.id.ll_person);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void paymentScreensShowAGatewayErrorAndStay() throws Exception {
        signIn(RIDER_PHONE);
        PurseActivity wallet = wallet();
        waitFor(() -> "押金退还".equals(text(wallet, R.id.tv_add_deposit)));
        // From here every backend call answers 502, and each load or payment shows the busy toast
        // while the screen stays open.
        backendAnswers(502);
        click(wallet, R.id.ll_add_money);
        awaitBusy();
        assertFalse(wallet.isFinishing());
        // The wallet's own load on creation also meets the 502.
        Robolectric.buildActivity(PurseActivity.class).setup();
        awaitBusy();
        // the amounts never came: paying does nothing
        AddMoneyActivity topUp = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        awaitBusy();
        click(topUp, R.id.tv_add_money);
        // The deposit, recharge, Alipay test and result screens each show the busy toast on load
        // and on paying.
        AddDepositActivity deposit = Robolectric.buildActivity(AddDepositActivity.class).setup().get();
        awaitBusy();
        click(deposit, R.id.tv_add_money);
        awaitBusy();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        awaitBusy();
        click(recharge, R.id.tv_add_money);
        awaitBusy();
        click(Robolectric.buildActivity(AlipayTestActivity.class).setup().get(), R.id.tv_add_money);
        awaitBusy();
        Robolectric.buildActivity(AlipayedActivity.class).setup();
        awaitBusy();
    }

    @Test
    public void paymentScreensHideTheirLoadingWhenTheBackendIsDown() throws Exception {
        signIn(RIDER_PHONE);
        PurseActivity wallet = wallet();
        waitFor(() -> "押金退还".equals(text(wallet, R.id.tv_add_deposit)));
        // With the backend down, each screen shows the no-network toast and its loading dialog
        // must be hidden.
        backendDown();
        click(wallet, R.id.ll_add_money);
        awaitDown();
        Robolectric.buildActivity(PurseActivity.class).setup();
        awaitDown();
        Robolectric.buildActivity(AlipayedActivity.class).setup();
        awaitDown();
    }

    @Test
    public void transactionsAreListedOnceAfterTheScreenIsRecreated() throws Exception {
        signIn(RIDER_PHONE);
        ActivityController<DealDetailsActivity> deals = Robolectric.buildActivity(DealDetailsActivity.class).setup();
        deals.recreate();
        // Null slots in the fragment list are filtered out, so the count shows that recreating the
        // screen leaves a single list fragment.
        assertEquals(1, deals.get().getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    // ---------------------------------------------------------------- paid stand-ins (tests only)

    /** Alipay answering paid: status 9000 and the trade number of the order string it was given. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
            // Builds the same shape of answer the app reads from payV2: a result JSON wrapping
            // alipay_trade_app_pay_response, with code 10000 and the trade number taken from
            // orderInfo.
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("out_trade_no", tradeNo(orderInfo));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            Map<String, String> answer = new HashMap<>();
            // The status 9000 is what the tests rely on for a paid outcome.
            answer.put("resultStatus", "9000");
            answer.put("memo", "");
            answer.put("result", result.toJSONString());
            return answer;
        }
    }

    /** WeChat answering paid (errCode 0) for the request's prepay id. */
    @Implements(WXApiImpl.class)
    public static class PaidWechat {
        @Implementation
        protected PayResp pay(PayReq req) {
            PayResp resp = new PayResp();
            // errCode 0 makes the answer paid, and the request's prepay id is echoed back
            // unchanged.
            resp.errCode = 0;
            resp.prepayId = req.prepayId;
            return resp;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs a new rider in on the screen the launcher's person entry opens; the app then opens the deposit. */
    private AddDepositActivity firstSignIn() {
        // Opens the deposit screen started by the sign-in screen once the new number has signed
        // in.
        return open(signInVia(0, NEW_PHONE), AddDepositActivity.class);
    }

    /** The wallet, opened from the person centre. */
    private PurseActivity wallet() {
        // The person centre's wallet entry starts the wallet, which is then opened from that
        // started intent.
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        click(centre, R.id.tv_wallet);
        return open(centre, PurseActivity.class);
    }

    private void awaitBusy() {
        awaitToast("服务器繁忙，请稍后再试(502)");
        // The reset ensures a later wait cannot match this same toast again.
        ShadowToast.reset();
    }

    /** Waits for the no-network toast and checks the loading dialog is gone. */
    private void awaitDown() {
        awaitToast("网络连接失败，请检查网络");
        ShadowToast.reset();
        // The latest dialog must exist and be hidden, so the failure has also dismissed the
        // loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String cell(GridView grid, int position) {
        // Builds the cell's view at that position and reads its amount label.
        return text(grid.getAdapter().getView(position, null, grid), R.id.tv_money);
    }
}
