/*
 * Loads the nearby companies from the server and lists each one's name and address. Tapping a row
 * opens DetileAty with that company's id. initData builds the request params for the action path,
 * posts them through the shared AsyncHttpServiceHelper client, and in the success callback parses
 * the body into a JsonBean. Only code "200" fills the list. Any other code shows the server's msg,
 * and a transport failure shows a generic network error toast.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 附近企业
 */
public class OthersAty extends Activity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        initTile();
        initData();
    }

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("附近企业");
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });
    }

    private void initData() {
        listView = (ListView) findViewById(R.id.listView1);
        // The same action string is passed to getParams and appended to the base URL, so changing
        // it keeps both in step.
        String faction = "business/getcompanylist";
        RequestParams params = HttpRequestParamsUtil.getParams(faction);
        String url = "http://www.barter-api.example/barter/api.php/" + faction;
        Log.e("附近企业", "附近企业 url " + url + "  params " + params);
        AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Final so that the item click listener reads the same data list that backs the
                // adapter, which keeps row positions and list indices aligned.
                final JsonBean json = JsonUtils.getMessage(new String(responseBody));
                if ("200".equals(json.getCode())) {
                    // By array position, keys company_name and address of each map go to textView6
                    // and textView7 in the row layout.
                    listView.setAdapter(new SimpleAdapter(OthersAty.this, json.getData(), R.layout.activity_other_item,
                            new String[] { "company_name", "address" }, new int[] { R.id.textView6, R.id.textView7 }));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(OthersAty.this, DetileAty.class);
                            // Position indexes json.getData() directly, which matches the row
                            // because the adapter was built over that same list.
                            intent.putExtra("id", json.getData().get(position).get("id"));
                            startActivity(intent);
                            overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                        }
                    });
                } else {
                    // A reply with a non-200 code leaves the list empty and shows the server's
                    // message.
                    T.maketext(OthersAty.this, json.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                T.maketext(OthersAty.this, "网络异常", Toast.LENGTH_SHORT);
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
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
