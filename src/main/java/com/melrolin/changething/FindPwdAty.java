/*
 * Resets the login password for an account the user types in. One button asks the server to send
 * an SMS code to that account, and another submits the account, the hashed new password and the
 * code. Tapping the eye icon shows the new password in clear text for about two seconds. The
 * isshow flag tracks this and is shared between the UI thread and a short-lived worker thread.
 * onCreate runs initTile, initView and then addListener, because the listeners need the views that
 * initView finds. Replies are parsed into a JsonBean, "200" means success, and UI updates are
 * posted with runOnUiThread.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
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

import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.ClickSmsBtn;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FindPwdAty extends Activity implements OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initTile();
		initView();
		addListener();
	}

	private void initTile()
	{
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("找回密码");
		imageLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
			}
		});
	}

	/**
	 * initView fills these: the account, the new password, the SMS code, the eye icon, the
	 * send-code button and the submit button.
	 */
	EditText	et_account;
	EditText	et_new_paw;
	EditText	et_verift;
	ImageView	ImageLookPwd;
	Button		bt_checking;
	Button		loginBtn;

	private void initView()
	{
		et_account = (EditText) findViewById(R.id.et_account);
		et_new_paw = (EditText) findViewById(R.id.et_new_paw);
		ImageLookPwd = (ImageView) findViewById(R.id.ImageLookPwd);
		et_verift = (EditText) findViewById(R.id.et_verift);
		bt_checking = (Button) findViewById(R.id.bt_checking);
		loginBtn = (Button) findViewById(R.id.loginBtn);
	}

	private void addListener()
	{
		bt_checking.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		ImageLookPwd.setOnClickListener(this);
	}

	PopupWindow	pop;
	/**
	 * isshow is volatile because the worker thread writes it and the UI runnables read it. While
	 * it is true, the password is shown in clear text.
	 */
	volatile boolean	isshow	= false;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		// 眼睛
		case R.id.ImageLookPwd:
			// Taps while the password is already visible are ignored, so only one reveal thread
			// runs at a time.
			if (!isshow)
			{
				isshow = true;
				new Thread(){
					public void run()
					{
						// This first runnable normally sees isshow still true. It switches the
						// field to visible-password input and shows the blue eye.
						runOnUiThread(new Runnable(){
							public void run()
							{
								if (isshow)
								{
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
									ImageLookPwd.setImageResource(R.drawable.eye_blue);
								}
								else
								{
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
									ImageLookPwd.setImageResource(R.drawable.eye);
								}
							}
						});
						try
						{
							// The 2000 ms wait runs on the worker thread, so the screen stays
							// responsive. If the wait is interrupted, execution falls through and
							// the field is still re-masked.
							sleep(2000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						// The flag is cleared before the second runnable is posted, so that
						// runnable takes the else branch and restores masked input and the plain
						// eye.
						isshow = false;
						runOnUiThread(new Runnable(){
							public void run()
							{
								if (isshow)
								{
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
									ImageLookPwd.setImageResource(R.drawable.eye_blue);
								}
								else
								{
									et_new_paw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
									ImageLookPwd.setImageResource(R.drawable.eye);
								}
							}
						});
					}
				}.start();
			}

			break;
		case R.id.bt_checking:
			// An empty account shakes the field, and neither the SMS button handling nor the
			// request starts.
			if (et_account.getText().toString() == null || (et_account.getText().toString().equals("")))
			{
				AnimationHelper.shakeAnimation(et_account);
				break;
			}
			try
			{
				RequestParams params = HttpRequestParamsUtil.getParams("api/findlogincode");
				// The account is taken from the typed field rather than from a stored user, so
				// this flow needs no signed-in session.
				params.put("account_number", et_account.getText().toString().trim());
				String url = "http://www.service-host.example/barter/api.php/api/findlogincode";
				Log.e("获取验证码", "获取验证码 url " + url + "  params " + params);
				// ClickSmsBtn is called before the post, so the button reacts even if the request
				// fails. Exceptions thrown while building the request are only printed.
				ClickSmsBtn.clickGetSms(FindPwdAty.this, bt_checking);
				AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						super.onSuccess(statusCode, headers, responseBody);
						final JsonBean json = JsonUtils.getMessage(new String(responseBody));
						if ("200".equals(json.getCode()))
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									T.maketext(getApplicationContext(), "验证码已发送请注意查收", Toast.LENGTH_SHORT);
								}
							});
						}
						else
						{
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									T.maketext(getApplicationContext(), json.getMsg(), Toast.LENGTH_SHORT);
								}
							});
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.loginBtn:
			// The checks stop at the first empty field, shaking the account, then the new
			// password, then the code. No length or repeat check is made on this screen.
			if (et_account.getText().toString() == null || (et_account.getText().toString().equals("")))
			{
				AnimationHelper.shakeAnimation(et_account);
				break;
			}
			if (et_new_paw.getText().toString() == null || (et_new_paw.getText().toString().equals("")))
			{
				AnimationHelper.shakeAnimation(et_new_paw);
				break;
			}
			if (et_verift.getText().toString() == null || (et_verift.getText().toString().equals("")))
			{
				AnimationHelper.shakeAnimation(et_verift);
				break;
			}
			RequestParams params = HttpRequestParamsUtil.getParams("api/forgetpass");
			params.put("account_number", et_account.getText().toString().trim());
			// The new password goes through Encrypt.getMd before it is sent, while the account and
			// the code are sent trimmed.
			params.put("password", Encrypt.getMd(et_new_paw.getText().toString().trim()));
			params.put("code", et_verift.getText().toString().trim());
			String url = "http://www.service-host.example/barter/api.php/api/forgetpass";
			Log.e("忘记密码", "忘记密码 url " + url);
			AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					super.onSuccess(statusCode, headers, responseBody);
					final JsonBean json = JsonUtils.getMessage(new String(responseBody));
					// The parsed reply is logged through L before its code is checked.
					L.e("忘记密码返回："+json);
					// Success shows the server message and closes the screen. Any other code shows
					// the message and keeps the form open for another try.
					if ("200".equals(json.getCode()))
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								T.maketext(getApplicationContext(), json.getMsg(), Toast.LENGTH_SHORT);
								finish();
								overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
							}
						});
					}
					else
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								T.maketext(getApplicationContext(), json.getMsg(), Toast.LENGTH_SHORT);
							}
						});
					}
				}
			});
			break;
		}
	}

	/**
	 * Back closes the screen with the zoom-out transition, then the event goes on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}
}
