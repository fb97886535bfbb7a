/*
 * Builds and shows one app-wide alert dialog at a time from a shared layout. The dialog, its tip
 * and extra-view containers, and the caller's extra view are kept in static fields. Each
 * showDialog closes the previous dialog before building the next, and this package's listener
 * classes call dismiss on button or Back presses. The persistent flag, set by
 * showPersistentDialog, tells the OK handler to leave the dialog open. showProgressDialog works on
 * a dialog the caller owns and keeps no state here.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

public class DialogUtil {

    /**
     * Read by DialogOkListener under the class lock; cleared by dismiss and by every showDialog.
     */
    static boolean persistent;
    private static Dialog dialog;
    private static RelativeLayout tipLayout;
    private static LinearLayout extraLayout;
    /**
     * Kept so dismiss can detach the caller's extra view, which lets the same view be passed to a
     * later dialog.
     */
    private static View extraView;

    private DialogUtil() {

    }

    /**
     * dismiss dialog
     */
    public synchronized static void dismiss() {
        persistent = false;
        if (null != dialog) {
            try {
                dialog.dismiss();
                // Detaching the extra view lets the caller hand it to the next showDialog without
                // it still having a parent.
                if (extraLayout != null && extraView != null) {
                    extraLayout.removeView(extraView);
                }
            } catch (Exception e) {
                Logger.log("DialogUtil", e.toString());
            }
        }
    }

    /**
     * show persistent alert dialog
     */
    public synchronized static void showPersistentDialog(Context context,
                                                         String titleId, int tipId, View view, int okId,
                                                         int nextId, boolean cancelable, DialogListener listener,
                                                         boolean leftButton, boolean displayLogo) {

        // displayLogo alone decides persistence here. When true, OK clicks run the listener but
        // leave the dialog open until dismiss or Back; when false, this acts as a plain
        // showDialog.
        showDialog(context, titleId, tipId, view, okId, nextId, cancelable,
                listener, leftButton);

        if (displayLogo) {
            // Set after showDialog, which clears it for every new dialog.
            persistent = displayLogo;
        }
    }

    /**
     * show alert dialog with optional title, tip, extra view and buttons
     */
    public static void showDialog(Context context, String titleId, int tipId,
                                  View extraView, int okId, int nextId, boolean cancelable,
                                  DialogListener listener, boolean leftButton) {
        synchronized (DialogUtil.class) {
            // A new dialog starts as an ordinary one; showPersistentDialog sets the flag after.
            persistent = false;
            // Only one dialog is tracked, so the old one is closed and dropped before a new one is
            // built.
            if (null != dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.log("DialogUtil", e.toString());
                }
                dialog = null;
            }

            // Here extraView is the new argument, not the stored field. If that view still sits in
            // the previous dialog's container, it is detached first, because addView below throws
            // for a view that already has a parent.
            if (extraLayout != null && extraView != null
                    && extraView.getParent() != null) {
                extraLayout.removeView(extraView);
            }

            DialogUtil.extraView = extraView;
            dialog = new Dialog(context, ResourceUtil.getPrefixedResId(context, "style",
                    "LenovoSDKDialog"));

            dialog.setContentView(ResourceUtil.getResId(context, "layout",
                    "com_lenovo_lsf_dialog_lenovo"));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // The country list title gets a fixed height of 77.5% of the screen, rounded to the
            // nearest pixel: on a 1920-pixel-high screen that is (int)(1488.0 + 0.5) = 1488.
            if ("country_select_title".equals(titleId)) {
                int height = context.getResources().getDisplayMetrics().heightPixels;
                lp.height = (int) (0.775 * height + 0.5);
            }
            window.setAttributes(lp);
            View buttonsMid = window.findViewById(ResourceUtil.getPrefixedResId(context, "id",
                    "lenovodialog_ok_cancel_mid"));
            TextView titleTextView = (TextView) window.findViewById(ResourceUtil
                    .getPrefixedResId(context, "id", "lenovodialog_title"));
            RelativeLayout titleLayout = (RelativeLayout) window
                    .findViewById(ResourceUtil.getPrefixedResId(context, "id",
                            "lenovodialog_titlelayout"));
            TextView tipTextView = (TextView) window.findViewById(ResourceUtil
                    .getPrefixedResId(context, "id", "lenovodialog_tip"));
            extraLayout = (LinearLayout) window.findViewById(ResourceUtil.getPrefixedResId(
                    context, "id", "lenovodialog_extralayout"));
            tipLayout = (RelativeLayout) window.findViewById(ResourceUtil.getPrefixedResId(
                    context, "id", "lenovodialog_tiplayout"));
            TextView buttonByOk = (TextView) window.findViewById(ResourceUtil
                    .getPrefixedResId(context, "id", "lenovodialog_ok"));
            TextView nexty = (TextView) window.findViewById(ResourceUtil.getPrefixedResId(
                    context, "id", "lenovodialog_cancel"));
            ColorStateList csl = context
                    .getResources()
                    .getColorStateList(
                            ResourceUtil.getPrefixedResId(context, "drawable",
                                    "dialog_button_text_field_focus_selector"));
            // leftButton picks which button gets the focus text-color selector: OK when true, the
            // second button otherwise.
            if (leftButton) {
                buttonByOk.setTextColor(csl);
            } else {
                nexty.setTextColor(csl);
            }
            // titleId is a string resource name, not an id, and is resolved through ResourceUtil;
            // null hides the whole title bar.
            if (titleId != null) {
                int textId = ResourceUtil.getPrefixedResId(context,
                        "string", titleId);
                titleTextView.setText(textId);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // -1 means no tip text. Without a title, the tip area takes the background with
            // rounded upper corners.
            if (tipId != -1) {
                tipTextView.setText(tipId);
                if (titleLayout.getVisibility() == View.GONE) {
                    tipLayout
                            .setBackgroundResource(ResourceUtil
                                    .getResId(context,
                                            "drawable",
                                            "com_lenovo_lsf_roundconner_white_upper"));
                }
            } else {
                tipTextView.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
            }

            if (extraView != null) {
                extraLayout.setVisibility(View.VISIBLE);
                try {
                    extraLayout.addView(extraView);
                } catch (Exception e) {
                    Logger.log("DialogUtil", e.toString());
                }
            }
            // With no OK text, the button is hidden and the middle button view is aligned to the
            // parent's right; the same is done below when the second button is absent.
            if (okId != -1) {
                buttonByOk.setText(okId);
                buttonByOk.setOnClickListener(new DialogOkListener(listener));
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsMid
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonsMid.setLayoutParams(params);

                buttonByOk.setVisibility(View.GONE);
            }
            if (nextId != -1) {
                if ("vb_info_title".equals(titleId)) {
                    nexty.setTextColor(context.getResources().getColor(
                            ResourceUtil.getPrefixedResId(context, "color", "next_button")));
                }
                nexty.setText(nextId);
                // The second button reports through DialogNextListener, which calls the listener's
                // onCancel after closing the dialog.
                nexty.setOnClickListener(new DialogNextListener(listener));
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsMid
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonsMid.setLayoutParams(params);

                nexty.setVisibility(View.GONE);
            }
            // A non-cancelable dialog gets no cancel listener, but the key listener is always set,
            // so Back still closes the dialog and calls onBack.
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogCancelListener(listener));
            }
            dialog.setOnKeyListener(new DialogKeyListener(listener));
            // A failed show is only logged; the new dialog stays stored, and dismiss can still be
            // called on it.
            try {
                dialog.show();
            } catch (Exception ex) {
                Logger.log("DialogUtil", ex.toString());
            }
        }
    }

    /**
     * Uses the dialog the caller passes, not the stored one, so dismiss does not close it. The
     * dialog is made non-cancelable and shown, then its content is replaced by the inflated
     * progress layout, with the tip text set if that layout has the tip view.
     */
    public static void showProgressDialog(Context context, Dialog dialog,
                                          String tip) {

        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater thinkLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = thinkLayoutInflater.inflate(ResourceUtil.getPrefixedResId(context,
                "layout", "alert_dialog_doing"), null);
        TextView tipTextView = (TextView) view.findViewById(ResourceUtil.getPrefixedResId(
                context, "id", "iv_progress_dialog_tips"));
        if (tipTextView != null) {
            tipTextView.setText(tip);
        }
        dialog.setContentView(view);

    }
}
