/*
 * Fetches the signed-in user's account records once, when the screen is created, and shows them in
 * a list. initView must run before initData, because the response handler fills listview. The user
 * id comes from the first data entry on ChangeAppliction. A "200" reply becomes a
 * LookPayMessageAdp backed by a shared BitmapUtils. Other codes show the server message, and
 * network failures show a fixed toast.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.adp.LookPayMessageAdp;
import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LookPayActy extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookpay);
		initTile();
		initView();
		initData();
	}

	/**
	 * Each row fades in over 300 ms while sliding down over 500 ms from one row-height above its
	 * place. The 0.5 delay is a fraction of the 500 ms set length, so each row starts 250 ms after
	 * the one before it.
	 */
	private LayoutAnimationController getListAnim()
	{
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		return new LayoutAnimationController(set, 0.5f);
	}

	private void initView()
	{
		listview = (ListView) findViewById(R.id.listView1);
	}

	// 初始化titile
	private void initTile()
	{
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(" 查账");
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

	private ListView	listview;

	// 初始化数据
	private void initData()
	{
		RequestParams params = HttpRequestParamsUtil.getParams("business/check_accounts");
		params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
		// Only the first page is requested, with p set to 1 and couting set to 15. This class
		// never loads further pages.
		params.put("p", 1);
		params.put("couting", 15);
		String url = "http://www.service-host.example/barter/api.php/business/check_accounts";
		Log.e("查账", "查账 url " + url + "  params " + params);
		AsyncHttpServiceHelper.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				super.onSuccess(statusCode, headers, responseBody);
				try
				{
					final JsonBean json = JsonUtils.getMessage(new String(responseBody));
					Log.e("----", "----" + json.getData());
					if ("200".equals(json.getCode()))
					{
						// One BitmapUtils is shared by the adapter and the scroll listener, so
						// image loading pauses while the list scrolls or flings.
						BitmapUtils bitmapUtils = new BitmapUtils(LookPayActy.this);
						listview.setAdapter(new LookPayMessageAdp(LookPayActy.this, json, bitmapUtils));
						// The layout animation is set right after the adapter, so the rows play it
						// when they are first laid out.
						listview.setLayoutAnimation(getListAnim());
						listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, true, true));
					}
					else
					{
						T.maketext(getApplication(), json.getMsg(), Toast.LENGTH_SHORT);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					T.maketext(getApplication(), "数据异常", Toast.LENGTH_SHORT);
				}
			}

			// A network or HTTP failure shows a fixed toast and leaves the list without an
			// adapter.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				T.maketext(getApplication(), "网络出错", Toast.LENGTH_SHORT);
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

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
