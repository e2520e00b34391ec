/*
 * Tests the login screen. It covers a successful login that finishes the screen and names the user
 * on the home screen, a refused password, and the local checks that stop before any request. It
 * also covers remembered accounts with their passwords, the show-password eye and the
 * forgot-password pop-up.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.contant.AppStore;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ApiTestBase {

    @Test
    public void logInAndSeeTheNameOnTheHomeScreen() throws Exception {
        OnlandAty onland = login(USER1, PWD1);
        assertTrue(onland.isFinishing());
        // The login reply's first data row carries the user id as text.
        assertEquals("1", ChangeAppliction.user.getData().get(0).get("id"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.textName)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        // Presetting the stored account shows that a refused login clears it.
        AppStore.account = USER1;
        type(onland, R.id.accountEt, USER1);
        type(onland, R.id.pawEt, "wrong-password");
        click(onland, R.id.loginBtn);
        waitForToast("密码错误");
        assertNull(ChangeAppliction.user);
        assertNull(AppStore.account);
        assertTrue(!onland.isFinishing());
    }

    @Test
    public void checksComeBeforeTheServer() throws Exception {
        OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        // With an empty field, the check animates that field instead of showing a toast, and the
        // password field is checked next.
        click(onland, R.id.loginBtn);
        assertNotNull(onland.findViewById(R.id.accountEt).getAnimation());
        type(onland, R.id.accountEt, USER1);
        click(onland, R.id.loginBtn);
        assertNotNull(onland.findViewById(R.id.pawEt).getAnimation());
        // Once both fields are filled, a five-character account gets the length toast, and a
        // five-character password gets its own toast.
        type(onland, R.id.accountEt, "12345");
        type(onland, R.id.pawEt, PWD1);
        click(onland, R.id.loginBtn);
        assertEquals("账号为身份证号，长度18位！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(onland, R.id.accountEt, USER1);
        type(onland, R.id.pawEt, "12345");
        click(onland, R.id.loginBtn);
        assertEquals("密码长度为6~18个字符", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // None of these refusals created a login dialog.
        assertNull(onland.diaglog);
    }

    @Test
    public void remembersTheLastAccountsAndFillsThem() throws Exception {
        login(USER1, PWD1);
        // Clearing the user is what makes the next login wait for its own reply instead of
        // returning at once.
        ChangeAppliction.user = null;
        login(USER2, PWD2);
        ChangeAppliction.user = null;
        login(USER1, PWD1);

        OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        // the last account that logged in is filled in
        assertEquals(USER1, ((EditText) onland.findViewById(R.id.accountEt)).getText().toString());
        // The drop-down lists each account once, from least to most recently logged in, so the
        // repeated account appears only at the end.
        click(onland, R.id.ImageSelectNo);
        LinearLayout list = (LinearLayout) onland.popupWindow1.getContentView();
        assertEquals(2, list.getChildCount());
        assertEquals(USER2, ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(USER1, ((TextView) list.getChildAt(1)).getText().toString());
        // Picking an entry fills in both its account and its saved password, and closes the
        // drop-down.
        list.getChildAt(0).performClick();
        assertEquals(USER2, ((EditText) onland.findViewById(R.id.accountEt)).getText().toString());
        assertEquals(PWD2, ((EditText) onland.findViewById(R.id.pawEt)).getText().toString());
        assertTrue(!onland.popupWindow1.isShowing());
    }

    @Test
    public void eyeShowsThePasswordForTwoSeconds() throws Exception {
        final OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        final EditText paw = (EditText) onland.findViewById(R.id.pawEt);
        click(onland, R.id.ImageLookPwd);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The visible-password text type marks the shown state; the next wait looks for
                // the plain password type again.
                return paw.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });
        long shown = System.currentTimeMillis();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paw.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });
        // Allows 1.5 s of real time between the two states, a margin below the two seconds named
        // in the test.
        assertTrue(System.currentTimeMillis() - shown >= 1500);
    }

    @Test
    public void forgotPasswordPopUpOpensFindPwd() throws Exception {
        OnlandAty onland = Robolectric.buildActivity(OnlandAty.class).setup().get();
        click(onland, R.id.findpwdTv);
        assertTrue(onland.popupWindow.isShowing());
        // button1 starts the password recovery screen, and button2 only closes the pop-up.
        onland.popupWindow.getContentView().findViewById(R.id.button1).performClick();
        assertEquals(FindPwdAty.class.getName(), shadowOf(onland).getNextStartedActivity().getComponent().getClassName());
        onland.popupWindow.getContentView().findViewById(R.id.button2).performClick();
        assertTrue(!onland.popupWindow.isShowing());
    }
}
