/*
 * Waiting dialog with no title. requestWindowFeature is called before setContentView, as Dialog
 * requires.
 */
package com.melrolin.changething.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.melrolin.changething.R;

/**
 * 等待框
 */
public class WaittingDiaglog extends Dialog {

    public WaittingDiaglog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.waitting);
    }
}
