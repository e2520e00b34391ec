/*
 * Password management screen: two rows open FindPwdAty and AmendPwdAty with the app's zoom-in
 * transition. Leaving by the title's back control or by the hardware back key finishes the screen
 * with the matching zoom-close transition. onCreate must run initView before addListener, because
 * the listeners go on the rows initView looks up.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MangerPwd extends Activity implements View.OnClickListener {
    LinearLayout ll_amend;
    LinearLayout ll_find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mangerpwd);
        initTile();
        initView();
        addListener();
    }

    private void initTile() {
        // imageLeft in the title bar acts as the back button. Only the title text changes per
        // screen.
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("密码管理");
        imageLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    private void initView() {
        ll_find = (LinearLayout) findViewById(R.id.ll_find);
        ll_amend = (LinearLayout) findViewById(R.id.ll_amend);
    }

    private void addListener() {
        ll_find.setOnClickListener(this);
        ll_amend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find:
                startActivity(new Intent(MangerPwd.this, FindPwdAty.class));
                overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                break;

            case R.id.ll_amend:
                startActivity(new Intent(MangerPwd.this, AmendPwdAty.class));
                overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finishing on back, the event is still passed to super. Every other key gets only
        // the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
}
