/*
 * Shows a list of news items fetched from the server. onCreate sets the layout and wires the title
 * bar's back area, then posts a request. Its success callback builds a NewsAdp over the parsed
 * JsonBean and installs it on listView. The response callbacks run after onCreate returns, and
 * listView is the only state they share with the rest of the class. Both the back area and the
 * hardware back key finish the activity with the same zoom-close transition.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.adp.NewsAdp;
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

/**
 * 新闻平台
 */
public class NewsAty extends Activity {
	/**
	 * Assigned in initData before the request is sent, read by the success callback, and set to
	 * null in onDestroy.
	 */
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_news);
		initTile();
		initData();
	}

	private void initTile() {
		LinearLayout image = (LinearLayout) this.findViewById(R.id.imageLeft);
		TextView tv = (TextView) this.findViewById(R.id.textTitle);
		tv.setText("新闻平台");
		// finish is followed at once by overridePendingTransition so that the zoom-close animation
		// applies to this exit.
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsAty.this.finish();
				NewsAty.this.overridePendingTransition(R.anim.aty_zoomclosein,
						R.anim.aty_zoomcloseout);
			}
		});
	}

	private void initData() {
		listView = (ListView) this.findViewById(R.id.newslist);
		// The parameters come from HttpRequestParamsUtil, keyed by the same path that ends the URL
		// below.
		RequestParams params = HttpRequestParamsUtil
				.getParams("business/getnews");
		String url = "http://www.barter.example/barter/api.php/business/getnews";
		Log.e("----", url + "--" + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JsonBean json = JsonUtils.getMessage(new String(responseBody));
							Log.e("----", "" + json.getData());
							// Only a code field equal to the string "200" fills the list; any
							// other code passes the server's msg to T.maketext and leaves the list
							// empty.
							if ("200".equals(json.getCode())) {
								// One BitmapUtils is shared by the adapter and the scroll
								// listener, so the listener pauses the same loader that the
								// adapter uses while the list is scrolled or flung.
								BitmapUtils bitmapUtils = new BitmapUtils(
										NewsAty.this);
								Log.e("----", "" + json);
								listView.setAdapter(new NewsAdp(NewsAty.this,
										json, bitmapUtils));
								listView.setOnScrollListener(new PauseOnScrollListener(
										bitmapUtils, true, true));
							} else {
								T.maketext(NewsAty.this, json.getMsg(), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							T.maketext(NewsAty.this, "数据有误", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.maketext(NewsAty.this, "网络有误，请重试", Toast.LENGTH_SHORT);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the zoom-close animation, then still returns the result of the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}

}
