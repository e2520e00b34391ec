/*
 * Runs each password flow through its activities as a user would, typing into fields and clicking
 * buttons, and counts a flow done when the activity finishes. A changed login password is proven
 * by logging in with it. A wrong SMS code or a wrong old pay password must each bring its toast
 * and leave the screen open.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melrolin.changething.application.ChangeAppliction;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ApiTestBase {

    @Test
    public void forgottenLoginPasswordIsResetWithTheSmsCode() throws Exception {
        FindPwdAty find = Robolectric.buildActivity(FindPwdAty.class).setup().get();
        type(find, R.id.et_account, USER3);
        click(find, R.id.bt_checking);
        // The send-code button is already disabled at the click itself, before the awaited toast
        // appears.
        assertFalse(find.findViewById(R.id.bt_checking).isEnabled());
        waitForToast("验证码已发送请注意查收");
        type(find, R.id.et_new_paw, "newpass1");
        // The code is taken from smsCode(USER3), after the request made above.
        type(find, R.id.et_verift, smsCode(USER3));
        click(find, R.id.loginBtn);
        waitFor(finishing(find));
        login(USER3, "newpass1");
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        FindPwdAty find = Robolectric.buildActivity(FindPwdAty.class).setup().get();
        type(find, R.id.et_account, USER1);
        type(find, R.id.et_new_paw, "newpass1");
        // No code was requested here and 000000 is entered; the refusal must come as a toast while
        // the screen stays open.
        type(find, R.id.et_verift, "000000");
        click(find, R.id.loginBtn);
        waitForToast("验证码错误");
        assertFalse(find.isFinishing());
    }

    @Test
    public void loginPasswordIsChangedFromPasswordManagement() throws Exception {
        login(USER2, PWD2);
        MangerPwd manger = Robolectric.buildActivity(MangerPwd.class).setup().get();
        click(manger, R.id.ll_amend);
        AmendPwdAty amend = next(manger, AmendPwdAty.class);
        // Opened from password management, the screen hides its SMS-code row, and et_account then
        // takes the old password, PWD2, not an account.
        assertEquals(View.GONE, amend.findViewById(R.id.ll_verift).getVisibility());
        type(amend, R.id.et_account, PWD2);
        type(amend, R.id.et_new_paw, "changed99");
        click(amend, R.id.loginBtn);
        waitFor(finishing(amend));
        // Clearing the user makes the next login start logged out, as in the first test.
        ChangeAppliction.user = null;
        login(USER2, "changed99");
    }

    @Test
    public void payPasswordIsSetThenPayManagementOffersToChangeIt() throws Exception {
        login(USER2, PWD2);
        // settingpwd 1 opens pay management with the change-password row hidden, the state of an
        // account with no pay password yet.
        PayMangerAty manger = start(PayMangerAty.class,
                new Intent(app(), PayMangerAty.class).putExtra("settingpwd", "1"));
        assertEquals(View.GONE, manger.findViewById(R.id.ll_amend_pay_pwd).getVisibility());
        click(manger, R.id.ll_set_pay);
        FindPayPwdAty set = next(manger, FindPayPwdAty.class);
        type(set, R.id.et_original, "246810");
        type(set, R.id.et_affirm, "246811");
        click(set, R.id.bt_checking);
        type(set, R.id.et_checking, smsCode(USER2));
        click(set, R.id.bt_confirm);
        // The mismatch toast is read at once, without waiting, so the two entries are compared
        // before any request; the typed code stays in its field for the second confirm.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_affirm, "246810");
        click(set, R.id.bt_confirm);
        waitFor(finishing(set));

        // the side menu asks the server whether a pay password is set
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.lin3);
        waitForStart(main);
        PayMangerAty after = next(main, PayMangerAty.class);
        // A fresh PayMangerAty, opened from the menu with no extra from the test, now shows the
        // change row and hides the set row.
        assertEquals(View.VISIBLE, after.findViewById(R.id.ll_amend_pay_pwd).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.ll_set_pay).getVisibility());
    }

    @Test
    public void payPasswordIsFoundWithTheSmsCode() throws Exception {
        login(USER1, PWD1);
        FindPayPwdAty find = Robolectric.buildActivity(FindPayPwdAty.class).setup().get();
        type(find, R.id.et_original, "135790");
        type(find, R.id.et_affirm, "135790");
        // A wrong code is refused first, before any code is requested; the right one then finishes
        // the screen.
        type(find, R.id.et_checking, "000000");
        click(find, R.id.bt_confirm);
        waitForToast("验证码错误");
        click(find, R.id.bt_checking);
        assertFalse(((Button) find.findViewById(R.id.bt_checking)).isEnabled());
        type(find, R.id.et_checking, smsCode(USER1));
        click(find, R.id.bt_confirm);
        waitFor(finishing(find));
    }

    @Test
    public void payPasswordIsChangedWithTheOldOne() throws Exception {
        login(USER1, PWD1);
        AmendPayPwdAty amend = Robolectric.buildActivity(AmendPayPwdAty.class).setup().get();
        // 999999 is refused; 123456 is what this test expects USER1's pay password to be when it
        // starts.
        type(amend, R.id.et_original, "999999");
        type(amend, R.id.et_new, "112233");
        type(amend, R.id.et_affirm, "112233");
        click(amend, R.id.bt_confirm);
        waitForToast("原支付密码错误");
        type(amend, R.id.et_original, "123456");
        click(amend, R.id.bt_confirm);
        waitFor(finishing(amend));
        assertTrue(amend.isFinishing());
    }
}
