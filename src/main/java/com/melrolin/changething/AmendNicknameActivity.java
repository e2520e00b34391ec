/*
 * Lets the signed-in user change their nickname. The "保存" area on the right of the title bar
 * checks that the input is not blank, then posts it together with the cached account number and
 * user id. On a "200" reply the new value is written into the shared in-memory user record and the
 * screen closes with the zoom-close transition. The screen reuses the generic amend layout,
 * retitled "修改昵称", with the right-hand icon hidden. The title-bar listeners read et_follow_phone,
 * which is only assigned in initView; this works because no click can arrive before onCreate
 * returns.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AmendNicknameActivity extends Activity {

    /**
     * Holds the nickname being typed. It is read once when the request is built and again when a
     * successful reply is stored.
     */
    EditText et_follow_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amend_message);

        initTile();

        initView();
    }

    private void initTile() {

        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        LinearLayout ll_Right = (LinearLayout) findViewById(R.id.ll_Right);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        TextView textRight = (TextView) findViewById(R.id.textRight);
        ImageView imageRight = (ImageView) findViewById(R.id.imageRight);

        textRight.setText("保存");
        textTitle.setText("修改昵称");
        imageRight.setVisibility(View.GONE);

        // The back arrow and the hardware back key close the screen with the same
        // aty_zoomclosein/aty_zoomcloseout pair, so leaving looks the same either way.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });


        ll_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text is tested, so a nickname of only spaces counts as empty: the
                // field shakes and no request is sent.
                if (TextUtils.isEmpty(et_follow_phone.getText().toString().trim())) {
                    AnimationHelper.shakeAnimation(et_follow_phone);
                } else {

                    // The path given here matches the tail of the URL below. Account number and id
                    // come from entry 0 of the cached user data, and get(0) throws if that list is
                    // empty.
                    RequestParams params = HttpRequestParamsUtil.getParams("business/nickname");

                    params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
                    params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
                    params.put("nickname", et_follow_phone.getText().toString().trim());

                    String url = "http://www.api.example/barter/api.php/business/nickname";

                    Log.e("修改昵称", "修改昵称 url " + url + "  params " + params);

                    // Only onSuccess is overridden, so a failed request shows nothing on this
                    // screen. The body bytes are turned into text with the platform default
                    // charset before parsing.
                    AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            final JsonBean json = JsonUtils.getMessage(new String(responseBody));

                            // The reply may be handled off the main thread, so the toast, the
                            // cache write and finish are all posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With the constant on the left, a null code does not throw;
                                    // it falls to the else branch and shows the server's msg.
                                    if ("200".equals(json.getCode())) {
                                        T.maketext(AmendNicknameActivity.this, "成功修改昵称！", Toast.LENGTH_SHORT);
                                        // Stores the field's trimmed text as it stands when the
                                        // reply is handled, so the cached nickname changes without
                                        // fetching the user again.
                                        ChangeAppliction.user.getData().get(0).put("nickname", et_follow_phone.getText().toString().trim());
                                        finish();
                                        overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
                                    } else {
                                        T.maketext(AmendNicknameActivity.this, json.getMsg(), Toast.LENGTH_SHORT);
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });
    }


    /**
     * 初始化View
     */
    private void initView() {
        et_follow_phone = (EditText) findViewById(R.id.et_follow_phone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the zoom-close transition. Every key, back included, is then passed
        // on to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }

}
