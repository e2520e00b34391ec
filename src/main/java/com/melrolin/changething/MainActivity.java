/*
 * Home screen of the app: it starts the Baidu map SDK and JPush, builds a SlidingMenu drawer, a
 * looping picture pager and a grid of entry rows, then routes taps to other activities. Login
 * state comes from the shared static ChangeAppliction.user, where null means a guest. onStart
 * refreshes the header name and avatar from that user, and most entries turn guests away with a
 * toast. onCreate must run initMenu before any header tap, because the avatar and name listeners
 * call menu.showMenu(). It must run initView before initPager and setOnClikeListen, which use the
 * views that initView looks up.
 */
package com.melrolin.changething;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mapapi.SDKInitializer;
import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.dialog.FlushDialog;
import com.melrolin.changething.fragment.MainMenuFragment;
import com.melrolin.changething.util.Encrypt;
import com.melrolin.changething.util.L;
import com.melrolin.changething.util.T;
import com.melrolin.changething.view.LooperPicture;
import com.melrolin.changething.view.ViewPagerOverride;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.Set;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private SlidingMenu menu;
    /**
     * Entry rows of the home grid. Rows 1 to 6 get their listener in setOnClikeListen, and row 7
     * gets it in initView.
     */
    private LinearLayout linCilke1, linCilke2, linCilke3, linCilke4, linCilke5, linCilke6, linCilke7;
    /**
     * Reused by onClick for whichever screen the tapped entry opens.
     */
    private Intent intent;
    ViewPagerOverride pager;
    ImageView rightBt, headImage;
    TextView textName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(this.getApplicationContext()); // 在百度地图的初始化
        JPUSH_INIT_ONCREATE(); // 推送初始化
        setContentView(R.layout.activity_main);

        // A caller can pass keystring "-2" to report that this account was signed in on another
        // phone. Any other value, or no extra, shows nothing.
        if ("-2".equals(getIntent().getStringExtra("keystring"))) {
            T.maketext(MainActivity.this, "您的账号在另一台手机上登陆\n请重新登陆", Toast.LENGTH_LONG);
        }

        initMenu(); // 初始化菜单

        initView(); // 初始化页面

        initPager();

        setOnClikeListen();

        // Runs after JPUSH_INIT_ONCREATE has called JPushInterface.init, so the alias is set on an
        // initialised push client.
        setJPSH();

    };

    /**
     * Registers this device with JPush under an alias made by passing Settings.Secure.ANDROID_ID
     * through Encrypt.getMd. The callback only logs the result code and alias, so a failing code
     * changes nothing else.
     */
    private void setJPSH() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        JPushInterface.setAlias(this, Encrypt.getMd(androidId), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                L.e("JPUSH    ---返回码----" + code + "返回数据----" + alias);
            }
        });
    }

    /* 推送初始化 */
    private void JPUSH_INIT_ONCREATE() {
        JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush
        // 设置通知
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        // Every notification shown through this default builder uses the launcher icon in the
        // status bar.
        builder.statusBarDrawable = R.drawable.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

    }

    /* 推送onResume */
    private void JPUSH_INIT_ONRESUME() {
        JPushInterface.onResume(this);
    }

    /* 推送onPause */
    private void JPUSH_INIT_ONPASUE() {
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        // The JPush calls mirror each other: resume runs before super.onResume, and pause runs
        // after super.onPause.
        JPUSH_INIT_ONRESUME();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPUSH_INIT_ONPASUE();
    }

    /**
     * 滑动显示图片
     * 
     */
    private void initPager() {
        // The pager found in initView is handed to LooperPicture together with this container, and
        // startTimerTask then scrolls it automatically. This is why initPager must follow
        // initView.
        LinearLayout fragment_vp_ll = (LinearLayout) findViewById(R.id.fragment_vp_ll);
        LooperPicture.addLooperPicture(pager, fragment_vp_ll, this);
        LooperPicture.startTimerTask(); // 启动滚动
    }

    /**
     * Runs every time the screen becomes visible, so returning from login shows the current user
     * without recreating the activity. For a signed-in user, the name and the avatar URL come from
     * the first row of user.getData().
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ChangeAppliction.user != null) { // ok
            textName.setText(ChangeAppliction.user.getData().get(0).get("nickname")); // 设置姓名
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            // The avatar is decoded as RGB_565 and capped at 50 by 50. Disk cache is on, memory
            // cache is off, and two loader threads are used. The user_head_no placeholder shows
            // while loading and on failure.
            config.setBitmapConfig(Bitmap.Config.RGB_565);
            config.setAutoRotation(true); // 自动旋转
            config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head_no)); // 加载失败显示
            config.setLoadingDrawable(getResources().getDrawable(R.drawable.user_head_no)); // 加载时显示的
            config.setBitmapMaxSize(new BitmapSize(50, 50)); // 显示最大尺寸
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configMemoryCacheEnabled(false);
            bitmapUtils.configThreadPoolSize(2);
            // An empty user_pic skips loading, so the avatar keeps whatever image the view already
            // had.
            if (!"".equals(ChangeAppliction.user.getData().get(0).get("user_pic"))) {
                bitmapUtils.display(headImage,
                        ChangeAppliction.user.getData().get(0).get("user_pic"),
                        config);
            }
        } else {
            // Guest look: a fixed label and the default head image, the same state the menu's
            // onClikeBack callback restores.
            textName.setText("未登录");
            headImage.setImageResource(R.drawable.user_head_no);
        }

    }

    /**
     * Needs initView to have run first, because these fields are null until then.
     */
    private void setOnClikeListen() {
        linCilke1.setOnClickListener(this);
        linCilke2.setOnClickListener(this);
        linCilke3.setOnClickListener(this);
        linCilke4.setOnClickListener(this);
        linCilke5.setOnClickListener(this);
        linCilke6.setOnClickListener(this);
    }

    private void initView() {
        pager = (ViewPagerOverride) findViewById(R.id.pager);
        linCilke1 = (LinearLayout) findViewById(R.id.linCilke1);
        linCilke2 = (LinearLayout) findViewById(R.id.linCilke2);
        linCilke3 = (LinearLayout) findViewById(R.id.linCilke3);
        linCilke4 = (LinearLayout) findViewById(R.id.linCilke4);
        linCilke5 = (LinearLayout) findViewById(R.id.linCilke5);
        linCilke6 = (LinearLayout) findViewById(R.id.linCilke6);
        linCilke7 = (LinearLayout) findViewById(R.id.linCilke7);
        // Row 7 and the message button are wired here instead of in setOnClikeListen. Both are
        // handled by onClick and are open to guests.
        linCilke7.setOnClickListener(this);
        rightBt = (ImageView) findViewById(R.id.rightBt);
        rightBt.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.imageView2); // 头像
        // Tapping the avatar sends a guest to OnlandAty and opens the sliding menu for a signed-in
        // user. menu is built in initMenu, which onCreate runs before this.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangeAppliction.user == null) {
                    Intent intent = new Intent(MainActivity.this, OnlandAty.class);
                    startActivity(intent);
                } else {
                    menu.showMenu();
                }
            }
        });
        textName = (TextView) findViewById(R.id.textName);
        // The name label follows the same guest/user rule as the avatar.
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangeAppliction.user == null) {
                    Intent intent = new Intent(MainActivity.this, OnlandAty.class);
                    startActivity(intent);
                } else {
                    menu.showMenu();
                }
            }
        });
        // Registers the same guest/user rule on the avatar again. The view keeps only its most
        // recently set listener.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChangeAppliction.user == null) {
                    Intent intent = new Intent(MainActivity.this, OnlandAty.class);
                    startActivity(intent);
                } else {
                    menu.showMenu();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 初始化菜单
     */
    protected void initMenu() {
        // The drawer opens with a swipe anywhere on the screen. It is x700 wide from dimens, uses
        // an above offset of 30, and fades by 0.35 while sliding.
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置手势滑动范围
        // 1.分配屏幕界面
        menu.setBehindWidth((int) getResources().getDimension(R.dimen.x700));
        menu.setFadeDegree(0.35f);
        // 2.设置菜单的界面
        menu.setAboveOffset(30);
        // SLIDING_CONTENT attaches the menu to the content area. The content_fram layout must
        // contain the menu_frame container that the fragment is placed into below.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.content_fram);
        // The menu fragment reports back through this callback. onFlush opens FlushDialog, and
        // onClikeBack resets the header to the guest look without touching ChangeAppliction.user.
        MainMenuFragment menuFragment = new MainMenuFragment(new MainMenuFragment.CallBack() {
            @Override
            public void onFlush() {
                FlushDialog dia = new FlushDialog(MainActivity.this);
                dia.show();
            }

            @Override
            public void onClikeBack() {
                headImage.setImageResource(R.drawable.user_head_no);
                textName.setText("未登录");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
    }

    /**
     * Dispatches header and grid taps by view id. Rows 1, 2, 3, 4 and 6 need a signed-in user; for
     * guests they return early with a toast, which also skips the shared transition at the end.
     * The message button, row 5 and row 7 open for anyone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rightBt:
            intent = new Intent(MainActivity.this, MessageAty.class); // 跳转消息页面
            startActivity(intent);
            break;
        case R.id.linCilke1:
            if (ChangeAppliction.user == null) {
                T.maketext(this, "您还未登录，请先登录", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(MainActivity.this, MuchUseAty.class); // 跳转授信额度
            startActivity(intent);
            break;
        case R.id.linCilke2: // 给别人转账
            if (ChangeAppliction.user == null) {
                T.maketext(this, "您还未登录，请先登录", Toast.LENGTH_SHORT);
                return;
            }

            // "state": "1",//status状态正常 "3":锁定用户 "2":冻结用户
            // "pay_state": "2",//1:充值未转账 2:未充值不可转账
            if ("2".equals(ChangeAppliction.user.getData().get(0).get("state"))) {
                T.maketext(MainActivity.this, "您的账号已被冻结，请充值佣金", Toast.LENGTH_SHORT);
                intent = new Intent(MainActivity.this, PayAty.class); // 跳转充值页
                startActivity(intent);
                overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                return;
            } else if ("2".equals(ChangeAppliction.user.getData().get(0).get("pay_state"))) {
                T.maketext(MainActivity.this, "首次使用转账，您需要充值不低于200的佣金", Toast.LENGTH_SHORT);
                intent = new Intent(MainActivity.this, PayAty.class); // 跳转充值页
                startActivity(intent);
                overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
                return;
            } else {

                intent = new Intent(MainActivity.this, TranstAty.class); // 给别人转账
                startActivity(intent);
            }

            break;
        case R.id.linCilke3: // 查看交易
            if (ChangeAppliction.user == null) {
                T.maketext(this, "您还未登录，请先登录", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(MainActivity.this, LookPayActy.class);
            startActivity(intent);
            break;
        case R.id.linCilke4:
            if (ChangeAppliction.user == null) {
                T.maketext(this, "您还未登录，请先登录", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(MainActivity.this, CommissionAty.class);
            startActivity(intent);
            break;
        case R.id.linCilke5:
            intent = new Intent(MainActivity.this, AuthorizationAty.class);
            // AuthorizationAty receives the login state as a string extra isOnland, either "true"
            // or "false", not as a boolean.
            if (ChangeAppliction.user == null) {
                intent.putExtra("isOnland", "false");
            } else {
                intent.putExtra("isOnland", "true");
            }
            startActivity(intent);
            break;
        case R.id.linCilke6:
            if (ChangeAppliction.user == null) {
                T.maketext(this, "您还未登录，请先登录", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(MainActivity.this, OthersAty.class);
            startActivity(intent);
            break;
        case R.id.linCilke7:
            intent = new Intent(MainActivity.this, NewsAty.class);
            startActivity(intent);
            break;
        default:
            break;
        }
        // Reached by every case that breaks, including default, where no activity was started.
        overridePendingTransition(R.anim.aty_zoomin, R.anim.aty_zoomout);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
