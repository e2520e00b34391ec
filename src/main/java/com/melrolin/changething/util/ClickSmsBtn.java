/*
 * Disables a button for a 60-second countdown after an SMS code request, then restores it.
 */
package com.melrolin.changething.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

public class ClickSmsBtn {

    /**
     * 获取验证码后按钮倒计时60秒
     */
    public static void clickGetSms(Activity activity, final Button button) {
        // The original label is saved so that onFinish can put it back.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        // 60000 ms in total, ticking every 1000 ms.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division, so 59500 ms remaining shows 59.
                button.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
