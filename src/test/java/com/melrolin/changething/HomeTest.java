/*
 * Tests the home screen: the picture carousel and its timer, the swipes that open or close the
 * side menu, and the entries that require a login. It also covers the side menu's user details and
 * links, nickname editing, cache clearing, logout and feedback. Each test starts logged out
 * against a freshly seeded server, so data changed here does not carry over to the next test.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.dialog.FlushDialog;
import com.melrolin.changething.view.ViewPagerOverride;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ApiTestBase {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, three moves and an up to the window root along the target view's horizontal
     * middle, so the events pass through every parent the way a finger's would.
     */
    static void swipe(View root, View on, float fromX, float toX) {
        int[] at = new int[2];
        on.getLocationInWindow(at);
        float y = at[1] + on.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            // X moves in quarters, so a swipe from 40 to 280 gives moves at 100, 160 and 220 and
            // the up at 280, each 10 ms apart.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    fromX + (toX - fromX) * i / 4, y, 0));
        }
        // Runs any work the gesture posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTurnsItsPicturesAndAsksToLogInFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("未登录", text(main, R.id.textName));
        ViewPagerOverride pager = (ViewPagerOverride) main.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.fragment_vp_ll);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Advancing the clock three seconds fires the carousel's timer once, which turns page 0 to
        // page 1 and marks dot 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.guide_selected,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // logged out, the side menu opens by a swipe to the right, but not on the carousel, and closes by one to the left
        View root = main.getWindow().getDecorView(), menuFrame = main.findViewById(R.id.menu_frame);
        // The pager keeps this drag for itself and goes back to page 0, so the menu stays shut.
        swipe(root, pager, 40, 280);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(menuFrame.isShown());
        swipe(root, main.findViewById(R.id.linCilke4), 40, 280);
        assertTrue(menuFrame.isShown());
        swipe(root, main.findViewById(R.id.linCilke4), 310, 60);
        assertFalse(menuFrame.isShown());

        click(main, R.id.linCilke1);
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        // The refused entry starts nothing, while the avatar below opens the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.imageView2);
        next(main, OnlandAty.class);

        Menu menu = new RoboMenu(main);
        // The options menu must contain action_settings after it is created.
        assertTrue(main.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void sideMenuShowsTheUserAndMyInfoChangesTheNickname() throws Exception {
        login(USER2, PWD2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.findViewById(R.id.menu_frame).isShown());
        // For a logged-in user, tapping the name opens the menu, which shows the name and account
        // from the login reply.
        click(main, R.id.textName);
        assertTrue(main.findViewById(R.id.menu_frame).isShown());
        assertEquals("李娜", text(main, R.id.name));
        assertEquals(USER2, text(main, R.id.no));

        click(main, R.id.lin1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MyMessage> controller = Robolectric.buildActivity(MyMessage.class, intent).setup();
        MyMessage my = controller.get();
        assertEquals("李娜", text(my, R.id.textRealName));
        assertEquals("13900139002", text(my, R.id.textPhone));
        assertEquals("采购主管", text(my, R.id.textAddress));
        assertEquals(USER2, text(my, R.id.textNo));
        click(my, R.id.lin1);
        AmendNicknameActivity amend = next(my, AmendNicknameActivity.class);
        type(amend, R.id.et_follow_phone, "小李");
        click(amend, R.id.ll_Right);
        waitFor(finishing(amend));
        // Running the lifecycle as when returning from the editor is what makes the screen show
        // the new nickname.
        controller.pause().stop().restart().start().resume();
        assertEquals("小李", text(my, R.id.textRealName));
    }

    @Test
    public void sideMenuEntries() throws Exception {
        login(USER1, PWD1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.textName);
        click(main, R.id.lin2);
        next(main, MangerPwd.class);
        click(main, R.id.lin6);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13000000000", call.getDataString());

        // A file inside a nested cache folder checks that clearing empties the whole cache
        // directory, subfolders included.
        File cached = new File(main.getCacheDir(), "xbitmap/picture");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(main, R.id.lin4);
        // button1 confirms, and the toast, the empty cache and the closed dialog all follow from
        // that one click.
        FlushDialog flush = (FlushDialog) ShadowDialog.getLatestDialog();
        flush.findViewById(R.id.button1).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getCacheDir().listFiles().length);
        assertFalse(flush.isShowing());

        // Logging out clears the user and resets both the home title and the menu's name to the
        // logged-out text.
        click(main, R.id.lin7);
        assertNull(ChangeAppliction.user);
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", text(main, R.id.textName));
        assertEquals("未登录", text(main, R.id.name));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        login(USER1, PWD1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.lin5);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // An empty opinion is refused locally with a toast, so no wait is needed.
        click(feedback, R.id.ll_Right);
        assertEquals("您还没有输入意见哦！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.add_evaluate_content, "希望增加更多企业");
        click(feedback, R.id.ll_Right);
        // The success toast follows the server's reply, so the test waits for it, and the screen
        // closes afterwards.
        waitForToast("已接受您的意见！");
        assertTrue(feedback.isFinishing());
    }
}
