/*
 * Shows the detail of one news item. onCreate sets the layout, wires the back area and binds four
 * TextViews, then posts a request for the id passed in the launching Intent under "news_id". On a
 * reply with code "200" the callback wraps the JsonBean in a Message and sends it to handler.
 * handler copies title, issuer, addtime and content from the first data row into the text views.
 * initView must run before initMessage so that the views are bound by the time handler fills them.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 新闻 详情
 */
public class NewsDetilAty extends Activity {
	TextView text1, text2, text3, text4;
	/**
	 * Read from the Intent extra "news_id" and sent as the request's id parameter; if the extra is
	 * absent it is null.
	 */
	String id;
	/**
	 * Created during activity construction on the main thread, so the view updates it makes run on
	 * that thread whichever thread delivers the HTTP callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JsonBean bean = (JsonBean) msg.obj;
			// Only the first row of getData() is read, and its four keys map in order to text1
			// through text4.
			text1.setText(bean.getData().get(0).get("title"));
			text2.setText(bean.getData().get(0).get("issuer"));
			text3.setText(bean.getData().get(0).get("addtime"));
			text4.setText(bean.getData().get(0).get("content"));
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_newsdetle);
		initTile();
		initView();
		initMessage();
	}

	private void initTile() {
		LinearLayout image = (LinearLayout) this.findViewById(R.id.imageLeft);
		TextView tv = (TextView) this.findViewById(R.id.textTitle);
		tv.setText("新闻平台");
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetilAty.this.finish();
				NewsDetilAty.this.overridePendingTransition(
						R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
			}
		});
	}

	private void initView() {
		text1 = (TextView) this.findViewById(R.id.textView1);
		text2 = (TextView) this.findViewById(R.id.textView2);
		text3 = (TextView) this.findViewById(R.id.textView3);
		text4 = (TextView) this.findViewById(R.id.textView4);
	}

	private void initMessage() {
		id = this.getIntent().getStringExtra("news_id");
		RequestParams params = HttpRequestParamsUtil
				.getParams("business/newsinfor");
		params.put("id", id);
		String url = "http://www.barter.example/barter/api.php/business/newsinfor";
		Log.e("新闻详情", "------------" + url + ":" + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {

							JsonBean json = JsonUtils.getMessage(new String(responseBody));
							Log.e("新闻详情", "***" + json.getData());
							Message msg = new Message();
							// what is set to 0, but handleMessage never reads it; the bean travels
							// in obj alone.
							if ("200".equals(json.getCode())) {
								msg.obj = json;
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								T.maketext(NewsDetilAty.this, json.getMsg(),
										Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							T.maketext(NewsDetilAty.this, "数据异常", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.maketext(NewsDetilAty.this, "网络异常", Toast.LENGTH_SHORT);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
			// Returning true consumes the back key, so the default handling does not run after the
			// custom finish and animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
