/*
 * Message list screen: it reuses the activity_lookpay layout and loads stored messages from the
 * local DBHelper on a worker thread. It then hands them to a main-thread Handler that installs a
 * MessageAdp on the list. The handler is a field, so it already exists when onCreate starts the
 * thread.
 */
package com.melrolin.changething;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolin.changething.adp.MessageAdp;
import com.melrolin.changething.bean.MessageBean;
import com.melrolin.changething.db.DBHelper;

import java.util.List;

public class MessageAty extends Activity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookpay);
        initTile();
        initView();
    };

    private void initTile() {
        LinearLayout imageLeft = (LinearLayout) findViewById(R.id.imageLeft);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("新消息");
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
            }
        });

    }

    private void initView() {
        // listView must be assigned before the thread starts, because the handler writes to it as
        // soon as data arrives.
        listView = (ListView) findViewById(R.id.listView1);
        Thread thread = new Thread() {
            public void run() {// 从本地数据库读取消息
                DBHelper mDBHelper = new DBHelper(MessageAty.this);
                // The database read runs with arguments 0 and 200, off the main thread. The list
                // is forwarded only when it is non-null and non-empty, so with no stored messages
                // the ListView is left without an adapter.
                List<MessageBean> lis = mDBHelper.getScrollData(0, 200);
                Log.e("Lesgod", "----" + lis);
                if (lis != null && lis.size() > 0) {
                    Message msg = new Message();
                    msg.obj = lis;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
        };
        thread.start();

    }

    /**
     * Built during field setup on the main thread, so handleMessage runs there and may touch
     * listView. It assumes obj is the List<MessageBean> sent by the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listView.setAdapter(new MessageAdp(MessageAty.this, (List<MessageBean>) msg.obj));
        };
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the zoom-close transition like the title button, and the event still
        // goes on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.aty_zoomclosein, R.anim.aty_zoomcloseout);
        }
        return super.onKeyDown(keyCode, event);
    }
}
