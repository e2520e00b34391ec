/*
 * Shows the commission explanation text. onCreate sets the title and then posts to
 * business/getcommission_illustrate with only the parameters HttpRequestParamsUtil.getParams
 * builds. A "200" code puts the first data record's "content" into tv_explanin; any other code
 * passes the server's msg to T.maketext. Unlike CommissionAty, the request is sent from onCreate,
 * so the text loads once per instance.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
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

public class CommissionExplainAty extends Activity{
	
	TextView tv_explanin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_commission_explain);
		initTile();
		// initView must run before initData because the response handler writes into tv_explanin.
		initView();
		initData();
	}

	private void initTile() {
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("佣金说明");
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
		tv_explanin = (TextView) findViewById(R.id.tv_explanin);
	}

	/**
	 * 获取佣金说明
	 */
	private void initData() {
		try {
			String faction = "business/getcommission_illustrate";
			RequestParams params = HttpRequestParamsUtil.getParams(faction);
			String url = "http://www.barter-api.example/barter/api.php/" + faction;
			Log.e("获取佣金说明", "获取佣金说明 url " + url + "  params " + params);
			AsyncHttpServiceHelper.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							final JsonBean json = JsonUtils
									.getMessage(new String(responseBody));
							// Comparing from the literal keeps a null code on the else path.
							if ("200".equals(json.getCode())) {
								// The text is set inside runOnUiThread so the view is only touched
								// on the main thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_explanin.setText(json
												.getData().get(0).get("content"));
									}
								});

							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										T.maketext(
												getApplicationContext(),
												json.getMsg(),
												Toast.LENGTH_SHORT);
									}
								});

							}
						}
					});
		} catch (Exception e) {
			// This catches failures while building or posting the request; no onFailure is
			// overridden, so a failed response shows nothing here.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the zoom-close animation, matching the title bar's back control.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
