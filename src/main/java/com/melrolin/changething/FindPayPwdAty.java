/*
 * Lets a signed-in user reset the wallet payment password: one button asks the server to send an
 * SMS code, and another submits a new numeric password together with that code. onCreate must call
 * initView before addListener, because the listeners attach to the buttons that initView looks up.
 * Both requests read the account number from the first data entry of the user held on
 * ChangeAppliction, so that user must already be loaded when this screen opens. Replies are parsed
 * into a JsonBean, and only the code string "200" counts as success. Toasts and finish are posted
 * through runOnUiThread.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AnimationHelper;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.ClickSmsBtn;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FindPayPwdAty extends Activity implements OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		initTile();
		initView();
		addListener();
	}

	/**
	 * initView fills these fields: et_original holds the new password, et_affirm its repeat and
	 * et_checking the SMS code.
	 */
	LinearLayout					ll_new;
	EditText						et_original;
	EditText						et_affirm;
	Button							bt_confirm;
	TextView						tv_original;
	Button							bt_checking;
	EditText						et_checking;

	private void initView()
	{
		ll_new = (LinearLayout) findViewById(R.id.ll_new);
		// The shared password layout's ll_new block is hidden, so only the set, repeat and code
		// inputs remain visible.
		ll_new.setVisibility(View.GONE);
		tv_original = (TextView) findViewById(R.id.tv_original);
		tv_original.setText("设置密码");
		et_original = (EditText) findViewById(R.id.et_original);
		et_original.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Both password inputs accept digits only, are masked, and are capped at 6 characters by
		// this filter.
		et_original.setFilters(new InputFilter[] { new LengthFilter(6) });
		et_original.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_original.setHint("请设置支付密码");
		et_checking = (EditText) findViewById(R.id.et_checking);
		et_affirm = (EditText) findViewById(R.id.et_affirm);
		et_affirm.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_affirm.setFilters(new InputFilter[] { new LengthFilter(6) });
		et_affirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_checking = (Button) findViewById(R.id.bt_checking);
	}
	
	/**
	 * Sets the header title and makes the left header area close the screen with the same zoom-out
	 * transition that Back uses.
	 */
	private void initTile()
	{
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		TextView line = (TextView) findViewById(R.id.line);
		line.setVisibility(View.GONE);
		textTitle.setText("找回支付密码");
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

	private void addListener()
	{
		bt_confirm.setOnClickListener(this);
		bt_checking.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Requests an SMS code for the stored account. ClickSmsBtn is called before the post, so
		// the button reacts even if the request later fails. An exception while building the
		// request is only printed.
		case R.id.bt_checking:
			try
			{
				RequestParams params = HttpRequestParamsUtil.getParams("api/findpaycode");
				params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
				String url = "http://www.service-host.example/barter/api.php/api/findpaycode";
				Log.e("获取验证码", "获取验证码 url " + url + "  params " + params);
				ClickSmsBtn.clickGetSms(FindPayPwdAty.this, bt_checking);
				AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						super.onSuccess(statusCode, headers, responseBody);
						final JsonBean json = JsonUtils.getMessage(new String(responseBody));
						// Any code other than exactly "200" shows the server's own msg instead of
						// the fixed sent-code toast.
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
		case R.id.bt_confirm:
			// The checks run in order and stop at the first failure. An empty new password, repeat
			// or code shakes that field, and no request is sent.
			if (TextUtils.isEmpty(et_original.getText().toString().trim()))
			{
				AnimationHelper.shakeAnimation(et_original);
				break;
			}
			if (TextUtils.isEmpty(et_affirm.getText().toString().trim()))
			{
				AnimationHelper.shakeAnimation(et_affirm);
				break;
			}
			if (TextUtils.isEmpty(et_checking.getText().toString().trim()))
			{
				AnimationHelper.shakeAnimation(et_checking);
				break;
			}
			// The input filter caps entry at 6 characters, so this 6~18 check passes only exactly
			// 6. For example, "12345" gets the length toast, while "123456" moves on to the match
			// check.
			if (TextUtils.isEmpty(et_original.getText().toString().trim())
							|| (et_original.getText().toString().trim().length() < 6 || et_original.getText().toString().trim().length() > 18))
			{
				T.maketext(getApplicationContext(), "密码长度为6~18个字符", Toast.LENGTH_SHORT);
				break;
			}
			// Both values are trimmed before the comparison, so the repeat must equal the new
			// password exactly.
			if (!et_original.getText().toString().trim().equals(et_affirm.getText().toString().trim()))
			{
				T.maketext(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT);
				break;
			}
			try
			{
				RequestParams params = HttpRequestParamsUtil.getParams("wallet/setwalletpwd");
				params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
				params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
				// The password is sent through Encrypt.getMd rather than as typed, while the code
				// is sent trimmed. The uid and the account number both come from the first user
				// data entry.
				params.put("password", Encrypt.getMd(et_original.getText().toString().trim()));
				params.put("code", et_checking.getText().toString().trim());
				String url = "http://www.service-host.example/barter/api.php/wallet/setwalletpwd";
				Log.e("找回支付密码", "找回支付密码 url " + url);
				AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						super.onSuccess(statusCode, headers, responseBody);
						final JsonBean json = JsonUtils.getMessage(new String(responseBody));
						// On success the server message is shown and the screen closes. On any
						// other code the screen stays open, so the user can correct the input and
						// retry.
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
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Back closes the screen with the zoom-out transition before the event is passed on to the
	 * default handling.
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
