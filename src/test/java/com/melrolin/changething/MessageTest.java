/*
 * Checks push handling: push() broadcasts an intent shaped like a JPush notification and idles the
 * main looper so the receivers have run, then each test looks where the app shows or keeps the
 * result. That is MessageAty's list, the newest DBHelper row, or the logged-out home screen after
 * a keystring -2 extra; the last test checks DBHelper paging on its own.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.bean.MessageBean;
import com.melrolin.changething.db.DBHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ApiTestBase {

    /**
     * Robolectric queues broadcast delivery on the main looper, so without the idle the receivers
     * would not yet have run when the assertions start.
     */
    static void push(String action, String title, String alert, String extra) {
        app().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushIsStoredAndListed() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "转账通知", "您收到一笔转账", "{\"type\":\"1\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rightBt);
        MessageAty messages = next(main, MessageAty.class);
        View row = firstRow((ListView) messages.findViewById(R.id.listView1));
        assertEquals("转账通知", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("您收到一笔转账", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void pushWithoutExtraIsStoredAndOpened() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "系统通知", "今晚系统维护", null);
        // Both actions carry a null extra, so the test passes only if neither path throws on it
        // and the newest stored row's text is the alert.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "系统通知", "今晚系统维护", null);
        assertEquals("今晚系统维护", new DBHelper(app()).getScrollData(0, 1).get(0).getText());
    }

    @Test
    public void loggedOutElsewherePushLogsOutAndReopensHome() throws Exception {
        // Both notification actions must log out, so each pass logs in again first, since the
        // previous pass left ChangeAppliction.user null.
        for (String action : new String[] { JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_OPENED }) {
            login(USER1, PWD1);
            push(action, "下线通知", "您的账号在另一台手机上登陆", "{\"keystring\":\"-2\"}");
            assertNull(ChangeAppliction.user);
            // getNextStartedActivity takes the started intent off Robolectric's queue; the test
            // then starts it by hand to see what the home screen does with keystring -2.
            Intent home = shadowOf(app()).getNextStartedActivity();
            assertEquals("-2", home.getStringExtra("keystring"));
            MainActivity main = start(MainActivity.class, home);
            assertEquals("您的账号在另一台手机上登陆\n请重新登陆", ShadowToast.getTextOfLatestToast());
            assertEquals("未登录", ((TextView) main.findViewById(R.id.textName)).getText().toString());
        }
    }

    @Test
    public void storedMessagesComeNewestFirstInPages() {
        DBHelper helper = new DBHelper(app());
        for (int i = 1; i <= 5; i++) {
            MessageBean bean = new MessageBean();
            bean.setDate(String.valueOf(i));
            bean.setOthers("title" + i);
            bean.setText("text" + i);
            helper.save(bean);
        }
        // Dates and insertion order both rise with i, so the newest-first order seen here, title5
        // then title4, cannot tell them apart.
        List<MessageBean> page = helper.getScrollData(0, 2);
        assertEquals(2, page.size());
        assertEquals("title5", page.get(0).getOthers());
        assertEquals("title4", page.get(1).getOthers());
        // Offset 4 of five rows leaves only the oldest, so a page of two returns one row, text1.
        page = helper.getScrollData(4, 2);
        assertEquals(1, page.size());
        assertEquals("text1", page.get(0).getText());
    }
}
