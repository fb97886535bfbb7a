package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.content.Context;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

/** Stand-in for the smart-home platform's dialogs: a plain alert dialog with a confirm and a cancel button. */
public class FamilyDialogUtils {

    public static void showConfirmDialog(Context context, String title, String message, String confirmText,
            String cancelText, final BooleanConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, (dialog, which) -> listener.onConfirm(null))
                .setNegativeButton(cancelText, (dialog, which) -> listener.onCancel(null))
                .show();
    }
}
