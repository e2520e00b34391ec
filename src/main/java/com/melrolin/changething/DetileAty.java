/*
 * Shows one company's details. The caller passes the company id as the "id" extra, and initView
 * posts it as comid to business/getcompanyinfo. On a "200" code, the parsed response is kept in
 * the json field and handler is signalled. The handler fills the title, main services, phone and
 * address from the first data record and loads the "pic" URL into imageView with BitmapUtils.
 * Tapping the phone number tries to call it directly, and network failures or other codes go to
 * T.maketext instead.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DetileAty extends Activity {
	private TextView textTitle, t1, t2, t3;
	private ImageView imageView;
	/**
	 * Written by the response callback and read by handler; it is only used after a "200"
	 * response, the one case that signals the handler.
	 */
	private JsonBean json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_company_detile);
		initTile();
		initView();
	}

	private void initTile() {
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		// textTitle is kept as a field because its text arrives later, from company_name in the
		// response.
		textTitle = (TextView) findViewById(R.id.textTitle);
		imageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
			}
		});
	}

	private void initView() {
		t1 = (TextView) findViewById(R.id.textView1);
		t2 = (TextView) findViewById(R.id.textView2);
		t3 = (TextView) findViewById(R.id.textView3);
		t2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// ACTION_CALL places the call without the dialer's confirmation and needs the
					// CALL_PHONE permission; a missing permission or no matching handler lands in
					// the catch.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + t2.getText().toString()));
					DetileAty.this.startActivity(intent);
				} catch (Exception e) {
					T.maketext(DetileAty.this, "无法拨打电话", Toast.LENGTH_SHORT);
				}
			}
		});
		imageView = (ImageView) findViewById(R.id.imageView1);

		String faction = "business/getcompanyinfo";
		RequestParams params = HttpRequestParamsUtil.getParams(faction);
		// If the caller sent no "id" extra, getStringExtra yields null and that is what goes out
		// as comid.
		params.put("comid", getIntent().getStringExtra("id"));
		String url = "http://www.barter-api.example/barter/api.php/" + faction;
		Log.e("附近企业", "附近企业 url " + url + "  params " + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Parsing and the code check are wrapped so that a malformed body ends in
						// the network-error message instead of escaping the callback.
						try {
							json = JsonUtils.getMessage(new String(responseBody));
							Log.e("----", "" + new String(responseBody));
							if ("200".equals(json.getCode())) {
								// The what value 0 is never inspected; any message sent to handler
								// triggers the fill.
								handler.sendEmptyMessage(0);
							} else {
								T.maketext(DetileAty.this,
										json.getMsg(), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							T.maketext(DetileAty.this, "网络异常",
									Toast.LENGTH_SHORT);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.maketext(DetileAty.this, "网络异常",
								Toast.LENGTH_SHORT);
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may update
	 * views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			textTitle.setText(json.getData().get(0)
					.get("company_name"));
			t1.setText(json.getData().get(0).get("main_services"));
			t2.setText(json.getData().get(0).get("phone"));
			t3.setText(json.getData().get(0).get("address"));
			BitmapUtils bitmapUtils = new BitmapUtils(DetileAty.this);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// RGB_565 stores two bytes per pixel instead of four, halving the picture's memory at
			// the cost of transparency.
			config.setBitmapConfig(Bitmap.Config.RGB_565);
			config.setAutoRotation(true);
			config.setLoadFailedDrawable(getResources().getDrawable(
					R.drawable.load_no));
			config.setLoadingDrawable(getResources().getDrawable(
					R.drawable.loading_image));
			// With both caches off, the picture is downloaded again each time the handler runs; at
			// most two loads run at once.
			bitmapUtils.configDiskCacheEnabled(false);
			bitmapUtils.configMemoryCacheEnabled(false);
			bitmapUtils.configThreadPoolSize(2);
			bitmapUtils.display(imageView,
					json.getData().get(0).get("pic"), config);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}

		return super.onKeyDown(keyCode, event);
	}
}
