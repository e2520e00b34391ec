/*
 * A transfer confirmation screen that shows the recipient passed in the launching intent and takes
 * an amount and a remark. It gathers a six-digit payment password on an on-screen keypad in a
 * popup before posting the transfer. onCreate runs an asynchronous check that stores whether a
 * payment password exists in the shared ChangeAppliction.issetpassword flag, and the submit button
 * reads that flag. The popup's digit keys, delete key, OK and Cancel share the count and password
 * fields. Every way of closing the popup resets those fields so the next popup starts empty.
 */
package com.melrolin.changething;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TranstAtyNext extends Activity implements OnClickListener {

	/**
	 * Submit button; a tap either sends the user to set a payment password or opens the keypad
	 * popup.
	 */
	Button loginBtn;
	private Button b1;
	private Button b2;
	private Button b3;
	private Button b4;
	private Button b5;
	private Button b6;
	private Button b7;
	private Button b8;
	private Button b9;
	private Button b10;
	private Button back;
	private Button p1;
	private Button p2;
	private Button p3;
	private Button p4;
	private Button p5;
	private Button p6;
	/**
	 * Holds the six masked display slots; slot i shows "*" once digit i has been entered.
	 */
	private Button[] btPwdlist;
	private Button ok;
	private Button cancel;
	/**
	 * Number of digits entered so far, from 0 to 6; it is also the index where the next digit
	 * goes.
	 */
	int count = 0;
	/**
	 * Entered digits, one string per slot; null whenever no popup is open.
	 */
	String[] password;
	/**
	 * Recipient record from the intent; only the first entry of getData() is read.
	 */
	JsonBean sToMessage;
	TextView textName;
	TextView textNo;
	ImageView MyHead;
	PopupWindow pop;
	EditText money;
	EditText message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transfer_accounts_next);
		// The intent must carry a JsonBean under "num" with at least one data entry, or the log
		// line and initView fail.
		sToMessage = (JsonBean) getIntent().getSerializableExtra("num");
		Log.e("sllsllslsl", sToMessage.getData() + "----");
		initTitle();
		initView();
		checkIsSetPwd();
	}

	/**
	 * 判断是否设置过交易密码
	 */
	private void checkIsSetPwd() {
		RequestParams params = HttpRequestParamsUtil
				.getParams("wallet/gainwalletpwd");
		// Identifies the logged-in user by the first entry of the shared user record.
		params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
		params.put("account_number", ChangeAppliction.user.getData().get(0)
				.get("account_number"));
		String url = "http://www.app-server.example/barter/api.php/wallet/gainwalletpwd";
		Log.e("判断是否设置过支付密码", "判断是否设置过支付密码 url " + url + "  params " + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						JsonBean json = JsonUtils
								.getMessage(new String(responseBody));
						// Only a "200" reply updates the flag; on any other code or a network
						// failure the flag keeps its earlier value.
						if ("200".equals(json.getCode())) {
							// A settingpwd value of "2" means a password is set; any other value
							// clears the flag.
							if (json.getData().get(0).get("settingpwd")
									.equals("2")) {
								ChangeAppliction.issetpassword = true;
							} else {
								ChangeAppliction.issetpassword = false;
							}
						}
					}

				});
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("转账");
		imageLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TranstAtyNext.this.finish();
				TranstAtyNext.this.overridePendingTransition(
						R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
			}
		});
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		// The request in checkIsSetPwd is asynchronous, so a tap before its reply arrives reads
		// whatever value the flag already held.
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ChangeAppliction.issetpassword) {
					T.maketext(TranstAtyNext.this, "你还未设置过支付密码，请设置",
							Toast.LENGTH_SHORT);
					Intent i = new Intent(TranstAtyNext.this,
							FindPayPwdAty.class);
					startActivity(i);
				} else {
					// The pop == null guard stops a second tap from stacking another popup over an
					// open one.
					if (pop == null) {
						CheckPaypassword(v);
					}
				}
			}
		});

		textName = (TextView) findViewById(R.id.textName);
		textNo = (TextView) findViewById(R.id.textNo);
		money = (EditText) findViewById(R.id.textMoney);
		message = (EditText) findViewById(R.id.tranMoney);
		MyHead = (ImageView) findViewById(R.id.MyHead);
		textName.setText(sToMessage.getData().get(0).get("nickname"));
		textNo.setText(sToMessage.getData().get(0).get("account_number"));
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565, a 100x100 size cap, disk-only caching and two loader threads keep the avatar
		// cheap to decode and hold.
		bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bitmapDisplayConfig.setAutoRotation(true);
		bitmapDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.user_head));
		bitmapDisplayConfig.setLoadingDrawable(getResources().getDrawable(
				R.drawable.user_head));
		bitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(100, 100));
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configThreadPoolSize(2);
		bitmapUtils.display(MyHead, sToMessage.getData().get(0)
				.get("user_pic"), bitmapDisplayConfig);
	}

	/**
	 * Shared handler for the ten digit keys: it stores the key's label in the next slot and masks
	 * that slot on screen.
	 */
	@Override
	public void onClick(View v) {
		Button s = (Button) v;
		// A seventh press is ignored, so at most six digits are stored.
		if (count < password.length) {
			password[count] = s.getText().toString().trim();
			btPwdlist[count].setText("*");
			count++;
		}
		L.e("_-------");
	}

	/**
	 * Builds and shows the keypad popup. The return value is always false and the caller ignores
	 * it.
	 */
	private boolean CheckPaypassword(View v) {
		DisplayMetrics dm = new DisplayMetrics();
		TranstAtyNext.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		View popview = getLayoutInflater().inflate(R.layout.pop_pay, null);
		// The popup is full screen width and three-sevenths of screen height; a 1920-pixel-high
		// screen gives 5760 / 7 = 822 pixels. Multiplying first avoids truncating 3/7 to zero.
		pop = new PopupWindow(popview, dm.widthPixels, (dm.heightPixels * 3) / 7);
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		// Resets the digit state however the popup closes, which includes paths other than the OK
		// and Cancel buttons.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				count = 0;
				password = null;
				pop = null;
			}
		});

		btPwdlist = new Button[6];
		p1 = (Button) popview.findViewById(R.id.pwd_1);
		p2 = (Button) popview.findViewById(R.id.pwd_2);
		p3 = (Button) popview.findViewById(R.id.pwd_3);
		p4 = (Button) popview.findViewById(R.id.pwd_4);
		p5 = (Button) popview.findViewById(R.id.pwd_5);
		p6 = (Button) popview.findViewById(R.id.pwd_6);

		b1 = (Button) popview.findViewById(R.id.text_1);
		b2 = (Button) popview.findViewById(R.id.text_2);
		b3 = (Button) popview.findViewById(R.id.text_3);
		b4 = (Button) popview.findViewById(R.id.text_4);
		b5 = (Button) popview.findViewById(R.id.text_5);
		b6 = (Button) popview.findViewById(R.id.text_6);
		b7 = (Button) popview.findViewById(R.id.text_7);
		b8 = (Button) popview.findViewById(R.id.text_8);
		b9 = (Button) popview.findViewById(R.id.text_9);
		b10 = (Button) popview.findViewById(R.id.text_0);
		btPwdlist[0] = p1;
		btPwdlist[1] = p2;
		btPwdlist[2] = p3;
		btPwdlist[3] = p4;
		btPwdlist[4] = p5;
		btPwdlist[5] = p6;

		b1.setOnClickListener(TranstAtyNext.this);
		b2.setOnClickListener(TranstAtyNext.this);
		b3.setOnClickListener(TranstAtyNext.this);
		b4.setOnClickListener(TranstAtyNext.this);
		b5.setOnClickListener(TranstAtyNext.this);
		b6.setOnClickListener(TranstAtyNext.this);
		b7.setOnClickListener(TranstAtyNext.this);
		b8.setOnClickListener(TranstAtyNext.this);
		b9.setOnClickListener(TranstAtyNext.this);
		b10.setOnClickListener(TranstAtyNext.this);

		ok = (Button) popview.findViewById(R.id.bt_ok);
		cancel = (Button) popview.findViewById(R.id.tv_cancel);
		back = (Button) popview.findViewById(R.id.text_back);

		password = new String[6];
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK does nothing until all six digits are in.
				if (count == 6) {
					String temp = "";
					// Joins the digits in entry order, so presses 1,2,3,4,5,6 give "123456". This
					// must happen before password is cleared below.
					for (int i = 0; i < password.length; i++) {
						temp += password[i];
					}
					// The state is cleared and the popup closed before the request goes out, so a
					// failed transfer needs a fresh popup and a full re-entry.
					count = 0;
					password = null;
					pop.dismiss();
					pop = null;
					transfer(temp);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count = 0;
				password = null;
				pop.dismiss();
				pop = null;
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete steps count back first, so it clears the most recent digit; with nothing
				// entered it does nothing.
				if (count > 0) {
					count--;
					password[count] = null;
					btPwdlist[count].setText("");
				}
			}
		});

		// Anchors the popup to the window through the clicked button's grandparent view, docked
		// bottom-centre.
		pop.showAtLocation((View) v.getParent().getParent(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		return false;
	}

	/**
	 * Posts the transfer: sender account number and id from the logged-in user, the recipient's
	 * account number, the typed amount and remark, and the result of Encrypt.getMd applied to the
	 * six-digit string.
	 */
	protected void transfer(String pay) {
		RequestParams params = HttpRequestParamsUtil
				.getParams("wallet/transfer_accounts");
		params.put("account_numbering", ChangeAppliction.user.getData().get(0)
				.get("account_number"));
		params.put("uiding", ChangeAppliction.user.getData().get(0).get("id"));
		params.put("account_numbered", sToMessage.getData().get(0)
				.get("account_number"));
		// The amount is sent as typed, with no parsing or range check here.
		params.put("account", "" + money.getText().toString());
		params.put("password", Encrypt.getMd(pay));
		params.put("remark", "" + message.getText().toString());
		String url = "http://www.app-server.example/barter/api.php/wallet/transfer_accounts";
		Log.e("转账", "转账 url " + url);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						T.maketext(TranstAtyNext.this, "转账执行中...", Toast.LENGTH_SHORT);
						super.onStart();
					}

					@Override
					@SuppressLint("ShowToast")
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JsonBean json = JsonUtils
									.getMessage(new String(responseBody));
							Log.e("----", "" + json.getData());
							L.e("----" + json.getCode());
							// On "200" the screen closes with the zoom-close animation. Otherwise
							// the server's msg is shown and the user stays to retry.
							if ("200".equals(json.getCode())) {
								TranstAtyNext.this.finish();
								TranstAtyNext.this.overridePendingTransition(
										R.anim.aty_zoomclosein,
										R.anim.aty_zoomcloseout);
							} else {
								Log.e("way", json.getMsg());
								T.maketext(TranstAtyNext.this,json.getMsg(), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							T.maketext(TranstAtyNext.this, "信息有误", Toast.LENGTH_SHORT);
						}
					}

					@Override
					@SuppressLint("ShowToast")
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport failures only show a toast; the popup is already closed and
						// the form stays filled.
						Toast.makeText(TranstAtyNext.this, "网络异常", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same zoom-close animation the title bar uses, then still
		// passes the key to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}
}
