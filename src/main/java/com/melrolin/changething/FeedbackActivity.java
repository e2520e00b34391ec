/*
 * Collects a feedback message and submits it. The title bar's right control, labelled "保存" with
 * its icon hidden, checks that add_evaluate_content holds text after trimming. It then posts the
 * text with the signed-in user's id and account number to business/addfeedback. A "200" code
 * confirms through T.maketext and closes the screen with the zoom-close animation; any other code
 * passes the server's msg to T.maketext and leaves the text in place for another try.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

public class FeedbackActivity extends Activity {

	EditText add_evaluate_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTile();
		// initView running after initTile is fine because add_evaluate_content is only read when
		// the right control is clicked.
		initView();
	}

	private void initTile() {
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		LinearLayout ll_Right = (LinearLayout) findViewById(R.id.ll_Right);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		TextView textRight = (TextView) findViewById(R.id.textRight);
		ImageView imageRight = (ImageView) findViewById(R.id.imageRight);

		textTitle.setText("意见反馈");
		textRight.setText("保存");
		imageRight.setVisibility(View.GONE);
		imageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
			}
		});
		ll_Right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces or newlines is rejected the same way
				// as empty input.
				if (TextUtils.isEmpty(add_evaluate_content.getText().toString()
						.trim())) {
					T.maketext(getApplicationContext(),
							"您还没有输入意见哦！", Toast.LENGTH_SHORT);
				} else {
					String faction = "business/addfeedback";
					RequestParams params = HttpRequestParamsUtil
							.getParams(faction);
					// Both identifiers come from the first record of the cached user data, under
					// the same keys CommissionAty sends.
					params.put("uid",
							ChangeAppliction.user.getData().get(0)
									.get("id"));
					params.put("account_number",
							ChangeAppliction.user.getData().get(0)
									.get("account_number"));
					// The trimmed text is what gets sent, so leading and trailing whitespace never
					// reaches the server.
					params.put("content", add_evaluate_content.getText()
							.toString().trim());
					String url = "http://www.barter-api.example/barter/api.php/" + faction;
					Log.e("意见反馈", "意见反馈 url " + url + "  params " + params);
					// Nothing disables the control while a request is pending, so each tap that
					// passes the check posts its own request.
					AsyncHttpServiceHelper.post(url, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									super.onSuccess(statusCode, headers,
											responseBody);
									final JsonBean json = JsonUtils
											.getMessage(new String(responseBody));
									// Both outcomes touch the UI, including finish, so the whole
									// branch runs inside runOnUiThread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A null code falls to the else branch because equals
											// is called on the literal.
											if ("200".equals(json.getCode())) {
												T.maketext(
														FeedbackActivity.this,
														"已接受您的意见！", Toast.LENGTH_SHORT);
												finish();
												overridePendingTransition(
														R.anim.aty_zoomclosein,
														R.anim.aty_zoomcloseout);
											} else {
												T
														.maketext(
																FeedbackActivity.this,
																json.getMsg(),
																Toast.LENGTH_SHORT);
											}

										}
									});
								}
							});
				}
			}
		});
	}

	private void initView() {
		add_evaluate_content = (EditText) findViewById(R.id.add_evaluate_content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same zoom-close animation as the left title control.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}

		return super.onKeyDown(keyCode, event);
	}
}
