/*
 * Lets the user enter an amount and pay it as a commission top-up through PayTask. onClick rejects
 * an empty amount with a shake. Otherwise it runs the blocking pay call on a new thread and
 * returns to the UI thread to act on the result string. A result containing resultStatus={9000}
 * counts as success and closes the screen. Any other result leaves the screen open with a notice.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.T;

/**
 * 充值佣金
 */
public class PayAty extends Activity implements View.OnClickListener {
    EditText textMoney;
    Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_aty);
        initTile();
        textMoney = (EditText) findViewById(R.id.textMoney);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("充值佣金");
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input made only of whitespace counts as empty and is rejected before any
        // payment starts.
        final String money = textMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            AnimationHelper.shakeAnimation(textMoney);
            return;
        }
        // 支付宝的支付须在子线程调用
        new Thread() {
            public void run() {
                // The amount is inserted as typed, so entering 12.5 gives the order string
                // subject=佣金充值&total_fee=12.5.
                final String result = new PayTask(PayAty.this).pay("subject=佣金充值&total_fee=" + money, true);
                // The toast and finish must run on the main thread, so the result is posted back
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided only by a substring match on the returned result.
                        if (result.contains("resultStatus={9000}")) {
                            T.maketext(PayAty.this, "充值成功", Toast.LENGTH_SHORT);
                            finish();
                            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
                        } else {
                            T.maketext(PayAty.this, "支付未完成，佣金未充值", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }
}
