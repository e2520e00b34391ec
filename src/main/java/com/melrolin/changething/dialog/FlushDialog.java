/*
 * Dialog with no title that has confirm and cancel buttons. Confirm deletes everything under the
 * app's cache directory, recursively, then shows a toast. Either button dismisses the dialog.
 */
package com.melrolin.changething.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.melrolin.changething.R;
import com.melrolin.changething.util.T;

import java.io.File;

/**
 * 清除缓存（图片缓存在应用的缓存目录）
 */
public class FlushDialog extends Dialog implements View.OnClickListener {

    public FlushDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flush);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            // listFiles returns null when the directory is missing or unreadable, hence the check.
            File[] files = getContext().getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
            T.maketext(getContext(), "缓存已清除", Toast.LENGTH_SHORT);
        }
        dismiss();
    }

    /**
     * Depth-first, because File.delete cannot remove a non-empty directory. For a plain file,
     * listFiles is null and the file is deleted directly. Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
