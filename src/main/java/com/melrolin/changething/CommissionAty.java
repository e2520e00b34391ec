/*
 * Shows the user's commission balance. onStart posts the signed-in user's id and account number to
 * business/getcommission. On a "200" code, the first data record's "account" value goes into
 * textView3; any other code passes the server's msg to T.maketext. Because the request is sent
 * from onStart, the balance is fetched again each time the screen becomes visible, including after
 * returning from PayAty. textView2 and lin share one onClick that opens CommissionExplainAty or
 * PayAty.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CommissionAty extends Activity implements OnClickListener {

	TextView textView2, textView3;
	LinearLayout lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTile and initView, since both look up views by id in
		// it.
		setContentView(R.layout.aty_yongjin);
		initTile();
		initView();
		// addListener depends on initView having already assigned textView2; calling it earlier
		// would pass a null field.
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initTile() {
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("佣金");
		imageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The close animation is set right after finish so the exit uses the zoom-close
				// pair rather than the default transition.
				overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
			}
		});
	}

	private void initView() {
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.setOnClickListener(this);
	}

	private void addListener() {
		textView2.setOnClickListener(this);
	}

	/**
	 * 获取账户佣金余额
	 */
	private void initData() {
		try {
			String faction = "business/getcommission";
			RequestParams params = HttpRequestParamsUtil.getParams(faction);
			// Both values come from the first record of the cached user data and go under the keys
			// uid and account_number.
			params.put("uid",
					ChangeAppliction.user.getData().get(0).get("id"));
			params.put("account_number",
					ChangeAppliction.user.getData().get(0)
							.get("account_number"));
			String url = "http://www.barter-api.example/barter/api.php/" + faction;
			Log.e("获取账户佣金余额", "获取账户佣金余额 url " + url + "  params " + params);
			AsyncHttpServiceHelper.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							final JsonBean json = JsonUtils
									.getMessage(new String(responseBody));
							// Calling equals on the literal means a null code takes the else
							// branch instead of throwing.
							if ("200".equals(json.getCode())) {
								// The balance is set through runOnUiThread so the view is changed
								// on the main thread, whichever thread delivers the response.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										textView3.setText(json
												.getData().get(0).get("account"));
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
			// Only exceptions raised while building and posting the request reach here, for
			// example when no user data is cached.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same zoom-close animation as the title bar's back control; super is
		// still called afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both clickable views; any other id is ignored.
		switch (v.getId()) {
		case R.id.textView2:
			startActivity(new Intent(CommissionAty.this,
					CommissionExplainAty.class));
			overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
			break;
		case R.id.lin:
			startActivity(new Intent(CommissionAty.this, PayAty.class));
			overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
			break;

		default:
			break;
		}
	}
}
