/*
 * Lets a logged-in user change their password by entering the old and new passwords on a reused
 * password layout. initView relabels the first field for the old password and hides the parts of
 * the layout this screen does not use. The eye icon reveals the new password for two seconds on a
 * worker thread, with the isshow flag shared between threads. The submit button checks that both
 * fields are filled and posts the account number and both transformed passwords. A "200" reply
 * closes the screen; any other reply shows the server's message.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 重置密码页
 */
public class AmendPwdAty extends Activity implements View.OnClickListener {
	ImageView ImageLookPwd;

	/**
	 * et_account takes the old password, not an account; initView sets its hint and label to
	 * match.
	 */
	EditText et_account,et_new_paw;// 旧密码、新密码

	Button loginBtn;

	PopupWindow pop;

	TextView tv_,tv_worm;
	
	LinearLayout ll_verift;

	/**
	 * Set on the UI thread and cleared on the reveal worker thread, so it is volatile. While it is
	 * true, further eye taps do nothing, so only one reveal runs at a time.
	 */
	volatile boolean isshow = false;// 判断是否显示密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initTile();
		initView();
		addListener();
	}

	/**
	 * 加载顶部栏
	 */
	private void initTile() {

		/** 返回 */
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("重置密码");
		imageLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		et_account = (EditText) findViewById(R.id.et_account);//旧密码
		et_new_paw=(EditText) findViewById(R.id.et_new_paw);//新密码
		ll_verift=(LinearLayout) findViewById(R.id.ll_verift);//验证码
		// The verification-code row and tv_ are hidden so that only the old- and new-password
		// fields remain on this screen.
		ll_verift.setVisibility(View.GONE);
		ImageLookPwd = (ImageView) findViewById(R.id.ImageLookPwd);
		tv_=(TextView) findViewById(R.id.tv_);
		tv_.setVisibility(View.GONE);
		tv_worm=(TextView) findViewById(R.id.tv_worm);//旧密码提示
		tv_worm.setText("旧密码");
		et_account.setHint("请输入旧密码");
		
		loginBtn = (Button) findViewById(R.id.loginBtn);
	}

	private void addListener() {
		loginBtn.setOnClickListener(this);
		ImageLookPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageLookPwd:// 眼睛图片，控制密码显示隐藏
			if (!isshow) {
				isshow = true;
				// 显示新密码两秒后再隐藏
				new Thread() {
					public void run() {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isshow) {
									et_new_paw
											.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								} else {
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
							}
						});
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Cleared before the second post so that runnable takes the masking branch
						// and the new password is hidden again.
						isshow = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isshow) {
									et_new_paw
											.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								} else {
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
							}
						});
					}
				}.start();
			}

			break;
		case R.id.loginBtn:// 修改密码

			// The old password is checked before the new one. The first empty field is shaken and
			// nothing is sent.
			if (et_account.getText().toString() != null && !et_account.getText().toString().equals("")) {
				if(et_new_paw.getText().toString() != null&&!et_new_paw.getText().toString().equals("")){
				RequestParams params = HttpRequestParamsUtil
						.getParams("api/modpassword");
				// Reads the first data row of ChangeAppliction.user, so a logged-in user must
				// already be loaded.
				params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
				
				// Both passwords are trimmed and passed through Encrypt.getMd before they are
				// sent.
				params.put("password", Encrypt.getMd(et_account.getText().toString().trim()));//旧密码
				params.put("newpassword", Encrypt.getMd(et_new_paw.getText().toString().trim()));//新密码
				
				String url = "http://www.barter-api.example/barter/api.php/api/modpassword";
				Log.e("重置密码", "重置密码 url " + url);
				AsyncHttpServiceHelper.post(url, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								final JsonBean json = JsonUtils
										.getMessage(new String(responseBody));
								L.e("重置密码返回：" + json);
								// Only code "200" closes the screen. Any other code shows
								// json.getMsg() and keeps the typed passwords so the user can
								// retry.
								if (("200").equals(json.getCode())) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											T.maketext(
													getApplicationContext(),
													json.getMsg(),
													Toast.LENGTH_SHORT);
											finish();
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
				}else{
					AnimationHelper.shakeAnimation(et_new_paw);
				}
			} else {
				AnimationHelper.shakeAnimation(et_account);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same zoom-close animation as the title-bar back button, then still
		// passes the key to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}
}
