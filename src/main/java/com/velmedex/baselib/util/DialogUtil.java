/*
 * Two static AlertDialog helpers. One shows an EditText and hands its text to
 * OnCompleteInputListener when OK is pressed. The other shows a message and passes OK straight to
 * the caller's click listener.
 */
package com.velmedex.baselib.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

public class DialogUtil {

    /**
     * 输入文字的对话框，确定时把输入内容（可以为空）交给 listener
     */
    public static void showInputTextDialog(Context context, String text, final OnCompleteInputListener listener) {
        final EditText editText = new EditText(context);
        // A null text leaves the field empty. Otherwise the cursor goes to the end, so "abc" puts
        // it at index 3.
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is clicked, so any edits made while the dialog
                        // is open are included.
                        listener.result(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // 弹出键盘
        if (dialog.getWindow() != null) {
            // The window exists only after create(), so the keyboard mode is set between create()
            // and show().
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
    }

    /**
     * 提示对话框，确定时执行 listener，取消只关闭
     */
    public static void showTipDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnCompleteInputListener {
        void result(String text);
    }
}
