/*
 * Credit limit screen: it posts the signed-in user's account number and id to the
 * wallet/getlimitinginfor endpoint and shows the usable and total limit from the reply. The
 * network callback parses the body with JsonUtils. On code "200" it passes the JsonBean to a
 * Handler that fills the two text views; any other code shows the server's msg, and parse errors
 * or network failures show a toast. ChangeAppliction.user is read without a null check, so this
 * screen must only be started for a signed-in user, as MainActivity's row 1 ensures.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 额度使用页面
 */
public class MuchUseAty extends Activity {
    /**
     * useText shows usable_limiting and allText shows limiting. Although their ids are editText1
     * and editText2, they are looked up as TextViews.
     */
    private TextView allText, useText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muchuse);
        initTile();
        initview();
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        // The right side of the title bar is a detail button that only shows a coming-soon toast.
        ImageView imageRight = (ImageView) findViewById(R.id.imageRight);
        TextView textRight = (TextView) findViewById(R.id.textRight);
        textRight.setText("明细");
        textTitle.setText("授信额度");
        imageRight.setImageResource(R.drawable.detile);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T.maketext(MuchUseAty.this, "敬请期待...", Toast.LENGTH_SHORT);
            }
        });



    }

    private void initview() {
        TextView tv = (TextView) findViewById(R.id.textView4);
        useText = (TextView) findViewById(R.id.editText1);
        allText = (TextView) findViewById(R.id.editText2);
        // Underlined so the label reads as a link. Tapping it opens AuthorizationAty with the
        // zoom-in transition.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MuchUseAty.this, AuthorizationAty.class);
                startActivity(i);
                overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
            }
        });
        // 调接口 ps：获取授信额度
        RequestParams params = HttpRequestParamsUtil.getParams("wallet/getlimitinginfor");
        // The base params come from HttpRequestParamsUtil for this endpoint. The first data row's
        // account_number and id are then added, with id sent as uid.
        params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
        params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
        String url = "http://api.example/barter/api.php/wallet/getlimitinginfor";
        Log.e("获取额度", "  url " + url + "  params " + params);
        AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    // The body bytes become a String in the platform default charset before
                    // parsing. Any exception in this block, such as a reply without the expected
                    // fields, ends in the data-error toast rather than a crash.
                    JsonBean json = JsonUtils.getMessage(new String(responseBody));// 解析数据
                    System.out.println("--返回数据--" + json.getData());
                    // Codes are compared as strings. Anything other than "200" shows the server's
                    // msg and leaves the text views unchanged.
                    if (!"200".equals(json.getCode())) {
                        T.maketext(MuchUseAty.this, json.getMsg(), Toast.LENGTH_SHORT);
                        return;
                    }
                    // what is set to 0, but handleMessage ignores it and always treats obj as a
                    // JsonBean.
                    Message mse = new Message();
                    mse.what = 0;
                    mse.obj = json;
                    handler.sendMessage(mse);
                } catch (Exception e) {
                    T.maketext(MuchUseAty.this, "数据错误", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                T.maketext(MuchUseAty.this, "网络异常", Toast.LENGTH_SHORT);
                super.onFailure(statusCode, headers, responseBody, error);
            }

        });
    }

    /**
     * Field initializers run before onCreate, so the handler exists by the time the request
     * callback fires. It reads the first data row: a row with usable_limiting 500 and limiting
     * 2000 shows 500 as usable and 2000 as the total.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JsonBean bean = (JsonBean) msg.obj;
            useText.setText(bean.getData().get(0).get("usable_limiting"));
            allText.setText(bean.getData().get(0).get("limiting"));
        };
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the zoom-close transition like the title button, and the event still
        // goes on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }
}
