/*
 * Handles JPush broadcasts. When a notification arrives, its title and alert text are stored in
 * the local database as an unread MessageBean stamped with the current time. For both received and
 * opened notifications, the extras JSON is checked for keystring "-2", which clears
 * ChangeAppliction.user and starts MainActivity with that flag. The extras' "type" field only
 * selects a log line and never changes what is stored.
 */
package com.melrolin.changething.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrolin.changething.MainActivity;
import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.MessageBean;
import com.melrolin.changething.db.DBHelper;
import com.melrolin.changething.util.L;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		L.e("intent.getAction()" + intent.getAction());
		L.e("bundle" + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		L.e("" + bundle.toString());

		L.e("" + bundle.getString(JPushInterface.EXTRA_EXTRA));
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			L.e("notificationid" + notificationId);

			// Starts empty, so missing or malformed extras match neither type branch.
			String key = "";
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if (extra != null) {
					key = new JSONObject(extra).optString("type");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			if ("1".equals(key)) {
				L.d("指定用户消息");
			}else if ("2".equals(key)) {
				L.d("群发消息");
			}
				// Every received notification is saved, whatever its type.
				Log.e("Lesgod", "---------收到广播------");
				DBHelper helper = new DBHelper(context);
				MessageBean bean = new MessageBean();
				// The date is stored as a millisecond timestamp in string form.
				bean.setDate(Calendar.getInstance().getTimeInMillis()+"");
				// 0 marks the message as unread.
				bean.setIsread(0);
				bean.setOthers(bundle.getString(JPushInterface.EXTRA_TITLE));
				bean.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
				helper.save(bean);
				Log.e("Lesgod", "数据保存数据库成功");
				Log.e("Lesgod", "---------收到广播------");
			
			String mJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (mJson != null) {
				try {
					JSONObject num = new JSONObject(mJson);
					// getString throws when keystring is absent, and the catch below ignores that,
					// so extras without it never log the user out.
					if (num.getString("keystring").equals("-2")) {

						ChangeAppliction.user = null;
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context, outside any activity.
						ChangeAppliction
								.getInstance()
								.startActivity(
										new Intent(context, MainActivity.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK)
												.putExtra("keystring", "-2"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// Opened notifications are not saved again; only the forced-logout check runs.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			L.e("用户点击的消息");

			/**
			 * 自己在应用中处理点击推送过来消息时的代码
			 */

			String mJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (mJson != null) {
				try {
					JSONObject num = new JSONObject(mJson);
					if (num.getString("keystring").equals("-2")) {

						ChangeAppliction.user = null;
						ChangeAppliction
								.getInstance()
								.startActivity(
										new Intent(context, MainActivity.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK)
												.putExtra("keystring", "-2"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {

		StringBuilder sb = new StringBuilder();
		// The notification id is read as an int and the connection flag as a boolean, the extras
		// JSON is skipped, and every other key is read as a string, one line per key.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));

			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));

			} else if (!key.equals(JPushInterface.EXTRA_EXTRA)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

}
