/*
 * Tests the credit application screen end to end. It opens the screen from the home menu logged in
 * or out and runs the field checks that come before any request. It picks photos from the gallery
 * and the camera through the pop-up and crop steps, submits to the server, and reads the stored
 * application back with its pictures.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives real bitmaps with real sizes, which pictureLoaded compares by width.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorizationTest extends ApiTestBase {

    /** The phone's media provider, as far as a camera intent asks it: a content Uri for the scanned file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a bundle holding one fixed content Uri under EXTRA_STREAM; the
         * other methods do nothing and report no rows.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static AuthorizationAty open(boolean loggedIn) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The home entry passes the login state as the text "true" or "false" in the isOnland
        // extra, and this assertion matches it.
        assertEquals(String.valueOf(loggedIn), intent.getStringExtra("isOnland"));
        return start(AuthorizationAty.class, intent);
    }

    static void submitExpecting(AuthorizationAty apply, String toast) {
        // The checks behind this click show their toast synchronously, so no waiting is needed; a
        // click that sends a request needs waitForToast instead.
        click(apply, R.id.regeist);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a photo through the pop-up's row, then hands back the cropped picture. */
    static void pickPhoto(AuthorizationAty apply, int button, int row, String action, Intent pickResult) {
        click(apply, button);
        assertTrue(apply.menuWindow.isShowing());
        apply.menuWindow.getContentView().findViewById(row).performClick();
        ShadowActivity shadow = shadowOf(apply);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(action, pick.getAction());
        // Returning the pick result is what makes the screen start its crop step, so the crop
        // intent is queued only after this call.
        shadow.receiveResult(pick, Activity.RESULT_OK, pickResult);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("true", crop.getStringExtra("crop"));
        // the cropped picture comes back inside the result, which Android's binder keeps under 1 MB
        assertTrue(crop.getIntExtra("outputX", 0) * crop.getIntExtra("outputY", 0) * 4 < 1 << 20);
        // A width of 50 differs from the server's 64 px pictures, so a later pictureLoaded check
        // for width 50 proves that this upload was stored and served back.
        Bitmap photo = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void loggedInUserSeesTheApplicationWithItsPictures() throws Exception {
        login(USER1, PWD1);
        AuthorizationAty apply = open(true);
        waitForText(apply, R.id.editText4, "北京易物商贸有限公司");
        assertEquals(USER1, ((EditText) apply.findViewById(R.id.editText2)).getText().toString());
        // editText1, which takes the name, cannot be edited once the user is logged in.
        assertFalse(apply.findViewById(R.id.editText1).isEnabled());
        waitFor(pictureLoaded((ImageView) apply.findViewById(R.id.image1), 64));
        waitFor(pictureLoaded((ImageView) apply.findViewById(R.id.image3), 64));
    }

    @Test
    public void applicationIsCheckedSentWithThreePhotosAndThenShown() throws Exception {
        // Opened logged out, every check fires before any request, and each fix brings up the next
        // check's toast.
        AuthorizationAty apply = open(false);
        submitExpecting(apply, "请输入信息");
        type(apply, R.id.editText1, "李娜");
        // Seventeen digits are refused as an identity number.
        type(apply, R.id.editText2, "31010419851214301");
        submitExpecting(apply, "请输入合法身份证账号");
        type(apply, R.id.editText2, "310104198513143018");
        submitExpecting(apply, "请输入合法身份证账号");
        type(apply, R.id.editText2, "11010519491231002X");
        submitExpecting(apply, "请输入信息"); // a check letter X passes; the phone is still empty
        type(apply, R.id.editText2, USER2);
        // Ten digits count as no phone number at all, while the eleven digits below are refused as
        // malformed.
        type(apply, R.id.editText3, "1390013900");
        submitExpecting(apply, "请输入手机号");
        type(apply, R.id.editText3, "12900139002");
        submitExpecting(apply, "请输入正确手机号");
        type(apply, R.id.editText3, "13900139002");
        type(apply, R.id.editText4, "上海互换广告传媒有限公司");
        type(apply, R.id.editText5, "上海市黄浦区南京东路100号");
        type(apply, R.id.editText6, "采购主管");
        submitExpecting(apply, "请选择图片");

        Intent gallery = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        pickPhoto(apply, R.id.btup1, R.id.view_camero_rl_selectphoto, Intent.ACTION_PICK, gallery);
        pickPhoto(apply, R.id.btup2, R.id.view_camero_rl_selectphoto, Intent.ACTION_PICK, gallery);
        // Two gallery picks still leave the photos incomplete; the camera pick below completes
        // them.
        submitExpecting(apply, "请选择图片");
        // at the app's target SDK, Android hands the camera's file:// output to the media provider for a content Uri
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // The camera answers with no data intent, unlike the gallery, which returns a Uri.
        pickPhoto(apply, R.id.btup2, R.id.view_camero_rl_takephoto, MediaStore.ACTION_IMAGE_CAPTURE, null);
        click(apply, R.id.regeist);
        // Only this toast needs a wait, because it follows the server's reply, and the screen
        // finishes after it.
        waitForToast("提交授信信息成功");
        assertTrue(apply.isFinishing());

        // Logging in as the applicant and reopening the screen shows the stored application, with
        // its company name and the 50 px photo.
        login(USER2, PWD2);
        AuthorizationAty shown = open(true);
        waitForText(shown, R.id.editText4, "上海互换广告传媒有限公司");
        waitFor(pictureLoaded((ImageView) shown.findViewById(R.id.image2), 50));
    }
}
