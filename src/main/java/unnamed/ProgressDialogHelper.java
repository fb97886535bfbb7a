/*
 * Shows one shared, non-cancelable loading dialog with a message and hides it again. The static
 * dialog is built with the context of the first showProgress after each reset and is reused by
 * later calls, even ones that pass another context. The layout and text are reapplied on every
 * call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public class ProgressDialogHelper {

    private static Dialog progressDialog;

    public static void showProgress(Context context, int msgId) {
        // Reuse stops repeated calls from stacking dialogs. A new one is built only after
        // dismissProgress drops the reference.
        if (progressDialog == null) {
            progressDialog = new Dialog(
                    context,
                    ResourceUtil.getResId(context, "style", "CustomProgressDialog")
            );
        }

        // 设置布局
        progressDialog.setContentView(
                ResourceUtil.getResId(context, "layout", "com_lenovo_lsf_loading_dialog")
        );

        Window window = progressDialog.getWindow();
        // If a lookup or setText throws, the remaining steps, including show, are skipped and the
        // error is only printed.
        try {
            // 设置透明背景
            window.setBackgroundDrawableResource(
                    ResourceUtil.getResId(context, "color", "com_lenovo_lsf_transparent_color")
            );

            // 设置文本
            TextView loadingBarMsg = (TextView) window.findViewById(
                    ResourceUtil.getResId(context, "id", "loading_bar_msg")
            );
            loadingBarMsg.setText(msgId);

            // 显示对话框
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // 设置不可取消
            progressDialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is dropped only when the dialog is showing, or when dismissing it fails. A
     * hidden one is kept and reused by the next showProgress.
     */
    public static void dismissProgress() {
        // A dismiss that throws still drops the reference, so the next showProgress builds a fresh
        // dialog.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }
}
