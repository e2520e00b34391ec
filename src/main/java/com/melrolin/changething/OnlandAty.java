/*
 * Login screen that checks an 18-character account and a 6 to 18 character password, posts them,
 * and routes the outcome through handler. The HTTP callbacks only build a Message carrying a
 * result code. handler then, on the main thread, either stores the credentials and the returned
 * JsonBean or clears AppStore.account and ChangeAppliction.user, and in every case dismisses the
 * waiting dialog. SPUtils keys hold the last login (ACCOUNT, PASSWORD), a password per account,
 * and a three-slot account history num0 to num2 that drowlist shows as a drop-down. Two
 * PopupWindows are created lazily and reused, and showPwd reveals the password for two seconds
 * through a worker thread and handler1.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.contant.AppStore;
import com.melrolin.changething.dialog.WaittingDiaglog;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.SPUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class OnlandAty extends Activity implements OnClickListener {
	/**
	 * Message.what codes that the HTTP callbacks send to handler; each one selects a single branch
	 * of handleMessage.
	 */
	private static final int LOGIN_SUCESS = 1;
	private static final int LOGIN_ERROR = 2;

	private static final int JSON_ERROR = 3;
	private static final int SERVICE_ERROR = 4;

	private Button loginBtn;
	private EditText accountEt;
	private EditText pawEt;
	private ImageView ImageSelectNo;
	private ImageView ImageLookPwd;
	private TextView forgetPwd;// 忘记密码
	/**
	 * account and paw are loaded from SPUtils in onResume and replaced with the trimmed field text
	 * when the server accepts a login; handler then saves them under ACCOUNT and PASSWORD.
	 */
	private String account;
	private String paw;
	/**
	 * Created during activity construction on the main thread, so handleMessage can change views
	 * and finish the activity even though the post callbacks are the senders.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCESS:
				T.maketext(OnlandAty.this.getApplicationContext(),
						((JsonBean) msg.obj).getMsg(), Toast.LENGTH_SHORT);
				// saveUser runs first, so the typed account is compared with the history before
				// any other key is written.
				saveUser();
				// Stores the password under a key equal to the account text; drowlist reads it
				// back when that history entry is picked.
				SPUtils.put(OnlandAty.this.getApplicationContext(),
						accountEt.getText().toString(), pawEt.getText()
								.toString());
				SPUtils.put(OnlandAty.this.getApplicationContext(), "ACCOUNT",
						account);
				SPUtils.put(OnlandAty.this.getApplicationContext(), "PASSWORD",
						paw);
				// Every failure branch below sets ChangeAppliction.user back to null, so it holds
				// a bean only after an accepted login.
				ChangeAppliction.user = (JsonBean) msg.obj;
				finish();
				overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
				break;
			case LOGIN_ERROR:
				AppStore.account = null;
				ChangeAppliction.user = null;
				T.maketext(OnlandAty.this.getApplicationContext(),
						((JsonBean) msg.obj).getMsg(), Toast.LENGTH_SHORT);
				
				break;
			case JSON_ERROR:

				AppStore.account = null;
				ChangeAppliction.user = null;
				T.maketext(OnlandAty.this.getApplicationContext(),
						"json解析出错", Toast.LENGTH_SHORT);
				break;
			case SERVICE_ERROR:
				AppStore.account = null;
				ChangeAppliction.user = null;
				T.maketext(OnlandAty.this.getApplicationContext(),
						"服务器出错了", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			// diaglog is assigned in onland right after the post is issued, and every message this
			// handler receives comes from that post's callbacks.
			if (diaglog.isShowing()) {
				diaglog.dismiss();
			}

		}

	};
	WaittingDiaglog diaglog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onland);
		init();

	}

	protected void onResume() {
		super.onResume();
		// Refills both fields from the last accepted login each time the screen resumes; the
		// fields are overwritten only when both stored values are non-empty.
		account = (String) SPUtils.get(OnlandAty.this.getApplicationContext(),
				"ACCOUNT", "");
		paw = (String) SPUtils.get(OnlandAty.this.getApplicationContext(),
				"PASSWORD", "");
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(paw)) {
			accountEt.setText(account);
			pawEt.setText(paw);
		}
	}

	/**
	 * Keeps a three-slot account history with the newest entry in num0. If the typed account is in
	 * none of the three slots, num1 moves to num2, num0 moves to num1, and the account takes num0;
	 * an account already present leaves the order unchanged. For example, slots A, B, C and a
	 * login as D give D, A, B, and C is dropped. Setting count to 1 stops drowlist from resetting
	 * the slots.
	 */
	private void saveUser() {
		String s0 = (String) SPUtils.get(OnlandAty.this.getApplicationContext(),
				"num0", "");
		String s1 = (String) SPUtils.get(OnlandAty.this.getApplicationContext(),
				"num1", "");
		String s2 = (String) SPUtils.get(OnlandAty.this.getApplicationContext(),
				"num2", "");
		if (!accountEt.getText().toString().equals(s0)
				&& !accountEt.getText().toString().equals(s1)
				&& !accountEt.getText().toString().equals(s2)) {

			SPUtils.put(OnlandAty.this.getApplicationContext(), "num2",
					SPUtils.get(OnlandAty.this.getApplicationContext(),
							"num1", ""));
			SPUtils.put(OnlandAty.this.getApplicationContext(), "num1",
					SPUtils.get(OnlandAty.this.getApplicationContext(),
							"num0", ""));
			SPUtils.put(OnlandAty.this.getApplicationContext(), "num0",
					accountEt.getText().toString());
			SPUtils.put(OnlandAty.this.getApplicationContext(), "count", 1);

		}

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		accountEt = (EditText) findViewById(R.id.accountEt);
		pawEt = (EditText) findViewById(R.id.pawEt);
		ImageSelectNo = (ImageView) findViewById(R.id.ImageSelectNo);
		ImageLookPwd = (ImageView) findViewById(R.id.ImageLookPwd);
		forgetPwd = (TextView) findViewById(R.id.findpwdTv);
		// Builds the forgot-password panel once and reuses it afterwards. Each click shows the
		// panel at the bottom of the tapped view's parent and greys that parent; the panel's
		// button2 dismisses it and sets the parent back to white.
		forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				T.maketext(OnlandAty.this, "22222", Toast.LENGTH_SHORT);
				L.e("------------------");
				if (popupWindow == null) {
					View v1 = getLayoutInflater().inflate(
							R.layout.dialog_findpwd, null);
					v1.findViewById(R.id.button2).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View view1) {
									popupWindow.dismiss();
									((View) view.getParent())
											.setBackgroundColor(Color.WHITE);
								}
							});
					v1.findViewById(R.id.button1).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View view1) {
									Intent i = new Intent(OnlandAty.this,
											FindPwdAty.class);
									startActivity(i);
									overridePendingTransition(
											R.anim.aty_zoomin,
											R.anim.aty_zoomout);
								}
							});
					// The parent's width is read at click time, after layout, and the height comes
					// from the x500 dimension.
					popupWindow = new PopupWindow(v1, ((View) view
							.getParent()).getWidth(), (int) getResources()
							.getDimension(R.dimen.x500));

				}
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAtLocation((View) view.getParent(),
						Gravity.BOTTOM, 0, 0);
				popupWindow.setFocusable(true);
				((View) view.getParent()).setBackgroundColor(Color.argb(240,
						240, 240, 240));
			}
		});
		// The activity's own onClick handles these views. The two text fields are registered only
		// so that tapping them reaches the popup-closing code at the end of onClick.
		loginBtn.setOnClickListener(this);
		ImageSelectNo.setOnClickListener(this);
		ImageLookPwd.setOnClickListener(this);
		accountEt.setOnClickListener(this);
		pawEt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// After a login or a password-visibility tap, or a tap on either text field, both popups
		// are closed. The history icon returns early, so the drop-down it just toggled stays as
		// drowlist left it.
		switch (v.getId()) {
		case R.id.loginBtn:
			onland();
			break;

		case R.id.ImageSelectNo:
			drowlist();
			return;
		case R.id.ImageLookPwd:
			showPwd();
			break;
		default:
			break;
		}
		if (popupWindow1 != null && popupWindow1.isShowing()) {
			popupWindow1.dismiss();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
    /**
     * Reveals the password for two seconds. The worker sends handler1 a message while isshow is
     * true, sleeps, clears isshow, and sends again so that handler1 restores the masked type. Taps
     * are ignored while isshow is true, so only one worker runs at a time.
     */
    private void showPwd(){
	
		if (!isshow) {
			isshow = true;
			new Thread() {

				public void run() {
					handler1.sendEmptyMessage(0);
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isshow = false;
					handler1.sendEmptyMessage(0);
				};

			}.start();
		}

    }
	/**
	 * Written by the main thread and by the worker in showPwd, and read by handler1; this is why
	 * it is volatile.
	 */
	volatile boolean isshow = false;
	PopupWindow popupWindow;
	PopupWindow popupWindow1;

	/**
	 * Builds the history drop-down from num0 to num2 as they stand on the first call, then reuses
	 * that same popup on later calls.
	 */
	private void drowlist() {
		if (popupWindow1 == null) {
			LinearLayout layout = new LinearLayout(this);
			int count = (int) SPUtils
					.get(OnlandAty.this, "count", 0);
			// A count of 0 means the history keys were never set up, so all three slots are
			// written empty and count is set to 1.
			if (count == 0) {

				SPUtils.put(OnlandAty.this, "num0", "");
				SPUtils.put(OnlandAty.this, "num1", "");
				SPUtils.put(OnlandAty.this, "num2", "");
				SPUtils.put(OnlandAty.this, "count", 1);

			}
			LinearLayout.LayoutParams LP_WW1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);

			layout.setBackgroundColor(Color.WHITE);
			layout.setLayoutParams(LP_WW1);

			// Empty slots are skipped, so the list holds zero to three entries in num0, num1, num2
			// order.
			for (int i = 0; i < 3; i++) {
				final String s = (String) SPUtils.get(OnlandAty.this, "num"
						+ i, "");

				if (s.equals("") || s == null) {
					continue;
				}
				TextView textView = new TextView(this);

				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				par.setMargins((int) getResources().getDimension(R.dimen.x30),
						(int) getResources().getDimension(R.dimen.x10),
						(int) getResources().getDimension(R.dimen.x30),
						(int) getResources().getDimension(R.dimen.x10));

				textView.setText(s);
				// getTextSize returns pixels, while setTextSize(float) takes scaled pixels; for
				// example, a 48 px field gives 16.
				textView.setTextSize(accountEt.getTextSize() / 3);
				textView.setTextColor(accountEt.getTextColors());
				textView.setGravity(Gravity.LEFT);
				textView.setLayoutParams(par);
				textView.setOnClickListener(new OnClickListener() {

					public void onClick(View view) {
						final TextView v = (TextView) view;
						accountEt.setText(v.getText());
						// Fills the account with the picked entry and the password with the value
						// stored under that account's key, or empty text if no value was saved.
						pawEt.setText("" + SPUtils.get(OnlandAty.this, (String)v.getText(), ""));
						popupWindow1.dismiss();
					}
				});
				layout.addView(textView);

			}
			// The popup has a fixed size: the width of the account field and twice its height.
			popupWindow1 = new PopupWindow(layout, accountEt.getWidth(),
					accountEt.getHeight() * 2);
		}

		// Each tap on the history icon toggles the drop-down below the account field.
		if (popupWindow1.isShowing()) {
			popupWindow1.dismiss();
		} else {
			popupWindow1.showAsDropDown(accountEt, 0, 0);
		}
	}

	/**
	 * Applies isshow to the password field: the visible-password type and eye_blue while it is
	 * true, the masked type and eye otherwise. Created on the main thread, so the worker in
	 * showPwd can trigger these view changes.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isshow) {
				pawEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				ImageLookPwd.setImageResource(R.drawable.eye_blue);
			} else {
				pawEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				ImageLookPwd.setImageResource(R.drawable.eye);
			}
		};

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the zoom-close animation, then still returns the result of the default key
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登陆操作
	 */
	private void onland() {

		// The checks run in order and stop at the first failure. An empty account or password
		// shakes that field; then the trimmed account must be exactly 18 characters and the
		// password 6 to 18. For example, a 17-character account is rejected with a message before
		// the password length is checked.
		if (TextUtils.isEmpty(accountEt.getText().toString().trim())) {

			AnimationHelper.shakeAnimation(accountEt);

		} else if (TextUtils.isEmpty(pawEt.getText().toString().trim())) {
			AnimationHelper.shakeAnimation(pawEt);
		} else if (accountEt.getText().toString().trim().length() != 18) {
			T.maketext(OnlandAty.this.getApplicationContext(),
					"账号为身份证号，长度18位！", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(pawEt.getText().toString().trim())
				|| pawEt.getText().toString().trim().length() < 6
				|| pawEt.getText().toString().trim().length() > 18) {
			T.maketext(OnlandAty.this.getApplicationContext(),
					"密码长度为6~18个字符", Toast.LENGTH_SHORT);
		} else {

			// Both the device's ANDROID_ID and the trimmed password pass through Encrypt.getMd
			// before they are sent; the account is sent as plain trimmed text.
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			RequestParams params = HttpRequestParamsUtil.getParams("api/login");
			params.put("account_number", accountEt.getText().toString().trim());
			params.put("password",
					Encrypt.getMd(pawEt.getText().toString().trim()));
			params.put("device", Encrypt.getMd(androidId));
			String url = "http://www.barter.example/barter/api.php/api/login";
			Log.e("登录", "登录 url " + url);
			AsyncHttpServiceHelper.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								JsonBean json = JsonUtils
										.getMessage(new String(responseBody));
								Log.e("----", "" + json.getData());
								Message mse = new Message();
								// The trimmed fields are copied into account and paw here, before
								// handler saves them, so the values persisted are the ones that
								// were sent.
								if ("200".equals(json.getCode())) {
									account = accountEt.getText().toString()
											.trim();
									paw = pawEt.getText().toString().trim();
									mse.what = LOGIN_SUCESS;
								} else {
									mse.what = LOGIN_ERROR;

								}
								mse.obj = json;
								handler.sendMessage(mse);
							} catch (Exception e) {
								e.printStackTrace();
								// Any parsing failure, including one from a null body, becomes
								// JSON_ERROR, which clears the stored user just as a rejected
								// login does.
								handler.sendEmptyMessage(JSON_ERROR);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// Transport failures send SERVICE_ERROR after the library's own
							// onFailure has run.
							handler.sendEmptyMessage(SERVICE_ERROR);

						}
					});
			// The dialog is created after the post is issued, and handler dismisses it whatever
			// the outcome.
			diaglog = new WaittingDiaglog(this);
			diaglog.show();
		}

	}
}
