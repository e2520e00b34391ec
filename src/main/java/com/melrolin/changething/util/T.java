/*
 * Creates and immediately shows a toast with the caller's text and duration.
 */
package com.melrolin.changething.util;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void maketext(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
