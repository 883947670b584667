/*
 * Countdown for a verification-code button that shows the remaining seconds and then restores the
 * button's original text.
 */
package com.evverix.Bicycle_Client.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：每次 tick 显示剩余秒数，结束后恢复原文字并可再次点击。
 */
public class VerCodeTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    /**
     * @param context 按钮所在的页面
     */
    public VerCodeTimer(long millisInFuture, long countDownInterval, Button button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The button text is captured at construction, so onFinish restores whatever the button
        // showed at that moment.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 59001 ms shows "60s" and 59000 ms shows "59s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        // Only re-enables clicks; this class never disables them.
        button.setClickable(true);
    }
}
