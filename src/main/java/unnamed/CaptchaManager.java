/*
 * Runs a non-cancelable captcha dialog and reports the outcome through an AccountCallback. In mode
 * 1 it shows an input field and an image loaded by LoadCaptchaTask; confirm validates the text and
 * calls onResult with captchaId, and cancel calls onComplete. Mode 2 reuses the layout as a
 * message dialog with a subtitle, and its confirm only dismisses. setMode and setCallback must
 * come before showDialog. dismissDialog resets the mode to 1, so each mode-2 use needs setMode
 * again.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

import com.lenovo.lsf.lenovoid.utility.AccountCallback;

public class CaptchaManager implements View.OnClickListener {

    /**
     * Only 1 and 2 are handled; any other value makes showDialog and confirm do nothing.
     */
    private int mode = 1 ;
    /**
     * Non-null while a dialog is open; showDialog returns early while it is set.
     */
    private AlertDialog dialog;
    Context context;
    EditText captchaEdit;
    ImageView captchaImage;
    private TextView cancelButton,confirmButton;
    String captchaId;
    TextView errorText;
    /**
     * While this is non-null, refreshCaptcha starts no new load, so at most one task is held at a
     * time.
     */
    LoadCaptchaTask captchaTask;
    private AccountCallback callback;
    private String captchaInput;
    private LinearLayout typeLayout;
    /**
     * Name of the string resource shown as the mode-2 subtitle; set through setMode.
     */
    private String subtitleKey;
    private TextView titleText, subtitleText;

    public CaptchaManager(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click less than 1000 ms after the last accepted click is dropped, and only
        // accepted clicks move the timestamp. Taps at 0, 600 and 1200 ms pass, drop and pass.
        // Math.abs keeps a backward clock jump from blocking clicks.
        long currentTime = System.currentTimeMillis();
        long delta = Math.abs(currentTime - lastClickTime);
        boolean isFastClick = delta < 1000;
        if (!isFastClick) {
            lastClickTime = currentTime;
        }

        if(isFastClick){
            return;
        }

        int currentId = v.getId();
        // Cancel only notifies the callback; the dialog stays until dismissDialog runs.
        if(currentId == ResourceUtil.getPrefixedResId(context,"id","tv_cancel")){
            callback.onComplete();
        }else if(currentId == ResourceUtil.getPrefixedResId(context,"id","tv_confirm")){
            // Handle network unavailability
            if(!ResourceUtil.isNetworkAvailable(context)) {
                // With no network, confirm closes the dialog, which also resets the mode to 1,
                // instead of reporting a result.
                ResourceUtil.showNetworkError(context);
                dismissDialog();
                return;
            }
            if(mode == 1){

                // Exactly five characters are required after trimming: " ab12c " passes as
                // "ab12c", while "ab12" gets the pattern error. Each failure shows its message,
                // focuses the field and sets the error background.
                captchaInput = captchaEdit.getText().toString().trim();
                boolean resultFlag = false;
                if(captchaInput.equals("")){
                    errorText.setText(ResourceUtil.getPrefixedResId(context,"string","string_captcha_is_empty"));
                    errorText.setVisibility(View.VISIBLE);
                    captchaEdit.requestFocus();
                    captchaEdit.setBackgroundResource(ResourceUtil.getPrefixedResId(context,"drawable","edite_background_error"));
                }else if(captchaInput.length() != 5){
                    errorText.setText(ResourceUtil.getPrefixedResId(context,"string","string_captcha_pattern_is_wrong"));
                    errorText.setVisibility(View.VISIBLE);
                    captchaEdit.requestFocus();
                    captchaEdit.setBackgroundResource(ResourceUtil.getPrefixedResId(context,"drawable","edite_background_error"));
                }else {
                    resultFlag = true;
                }

                if(resultFlag){
                    // onResult does not dismiss the dialog; the caller closes it or reports a
                    // rejection through handleErrorCode.
                    callback.onResult(captchaId, captchaInput);
                }
            }else if(mode == 2){
                dismissDialog();
            }
        }else if(currentId == ResourceUtil.getPrefixedResId(context,"id","iv_imag_virfycode")){
            refreshCaptcha();
        }
    }

    /**
     * Without network, shows a toast. Otherwise starts a LoadCaptchaTask only when none is held.
     */
    private void refreshCaptcha() {
        if (!ResourceUtil.isNetworkAvailable(context)) {
            int errorResId = ResourceUtil.getPrefixedResId(context, "string", "string_no_net_work");
            Toast.makeText(context, errorResId, Toast.LENGTH_LONG).show();
        } else {
            if (captchaTask == null) {
                captchaTask = new LoadCaptchaTask(this);
                captchaTask.execute();
            }
        }
    }

    public void showDialog() {
        if(dialog != null){
            return;
        }
        if(mode == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View v = View.inflate(context, ResourceUtil.getPrefixedResId(context,"layout","imgcode_dialog"), null);
            builder.setView(v);

            captchaEdit = (EditText) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","et_image_code"));

            captchaImage = (ImageView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","iv_imag_virfycode"));

            cancelButton = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_cancel"));

            confirmButton = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_confirm"));

            errorText = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_dialog_error"));

            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            captchaImage.setOnClickListener(this);
            captchaEdit.addTextChangedListener(new CaptchaTextWatcher(this));

            dialog = builder.create();
            dialog.setCancelable(false);

            // Focus is requested first, then ShowKeyboardTask runs 200 ms later on the Timer's
            // thread.
            Timer timer = new Timer();
            captchaEdit.requestFocus();
            timer.schedule(new ShowKeyboardTask(this), 200);


            dialog.show();
            // The first captcha is requested as soon as the dialog is shown.
            refreshCaptcha();
        }else if(mode == 2){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            View v = View.inflate(context,ResourceUtil.getPrefixedResId(context,"layout","imgcode_dialog"), null);

            builder.setView(v);

            captchaEdit = (EditText) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","et_image_code"));

            captchaImage = (ImageView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","iv_imag_virfycode"));

            errorText = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_dialog_error"));

            typeLayout = (LinearLayout) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","ll_img_type"));
            // Mode 2 hides the type row and title and shows the subtitle. The edit field and image
            // are looked up but get no listeners.
            typeLayout.setVisibility(View.GONE);

            titleText = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_dialog_title"));

            subtitleText = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_dialog_subtitle"));

            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);

            cancelButton = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_cancel"));

            confirmButton = (TextView) v.findViewById(ResourceUtil.getPrefixedResId(context,"id","tv_confirm"));

            cancelButton.setOnClickListener(this);
            // INVISIBLE keeps the button's space in the layout, so only confirm can be tapped.
            cancelButton.setVisibility(View.INVISIBLE);
            confirmButton.setOnClickListener(this);

            // subtitleKey must name an existing string resource.
            subtitleText.setText(ResourceUtil.getPrefixedResId(context,"string",subtitleKey));

            dialog = builder.create();

            dialog.setCancelable(false);

            dialog.show();

        }
    }

    /**
     * Takes effect at the next showDialog. If called while a dialog is open, it changes only how
     * onClick treats confirm.
     */
    public void setMode(int mode,String subTitleKey) {
        this.mode = mode;
        this.subtitleKey=subTitleKey;
    }

    public void setCallback(AccountCallback callback) {
        this.callback = callback;
    }

    /**
     * Only code 140 is handled: it reloads the captcha and marks the input as wrong. It needs
     * showDialog to have run so errorText and captchaEdit exist.
     */
    public void handleErrorCode(int code) {
        if(code == 140){
            refreshCaptcha();
            errorText.setText(ResourceUtil.getPrefixedResId(context,"string","lenovouser_register_error5"));
            errorText.setVisibility(View.VISIBLE);
            captchaEdit.requestFocus();
            captchaEdit.setBackgroundResource(ResourceUtil.getPrefixedResId(context,"drawable","edite_background_error"));
        }
    }

    /**
     * No-op when no dialog is open.
     */
    public void dismissDialog() {
        if(dialog != null){
            mode = 1;
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Static so helper classes that hold a manager can show a long toast in its context.
     */
    static void showToast(CaptchaManager manager, int resId) {
        Toast.makeText(manager.context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts at 0, so the first click always passes the debounce.
     */
    private long lastClickTime;
}
