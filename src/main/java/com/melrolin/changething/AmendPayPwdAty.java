/*
 * Changes the wallet payment password. One confirm button checks the three fields in a fixed order
 * and requires the trimmed new password to be 6 to 18 characters and equal to the confirmation. It
 * then sends the old and new values, each passed through Encrypt.getMd, with the cached account
 * number and user id. Every parsed reply is shown as its msg, and only a "200" code also closes
 * the screen with the zoom-close transition. onCreate runs initTile, initView and then
 * addListener, because the listener needs bt_confirm already looked up.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * The activity is its own click listener; onClick switches on the view id and acts only for
 * bt_confirm.
 */
public class AmendPayPwdAty extends Activity implements View.OnClickListener {

    LinearLayout ll_checking;
    EditText et_original;
    EditText et_new;
    EditText et_affirm;
    Button bt_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password);

        initTile();

        initView();

        addListener();

    }

    /**
     * 设置标题栏
     */
    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("修改支付密码");
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    private void initView() {
        ll_checking = (LinearLayout) findViewById(R.id.ll_checking);
        // Hiding this row of the shared password layout leaves only the original, new and confirm
        // fields on screen.
        ll_checking.setVisibility(View.GONE);
        et_original = (EditText) findViewById(R.id.et_original);
        et_new = (EditText) findViewById(R.id.et_new);
        et_affirm = (EditText) findViewById(R.id.et_affirm);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
    }

    private void addListener() {
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Blank checks run original, then confirmation, then new, and stop at the first
                // blank one. With original and new both blank, only et_original shakes.
                if (TextUtils.isEmpty(et_original.getText().toString().trim())) {
                    AnimationHelper.shakeAnimation(et_original);
                } else if (TextUtils.isEmpty(et_affirm.getText().toString().trim())) {
                    AnimationHelper.shakeAnimation(et_affirm);
                } else if (TextUtils.isEmpty(et_new.getText().toString().trim())) {
                    AnimationHelper.shakeAnimation(et_new);
                } else if ((!TextUtils.isEmpty(et_new.getText().toString().trim())) && (et_new.getText().toString().trim().length() >= 6) && (et_new.getText().toString().trim().length() <= 18)) {
                    // Both sides are trimmed before comparing, so "abc123" and "abc123 " count as
                    // the same password.
                    if (!et_new.getText().toString().trim().equals(et_affirm.getText().toString().trim())) {
                        T.maketext(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT);
                    } else {

                        // Any exception while building the params or starting the post is printed
                        // and swallowed, so the screen stays open with no message.
                        try {
                            RequestParams params = HttpRequestParamsUtil.getParams("wallet/modwalletpwd");

                            params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
                            params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
                            // Old and new passwords go through the same Encrypt.getMd call, and
                            // only those results are put into the request, never the typed text.
                            params.put("oldpassword", Encrypt.getMd(et_original.getText().toString().trim()));
                            params.put("newpassword", Encrypt.getMd(et_new.getText().toString().trim()));

                            String url = "http://www.api.example/barter/api.php/wallet/modwalletpwd";

                            // params hold password hashes, so they are not logged
                            Log.e("修改支付密码", "修改支付密码 url " + url);

                            AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    super.onSuccess(statusCode, headers, responseBody);
                                    // Parsing happens in the callback. Each branch then posts its
                                    // own UI work to the main thread.
                                    final JsonBean json = JsonUtils.getMessage(new String(responseBody));
                                    // A null code fails this test and takes the else branch, which
                                    // still shows the server's msg.
                                    if ("200".equals(json.getCode())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On success the screen shows the server's msg
                                                // rather than its own text, then finishes.
                                                T.maketext(getApplicationContext(), json.getMsg(), Toast.LENGTH_SHORT);
                                                AmendPayPwdAty.this.finish();
                                                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
                                            }
                                        });

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                T.maketext(getApplicationContext(), json.getMsg(), Toast.LENGTH_SHORT);
                                            }
                                        });
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached when the trimmed new password is shorter than 6 or longer than 18
                    // characters.
                    T.maketext(getApplicationContext(), "密码长度为6~18个字符", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the zoom-close transition; every key is then handed to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }
}
