/*
 * First step of a transfer: the user types the recipient's account number and the screen looks
 * that account up before moving on. onClick validates locally first. An empty field shakes, and
 * any length other than 18 shows a toast. Only then does it post account_number to the
 * getuserinfor action through the shared HTTP helper. On a "200" reply the whole parsed JsonBean
 * goes to TranstAtyNext under the key num. Other codes show the server message, and transport
 * failures show a network error.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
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

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 转账：输入对方账号
 */
public class TranstAty extends Activity implements View.OnClickListener {
    EditText editText1;
    Button button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_transfer_accounts);
        initTile();
        editText1 = (EditText) findViewById(R.id.editText1);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("转账");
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
        // Trimmed before checking, so leading or trailing spaces neither block a valid number nor
        // pad a short one to 18.
        String account = editText1.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            AnimationHelper.shakeAnimation(editText1);
        } else if (account.length() != 18) {
            T.maketext(TranstAty.this, "账号为身份证号，长度18位！", Toast.LENGTH_SHORT);
        } else {
            // The shared params are extended with account_number before sending.
            RequestParams params = HttpRequestParamsUtil.getParams("business/getuserinfor");
            params.put("account_number", account);
            String url = "http://www.app-server.example/barter/api.php/business/getuserinfor";
            Log.e("转账", "对方信息 url " + url + "  params " + params);
            AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    JsonBean json = JsonUtils.getMessage(new String(responseBody));
                    if ("200".equals(json.getCode())) {
                        Intent intent = new Intent(TranstAty.this, TranstAtyNext.class);
                        // Passed as a Serializable extra, so JsonBean and its list of HashMap rows
                        // must stay serializable. The next screen reads it back under "num".
                        intent.putExtra("num", json);
                        startActivity(intent);
                        overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                    } else {
                        T.maketext(TranstAty.this, json.getMsg(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    T.maketext(TranstAty.this, "网络异常", Toast.LENGTH_SHORT);
                    super.onFailure(statusCode, headers, responseBody, error);
                }
            });
        }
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
