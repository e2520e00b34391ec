/*
 * Covers the wallet screens reached from MainActivity's tiles: a transfer confirmed on
 * TranstAtyNext's six-digit pay-password keypad and then found in LookPayActy's list, and the
 * keypad's own counting. It also covers the detours to pay-password setup and to recharge, the
 * credit limit in MuchUseAty, commission and its explanation, and a recharge that PayTask must
 * report as paid. PayTask's paid flag is static, so the After method clears it and a paid answer
 * cannot leak into later tests.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrolin.changething.application.ChangeAppliction;
import com.melrolin.changething.util.JsonUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ApiTestBase {

    @After
    public void unpaid() {
        PayTask.setPaid(false);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The transfer tests wait on this before opening the keypad; it reads
     * ChangeAppliction.issetpassword afresh on each call.
     */
    static Callable<Boolean> passwordChecked() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ChangeAppliction.issetpassword;
            }
        };
    }

    /**
     * performClick returns true only when the key has a click listener, so a key without one fails
     * the test instead of doing nothing.
     */
    static void press(TranstAtyNext next, int... keys) {
        for (int key : keys) {
            assertTrue(next.pop.getContentView().findViewById(key).performClick());
        }
    }

    @Test
    public void transferThenFindTheRecordAmongTransactions() throws Exception {
        login(USER1, PWD1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke2);
        TranstAty transt = next(main, TranstAty.class);
        type(transt, R.id.editText1, USER3);
        click(transt, R.id.button1);
        waitForStart(transt);
        TranstAtyNext next = next(transt, TranstAtyNext.class);
        assertEquals("王芳", ((TextView) next.findViewById(R.id.textName)).getText().toString());
        waitFor(passwordChecked());
        type(next, R.id.textMoney, "100.50");
        type(next, R.id.tranMoney, "货款");
        click(next, R.id.loginBtn);
        // Six digits fill the keypad and bt_ok confirms them; 123456 matches what the pay-password
        // change test expects for USER1.
        press(next, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5, R.id.text_6, R.id.bt_ok);
        waitFor(finishing(next));

        click(main, R.id.linCilke3);
        LookPayActy look = next(main, LookPayActy.class);
        View row = firstRow((ListView) look.findViewById(R.id.listView1));
        assertEquals("王芳", text(row, R.id.textView1));
        // The outgoing transfer is listed with a minus sign and the two decimals typed, 100.50.
        assertEquals("-100.50", text(row, R.id.textView2));
        assertEquals("货款", text(row, R.id.textView4));
    }

    @Test
    public void keypadTakesSixDigitsAndTheBackKeyRemovesOne() throws Exception {
        login(USER1, PWD1);
        // The recipient arrives as a JsonBean under num, built here from JSON, so the screen opens
        // without the lookup step.
        Intent intent = new Intent(app(), TranstAtyNext.class).putExtra("num", JsonUtils.getMessage(
                "{\"code\":\"200\",\"data\":[{\"nickname\":\"王芳\",\"account_number\":\"" + USER3 + "\",\"user_pic\":\"\"}]}"));
        TranstAtyNext next = Robolectric.buildActivity(TranstAtyNext.class, intent).setup().get();
        waitFor(passwordChecked());
        type(next, R.id.textMoney, "10");
        click(next, R.id.loginBtn);
        // Seven digits are pressed, but count stops at 6 and the sixth box shows a star, so the
        // seventh is dropped.
        press(next, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5, R.id.text_6, R.id.text_7);
        assertEquals(6, next.count);
        assertEquals("*", ((TextView) next.pop.getContentView().findViewById(R.id.pwd_6)).getText().toString());
        // The back key removes the last digit: count falls to 5 and the sixth box is emptied.
        press(next, R.id.text_back);
        assertEquals(5, next.count);
        assertEquals("", ((TextView) next.pop.getContentView().findViewById(R.id.pwd_6)).getText().toString());
        // With only five digits, bt_ok leaves the keypad open.
        press(next, R.id.bt_ok);
        assertTrue(next.pop.isShowing());
        // Adding 9 makes six digits, 123459, which bt_ok sends; pop becomes null and the refusal
        // arrives as a toast.
        press(next, R.id.text_9, R.id.bt_ok);
        assertEquals(null, next.pop);
        waitForToast("支付密码错误");

        // the back key closes the keypad; the button opens it again, empty
        click(next, R.id.loginBtn);
        press(next, R.id.text_1);
        View keypad = next.pop.getContentView().getRootView();
        // Idling lets the popup's window attach, so the back key can be dispatched to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keypad.isAttachedToWindow());
        keypad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keypad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back detaches the keypad; reopening it gives count 0, and the activity stays open, so
        // the back key went no further.
        assertFalse(keypad.isAttachedToWindow());
        click(next, R.id.loginBtn);
        assertTrue(next.pop.isShowing());
        assertEquals(0, next.count);
        assertFalse(next.isFinishing());
    }

    @Test
    public void transferWithoutPayPasswordOpensItsSetting() throws Exception {
        login(USER2, PWD2);
        Intent intent = new Intent(app(), TranstAtyNext.class).putExtra("num", JsonUtils.getMessage(
                "{\"code\":\"200\",\"data\":[{\"nickname\":\"张伟\",\"account_number\":\"" + USER1 + "\",\"user_pic\":\"\"}]}"));
        TranstAtyNext next = Robolectric.buildActivity(TranstAtyNext.class, intent).setup().get();
        // There is no wait on passwordChecked() here: the missing-pay-password toast and the move
        // to FindPayPwdAty follow the click at once.
        click(next, R.id.loginBtn);
        assertEquals("你还未设置过支付密码，请设置", ShadowToast.getTextOfLatestToast());
        next(next, FindPayPwdAty.class);
    }

    @Test
    public void neverRechargedAccountIsSentToRecharge() throws Exception {
        login(USER3, PWD3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke2);
        // USER3 has never recharged, so the transfer tile stops at a toast and opens PayAty
        // instead of TranstAty.
        assertEquals("首次使用转账，您需要充值不低于200的佣金", ShadowToast.getTextOfLatestToast());
        next(main, PayAty.class);
    }

    @Test
    public void creditLimitIsShownAndLinksToTheApplication() throws Exception {
        login(USER2, PWD2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke1);
        MuchUseAty much = next(main, MuchUseAty.class);
        // The limit fills editText2 later, so the test waits for it and then finds the same amount
        // in editText1.
        waitForText(much, R.id.editText2, "20000.00");
        assertEquals("20000.00", ((TextView) much.findViewById(R.id.editText1)).getText().toString());
        click(much, R.id.textView4);
        AuthorizationAty apply = next(much, AuthorizationAty.class);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.regeist).getVisibility());
    }

    @Test
    public void creditLimitRefusedShowsTheServersMessage() throws Exception {
        // Sets the user directly, with an id and account the server does not know, instead of
        // logging in; the refusal arrives as a toast and editText2 stays empty.
        ChangeAppliction.user = JsonUtils.getMessage("{\"code\":\"200\",\"data\":[{\"id\":\"99\",\"account_number\":\"110101199001010099\"}]}");
        MuchUseAty much = Robolectric.buildActivity(MuchUseAty.class).setup().get();
        waitForToast("账号不存在");
        assertEquals("", ((TextView) much.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    public void commissionShowsItsBalanceExplanationAndRecharge() throws Exception {
        login(USER1, PWD1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke4);
        CommissionAty commission = next(main, CommissionAty.class);
        waitForText(commission, R.id.textView3, "1288.50");
        click(commission, R.id.textView2);
        final CommissionExplainAty explain = next(commission, CommissionExplainAty.class);
        // The explanation text is filled in after the screen opens, so the test polls until it
        // holds the expected word.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) explain.findViewById(R.id.tv_explanin)).getText().toString().contains("佣金");
            }
        });
        click(commission, R.id.lin);
        next(commission, PayAty.class);
    }

    @Test
    public void rechargeIsNotCreditedUnlessPaid() throws Exception {
        PayAty pay = Robolectric.buildActivity(PayAty.class).setup().get();
        // With no amount, the click sets an animation on the amount field and the test goes on.
        click(pay, R.id.loginBtn);
        assertNotNull(pay.findViewById(R.id.textMoney).getAnimation());
        type(pay, R.id.textMoney, "200");
        // PayTask answers unpaid here, so 200 is not credited and the screen stays open.
        click(pay, R.id.loginBtn);
        waitForToast("支付未完成，佣金未充值");
        assertFalse(pay.isFinishing());

        // Once PayTask answers paid, the same click credits the recharge and finishes the screen.
        PayTask.setPaid(true);
        click(pay, R.id.loginBtn);
        waitForToast("充值成功");
        assertTrue(pay.isFinishing());
    }
}
