/*
 * Runs a credit-authorization application screen in one of two modes, chosen by the "isOnland"
 * intent extra. In view mode, initData fetches the user's saved application, fills the fields,
 * disables editing and loads three images through the handler. In entry mode, the user fills six
 * text fields and an optional note, then picks three images. Each image is picked through a popup
 * that starts the gallery or the camera, then a crop activity; the select field carries the target
 * slot across these activity results. updateDate checks the inputs in a fixed order and posts the
 * text fields plus Base64-encoded images.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.JsonBean;
import com.melrolin.changething.util.AsyncHttpServiceHelper;
import com.melrolin.changething.util.BitmapToBase64;
import com.melrolin.changething.util.HttpRequestParamsUtil;
import com.melrolin.changething.util.JsonUtils;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.T;
import com.melrolin.changething.view.SelectPicPopupWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class AuthorizationAty extends Activity implements View.OnClickListener{
	EditText text1,text2,text3,text4,text5,text6,message;
	ImageView image1,image2,image3;
	Button  button1,button2,allButton;
	/**
	 * These hold the cropped images for slots 1 to 3, and updateDate needs all three. bitmap1 is
	 * sent as business_lic; bitmap2 and bitmap3 are joined as legal_person_pic.
	 */
	Bitmap bitmap1,bitmap2,bitmap3;
	SelectPicPopupWindow menuWindow;
	/**
	 * True means view-only mode. It is set in initView, not here.
	 */
	boolean isonland  = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_giveuse);
		initTile();
		initView();
		// initView must run first because it sets isonland. Before that, the flag is still false
		// and view mode would never load its data.
		if(isonland){
			initData();
		}
	}
	/**
	 * 加载顶部栏
	 */
	private void initTile() {
		/** 返回 */
		LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("授权申请");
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
		// parseBoolean returns true only for "true" in any letter case. A missing extra gives
		// null, which parses as false and selects entry mode.
		isonland = Boolean.parseBoolean(getIntent().getStringExtra("isOnland"));
		text1 = (EditText) findViewById(R.id.editText1);
		text2 = (EditText) findViewById(R.id.editText2);
		text3 = (EditText) findViewById(R.id.editText3);
		text4 = (EditText) findViewById(R.id.editText4);
		text5 = (EditText) findViewById(R.id.editText5);
		text6 = (EditText) findViewById(R.id.editText6);
		message = (EditText) findViewById(R.id.Message);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		button1 = (Button) findViewById(R.id.btup1);
		button2 = (Button) findViewById(R.id.btup2);
		allButton = (Button) findViewById(R.id.regeist);
		// View mode shows the three images and hides the upload and submit controls. Entry mode
		// hides the images until a crop fills them.
		if(isonland){
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			allButton.setVisibility(View.INVISIBLE);
		}else{
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			allButton.setVisibility(View.VISIBLE);
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);
			allButton.setOnClickListener(this);
			image2.setOnClickListener(this);
			image3.setOnClickListener(this);
		}
		
		// Listeners are attached in both modes, but onClick acts only when isonland is false.
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		allButton.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		
		
	}
	private void initData() {
		RequestParams params = HttpRequestParamsUtil
				.getParams("business/showapplyinfor");
		String url = "http://www.barter-api.example/barter/api.php/business/showapplyinfor";
		params.put("account_number", ChangeAppliction.user.getData().get(0).get("account_number"));
		params.put("uid", ChangeAppliction.user.getData().get(0).get("id"));//用户id
		Log.e("My", "登录 url " + url + "  params " + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
						final JsonBean json = JsonUtils.getMessage(new String(
								responseBody));
						Log.e("----", "" + json.getData());
						L.e("----" + json.getData());

							Message msg = new Message();
							if (("200").equals(json.getCode())) {
								msg.obj = json;
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								T.maketext(AuthorizationAty.this,
										json.getMsg(), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							T.maketext(AuthorizationAty.this, "数据异常",
									Toast.LENGTH_SHORT);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						T.maketext(AuthorizationAty.this, "网络异常",
								Toast.LENGTH_SHORT);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
		// The fields are disabled as soon as the request is sent, not when the reply arrives, so
		// view mode stays read-only even if the fetch fails.
		text1.setEnabled(false);
		text2.setEnabled(false);
		text3.setEnabled(false);
		text4.setEnabled(false);
		text5.setEnabled(false);
		text6.setEnabled(false);
		message.setEnabled(false);
	}

	/**
	 * The Handler is built with the activity on the main thread, so handleMessage can update
	 * views. It expects msg.obj to be a JsonBean with at least one data row.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonBean bean = (JsonBean) msg.obj;
			text1.setText(bean.getData().get(0).get("name"));
			text2.setText(bean.getData().get(0).get("identity_card"));
			text3.setText(bean.getData().get(0).get("mobile"));
			text4.setText(bean.getData().get(0).get("com_name"));
			text5.setText(bean.getData().get(0).get("com_addr"));
			text6.setText(bean.getData().get(0).get("identity_infor"));
			message.setText(bean.getData().get(0).get("illustrate"));
			BitmapUtils bitmapUtils  = new BitmapUtils(getApplicationContext());
			BitmapDisplayConfig displayConfig=new BitmapDisplayConfig();
			displayConfig.setBitmapConfig(Config.RGB_565);
			displayConfig.setAutoRotation(true);
			displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.load_no));
			displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.loading_image));
			// Images are decoded to at most 100x100 in RGB_565. The disk cache is on and the
			// memory cache is off, with two loader threads.
			displayConfig.setBitmapMaxSize(new BitmapSize(100, 100));
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configMemoryCacheEnabled(false);
			bitmapUtils.configThreadPoolSize(2);
			bitmapUtils.display(image1, bean.getData().get(0).get("business_lic"),displayConfig);
			// legal_person_pic holds two comma-joined values, matching how updateDate builds it.
			// Part [0] goes to image2 and part [1] to image3.
			bitmapUtils.display(image2, bean.getData().get(0).get("legal_person_pic").split(",")[0],displayConfig);
			bitmapUtils.display(image3, bean.getData().get(0).get("legal_person_pic").split(",")[1],displayConfig);
		}
	};
	@Override
	public void onClick(View v) {
		if(!isonland){
		switch (v.getId()) {
		case R.id.btup1:
			select = 1;
			setBitmap();
			break;
		case R.id.regeist:
			updateDate();	
			break;
		case R.id.image1:
			select = 1;
			setBitmap();
			break;
		case R.id.btup2:
				// The second button fills slot 2 first, then slot 3. The first press sets
				// select=2; once bitmap2 is stored, every later press sets select=3 and replaces
				// slot 3.
				if(bitmap2 == null){
					select = 2;
				}else{
					select = 3;
				}
			setBitmap();
			break;
		case R.id.image2:
			select = 2;
			setBitmap();
			break;
		case R.id.image3:
			select = 3;
			setBitmap();
			break;
		default:
			break;
		}
		}
	}
	/**
	 * The slot stays in select while the popup, picker and crop activities run, so select must be
	 * set before this call.
	 */
	private void setBitmap(){
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(AuthorizationAty.this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.me_message), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
	}
	// 为弹出窗口实现监听类
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
				// 相册选择图片
				case R.id.view_camero_rl_selectphoto:
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Request codes: 1 is the gallery, 2 is the camera and 3 is the crop. All are
					// handled in onActivityResult.
					startActivityForResult(i, 1);
					break;
				// 立即拍照
				case R.id.view_camero_rl_takephoto:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "touxiang_user.jpg")));
					startActivityForResult(intent, 2);
					break;
				default:
					break;
				}
			}
		};
		/**
		 * The slot (1 to 3) that the next crop result fills. It also picks the crop shape in
		 * startPhotoZoom.
		 */
		int select = 1;
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1://相册
				if (resultCode == RESULT_OK) {
					startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
				}
				break;
			case 2://相机
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment.getExternalStorageDirectory() + "/touxiang_user.jpg");
					startPhotoZoom(Uri.fromFile(temp)); // 开始对图片进行裁剪处理
				}
				break;
			case 3://裁剪
				// The cropped bitmap comes from the "data" extra, which exists because
				// startPhotoZoom sets return-data. A cancelled crop with no data leaves the slot
				// unchanged.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						switch (select) {
						case 1:
							bitmap1 = extras.getParcelable("data"); // 获取裁剪后的图片
							image1.setImageBitmap(bitmap1);
							image1.setVisibility(View.VISIBLE);
							break;
						case 2:
							bitmap2 = extras.getParcelable("data"); // 获取裁剪后的图片
							image2.setImageBitmap(bitmap2);
							image2.setVisibility(View.VISIBLE);
							break;
						case 3:
							bitmap3 = extras.getParcelable("data"); // 获取裁剪后的图片
							image3.setImageBitmap(bitmap3);
							image3.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * 实现图片裁剪
		 * @param uri
		 */
		public void startPhotoZoom(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			if(select == 1){
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 4);//裁剪比例
				intent.putExtra("aspectY", 6);
				intent.putExtra("outputX", 320);//裁剪后大小
				intent.putExtra("outputY", 480);
			}else{
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 5);//裁剪比例
				intent.putExtra("aspectY", 3);
				intent.putExtra("outputX", 500);//裁剪后大小
				intent.putExtra("outputY", 300);
			}
			
			
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	/**
	 * 更新数据
	 */
	private void updateDate(){
		// The first failing check shows a toast and returns, so later fields are not checked. The
		// note field (message) is optional.
		if(text1.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		if(text2.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		// The ID must be 18 characters after trimming. It must then match: a nonzero digit and
		// five digits, a four-digit year starting nonzero, month 01–12, a day, three digits, and a
		// final digit or X/x.
		if(text2.getText().toString().trim().length() == 18){
			String u = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$";
			if (!text2.getText().toString().matches(u)){
				T.maketext(AuthorizationAty.this, "请输入合法身份证账号", Toast.LENGTH_SHORT);
				return;
			}
		}else{
			T.maketext(AuthorizationAty.this, "请输入合法身份证账号", Toast.LENGTH_SHORT);
			return;
		}
		if(text3.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		// The phone check runs in two steps: the trimmed text must be exactly 11 characters, then
		// match 1, one of 3/4/5/7/8, and nine more digits.
		if(text3.getText().toString().trim().length() != 11){
			T.maketext(AuthorizationAty.this, "请输入手机号", Toast.LENGTH_SHORT);
			return;
		}
		if(!text3.getText().toString().trim().matches("^[1][34578][0-9]{9}$")){
			T.maketext(AuthorizationAty.this, "请输入正确手机号", Toast.LENGTH_SHORT);
			return;
		}
		if(text4.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		if(text5.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		if(text6.getText().toString().trim().equals("")){
			T.maketext(AuthorizationAty.this, "请输入信息", Toast.LENGTH_SHORT);
			return;
		}
		if(bitmap1 == null){
			T.maketext(AuthorizationAty.this, "请选择图片", Toast.LENGTH_SHORT);
			return;
		}
		if(bitmap2 == null){
			T.maketext(AuthorizationAty.this, "请选择图片", Toast.LENGTH_SHORT);
			return;
		}
		if(bitmap3 == null){
			T.maketext(AuthorizationAty.this, "请选择图片", Toast.LENGTH_SHORT);
			return;
		}
		RequestParams params = HttpRequestParamsUtil
				.getParams("business/doapplycredit");
		params.put("name", text1.getText().toString());
		params.put("identity_card", text2.getText().toString());
		params.put("mobile", text3.getText().toString());
		params.put("com_name", text4.getText().toString());
		params.put("com_addr", text5.getText().toString());
		params.put("identity_infor", text6.getText().toString());
		
		// Images are sent as Base64 text. The two ID photos are joined with a comma, which the
		// view-mode handler splits apart again.
		params.put("business_lic", BitmapToBase64.bitmapToBase64(bitmap1));
		params.put("legal_person_pic", BitmapToBase64.bitmapToBase64(bitmap2)+","+BitmapToBase64.bitmapToBase64(bitmap3));
		params.put("illustrate", message.getText().toString());
		
	
		String url = "http://www.barter-api.example/barter/api.php/business/doapplycredit";
		L.e("登录 url " + url + "  params " + params);
		AsyncHttpServiceHelper.post(url, params,
				new AsyncHttpResponseHandler() {
					
					public void onStart() {
						// Shown when the upload starts, because three Base64 images can take a
						// while to send.
						T.maketext(AuthorizationAty.this, " 授信正在提交，请稍等片刻", Toast.LENGTH_SHORT);
						super.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							final JsonBean json = JsonUtils.getMessage(new String(
									responseBody));
							Log.e("----", "" + json.getData());
							L.e("----" + json.getData());
							
								
								// A "200" reply confirms and closes the screen with the zoom-close
								// animation. Other codes show the server's message. A parse error
								// is caught and shows a data-error toast.
								if (("200").equals(json.getCode())) {
									T.maketext(AuthorizationAty.this, "提交授信信息成功", Toast.LENGTH_SHORT);
									AuthorizationAty.this.finish();
									overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
								} else {
									T.maketext(AuthorizationAty.this, json.getMsg(), Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								T.maketext(AuthorizationAty.this, "数据异常", Toast.LENGTH_SHORT);
								e.printStackTrace();
							}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						T.maketext(AuthorizationAty.this, "网络异常", Toast.LENGTH_SHORT);
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the zoom-close animation, as the title-bar back button does, then still
		// passes the key to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.aty_zoomclosein,
					R.anim.aty_zoomcloseout);
		}
		return super.onKeyDown(keyCode, event);
	}
}
