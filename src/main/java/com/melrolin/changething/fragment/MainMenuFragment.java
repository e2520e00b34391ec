/*
 * Side menu that shows the signed-in user's nickname, account number and avatar from the shared
 * static ChangeAppliction.user and turns taps on its rows into navigation or host callbacks.
 * onCreateView binds the views and click listeners, and onStart refreshes them from the current
 * user each time the fragment becomes visible, so a login or logout made elsewhere shows on
 * return. Rows that need an account check ChangeAppliction.user first and show a toast instead of
 * navigating when it is null. The wallet row asks the server first and opens the payment screen
 * only after a successful reply.
 */
package com.melrolin.changething.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.FeedbackActivity;
import com.melrolin.changething.MangerPwd;
import com.melrolin.changething.MyMessage;
import com.melrolin.changething.PayMangerAty;
import com.melrolin.changething.R;
import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.T;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Suppresses the lint check on fragment constructors, because the host passes its CallBack through
 * the constructor below rather than through arguments.
 */
@SuppressLint("ValidFragment")
public class MainMenuFragment extends Fragment implements View.OnClickListener {
	private TextView name;
	private ImageView head;
	private TextView num;
	private View view;
	private RelativeLayout headMessage;
	/**
	 * Listener supplied by the host: lin4 calls onFlush, and the logout row lin7 calls onClikeBack
	 * after the user is cleared.
	 */
	private CallBack callback;
	private LinearLayout lin1, lin2, lin3, lin4, lin5, lin6, lin7;
	@Override
	public void onStart() {
		// Runs before super.onStart; the views it fills are already bound, since onCreateView runs
		// before onStart.
		initView();
		super.onStart();
	}

	private void initView() {
		System.out.println("---------" + ChangeAppliction.user);
		// The null branch resets the placeholders, and it also runs right after logout, because
		// lin7 calls initView.
		if (ChangeAppliction.user != null) {
			// User fields are read as a map from the first entry of the user's data list.
			name.setText(ChangeAppliction.user.getData().get(0).get("nickname"));
			num.setText(ChangeAppliction.user.getData().get(0).get("account_number"));

			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

			// 获取图片的配置信息
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// RGB_565 uses 2 bytes per pixel, so a 200 by 200 avatar at the size cap below decodes
			// to at most 80,000 bytes.
			config.setBitmapConfig(Bitmap.Config.RGB_565);
			config.setAutoRotation(true);
			config.setLoadFailedDrawable(getActivity().getResources()
					.getDrawable(R.drawable.user_mune_head));// 加载失败时的图片
			config.setLoadingDrawable(getActivity().getResources().getDrawable(
					R.drawable.user_mune_head));// 加载过程中的图片
			config.setBitmapMaxSize(new BitmapSize(200, 200));
			bitmapUtils.configDiskCacheEnabled(true);
			// The memory cache is off, so each refresh decodes the avatar again, with the
			// downloaded file served from the disk cache.
			bitmapUtils.configMemoryCacheEnabled(false);
			bitmapUtils.configThreadPoolSize(2);
			// An empty picture address skips loading and keeps the current drawable.
			if (!"".equals(ChangeAppliction.user.getData().get(0).get("user_pic"))) {
				bitmapUtils.display(head, ChangeAppliction.user.getData().get(0).get("user_pic"), config);
			}
		} else {
			name.setText("未登录");
			num.setText("“”");
			head.setImageResource(R.drawable.user_mune_head);
		}

	}

	public MainMenuFragment(CallBack callback) {

		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menu, null);
		name = (TextView) view.findViewById(R.id.name);
		head = (ImageView) view.findViewById(R.id.imagehead);
		num = (TextView) view.findViewById(R.id.no);
		headMessage = (RelativeLayout) view.findViewById(R.id.headMessage);
		lin1 = (LinearLayout) view.findViewById(R.id.lin1);
		lin2 = (LinearLayout) view.findViewById(R.id.lin2);
		lin3 = (LinearLayout) view.findViewById(R.id.lin3);
		lin4 = (LinearLayout) view.findViewById(R.id.lin4);
		lin5 = (LinearLayout) view.findViewById(R.id.lin5);
		lin6 = (LinearLayout) view.findViewById(R.id.lin6);
		lin7 = (LinearLayout) view.findViewById(R.id.lin7);
		lin7.setOnClickListener(this);
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);
		lin4.setOnClickListener(this);
		lin5.setOnClickListener(this);
		lin6.setOnClickListener(this);
		headMessage.setOnClickListener(this);

		return view;
	}

	public interface CallBack {
		/**
		 * Called on logout so the host can react to the cleared user.
		 */
		void onClikeBack();

		/**
		 * Called from the lin4 row so the host can refresh its own content.
		 */
		void onFlush();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The header area and lin1 both open the same profile screen.
		case R.id.headMessage:
			if (ChangeAppliction.user != null) {
				Intent i = new Intent(getActivity(), MyMessage.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.aty_zoomin,
						R.anim.aty_zoomcloseout);
			} else {
				T.maketext(getActivity(), "您还未登录，请先登录", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.lin1:
			if (ChangeAppliction.user != null) {
				Intent i = new Intent(getActivity(), MyMessage.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.aty_zoomin,
						R.anim.aty_zoomcloseout);
			} else {
				T.maketext(getActivity(), "您还未登录，请先登录", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.lin2:
			if (ChangeAppliction.user != null) {
				Intent i = new Intent(getActivity(), MangerPwd.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.aty_zoomin,
						R.anim.aty_zoomcloseout);
			} else {
				T.maketext(getActivity(), "您还未登录，请先登录", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.lin3:

			if (ChangeAppliction.user != null) {
				try {
					RequestParams params = HttpRequestParamsUtil
							.getParams("wallet/gainwalletpwd");
					// The request identifies the user by id and account number, both taken from
					// the first data entry.
					params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));
					params.put("account_number",
							ChangeAppliction.user.getData().get(0).get("account_number"));
					String url = "http://www.barter-api.example/barter/api.php/wallet/gainwalletpwd";
                    Log.e("判断是否设置过支付密码", "判断是否设置过支付密码 url "+url+"  params " +params);
					AsyncHttpServiceHelper.post(url, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

									super.onSuccess(statusCode, headers,
											responseBody);
									// Runs when the request succeeds; code "200" means the server
									// answered normally, and any other code shows the server's msg
									// text as a toast.
									final JsonBean json = JsonUtils
											.getMessage(new String(responseBody));
									if ("200".equals(json.getCode())) {
										// 成功
										getActivity().runOnUiThread(
												new Runnable() {

													@Override
													public void run() {

														Intent intent = new Intent(
																getActivity(),
																PayMangerAty.class);
														// The settingpwd value from the first reply entry
														// tells PayMangerAty whether a payment password
														// already exists.
														intent.putExtra(
																"settingpwd",
																json.getData().get(0).get("settingpwd"));
														startActivity(intent);
														getActivity()
																.overridePendingTransition(
																		R.anim.aty_zoomin,
																		R.anim.aty_zoomcloseout);

													}
												});

									} else {
										getActivity().runOnUiThread(
												new Runnable() {

													@Override
													public void run() {

														T.maketext(
																getActivity(),
																json.getMsg(),
																Toast.LENGTH_SHORT);
													}
												});

									}
								}

							});
				} catch (Exception e) {
					// Failures while building the request are only printed, so the user sees
					// nothing.
					e.printStackTrace();
				}

			} else {
				T.maketext(getActivity(), "您还未登录，请先登录", Toast.LENGTH_SHORT);
			}

			break;
		case R.id.lin4:
			// Refresh is left entirely to the host.
			callback.onFlush();
			break;
		case R.id.lin5:
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.lin6:
     try {
    	 // ACTION_CALL places the call directly and needs the call permission; if the call cannot
    	 // start, the exception is swallowed and nothing happens.
    	 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
    	 + "13000000000"));
    	 startActivity(intent);
	} catch (Exception e) {
         // 无法拨打电话时忽略
	}
			break;
		case R.id.lin7:
			// Order matters: clear the user, then redraw the placeholders, then notify the host.
			ChangeAppliction.user = null;
			T.maketext(getActivity(), "您已退出登录", Toast.LENGTH_SHORT);
			initView();
			callback.onClikeBack();
			break;

		default:
			break;
		}
	}
}
