/*
 * Shows the logged-in user's profile screen. onCreate inflates the layout, wires the title bar's
 * back area and stores the avatar and four text views. onStart then fills them from the first
 * record of ChangeAppliction.user. Because filling happens in onStart and not in onCreate, coming
 * back from any of the three edit screens opened by onClick shows whatever the shared user record
 * now holds. Both exits, the title back area and the back key, finish with the same close
 * animation.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolin.changething.application.ChangeAppliction;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.HashMap;

/**
 * 我的信息
 */
public class MyMessage extends Activity implements View.OnClickListener {
    /**
     * Assigned in initView, which onCreate runs before onStart reads these fields.
     */
    ImageView imageHead;
    TextView textRealName, textPhone, textAddress, textNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymessage);
        initTile();
        initView();
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("我的信息");
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    private void initView() {
        imageHead = (ImageView) findViewById(R.id.imageHead);
        textRealName = (TextView) findViewById(R.id.textRealName);
        textPhone = (TextView) findViewById(R.id.textPhone);
        textAddress = (TextView) findViewById(R.id.textAddress);
        textNo = (TextView) findViewById(R.id.textNo);
        // All three rows share this activity's onClick, which picks the edit screen by view id.
        findViewById(R.id.lin1).setOnClickListener(this);
        findViewById(R.id.lin2).setOnClickListener(this);
        findViewById(R.id.lin3).setOnClickListener(this);
    }

    /**
     * 显示用户信息，修改后返回时刷新
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Precondition: ChangeAppliction.user is set and its data list has at least one map. Only
        // element 0 is read, and its keys feed the four text views and the avatar URL.
        HashMap<String, String> user = ChangeAppliction.user.getData().get(0);
        textRealName.setText(user.get("nickname"));
        textPhone.setText(user.get("mobile"));
        textAddress.setText(user.get("identity_infor"));
        textNo.setText(user.get("account_number"));
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // RGB_565 with a 100 by 100 maximum keeps the decoded avatar small, and user_head shows
        // both while loading and when loading fails.
        config.setBitmapConfig(Bitmap.Config.RGB_565);
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.user_head));
        config.setBitmapMaxSize(new BitmapSize(100, 100));
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.display(imageHead, user.get("user_pic"), config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin1:
                startActivity(new Intent(MyMessage.this, AmendNicknameActivity.class));
                break;
            case R.id.lin2:
                startActivity(new Intent(MyMessage.this, AmendPhoneActivity.class));
                break;
            case R.id.lin3:
                startActivity(new Intent(MyMessage.this, AmendPostActivity.class));
                break;
        }
        // Only lin1 to lin3 register this listener, so an edit screen has always just been started
        // when the open animation is applied.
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
