/*
 * Full-width bottom pop-up for choosing a photo source. Its two choice rows report to the caller's
 * listener, and its cancel row only dismisses the window.
 */
package com.melrolin.changething.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melrolin.changething.R;

/**
 * 拍照或从相册选择的弹出框
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The final true makes the window focusable. Its width matches the parent, and its height
        // wraps the inflated layout.
        super(context.getLayoutInflater().inflate(R.layout.view_camero, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // One listener serves both rows, so the caller tells them apart by the clicked view's id.
        view.findViewById(R.id.view_camero_rl_takephoto).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.view_camero_rl_selectphoto).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.view_camero_ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
