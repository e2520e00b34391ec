/*
 * Payment management menu whose rows depend on whether a payment password exists, as told by the
 * caller in the settingpwd extra. initView shows the set-password row when none is set and the
 * change-password row when one is, and leaves the find-password row as laid out. Set and find both
 * lead to FindPayPwdAty, and change leads to AmendPayPwdAty.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付管理
 */
public class PayMangerAty extends Activity implements View.OnClickListener {
    LinearLayout ll_set_pay;
    LinearLayout ll_find_pay_pwd;
    LinearLayout ll_amend_pay_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_paymanger);
        initTile();
        initView();
        addListener();
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("支付管理");
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    private void initView() {
        ll_set_pay = (LinearLayout) findViewById(R.id.ll_set_pay);
        ll_find_pay_pwd = (LinearLayout) findViewById(R.id.ll_find_pay_pwd);
        ll_amend_pay_pwd = (LinearLayout) findViewById(R.id.ll_amend_pay_pwd);
        // "2":已设置支付密码
        boolean isSet = "2".equals(getIntent().getStringExtra("settingpwd"));
        // The set and change rows are mutually exclusive: exactly one of them is visible.
        ll_set_pay.setVisibility(isSet ? View.GONE : View.VISIBLE);
        ll_amend_pay_pwd.setVisibility(isSet ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after initView, because it uses the fields initView assigns.
     */
    private void addListener() {
        ll_set_pay.setOnClickListener(this);
        ll_find_pay_pwd.setOnClickListener(this);
        ll_amend_pay_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through, so setting a first password opens the same screen as recovering one.
            case R.id.ll_set_pay:
            case R.id.ll_find_pay_pwd:
                startActivity(new Intent(PayMangerAty.this, FindPayPwdAty.class));
                break;
            case R.id.ll_amend_pay_pwd:
                startActivity(new Intent(PayMangerAty.this, AmendPayPwdAty.class));
                break;
        }
        overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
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
