/*
 * A countdown for a resend-code button. While it runs, each tick disables the button and shows the
 * remaining seconds before a label. When it ends, the button is enabled again with another label
 * and color, and the optional callback is passed true.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.VoiceCodeListener;

/**
 * 重新发送验证码定时器
 */

public class ResendCountDown extends CountDownTimer {

    private TextView codeButton;
    private boolean finished;
    private Context context;
    VoiceCodeListener callback;
    public ResendCountDown(TextView codeButton, long millisInFuture, long countDownInterval, boolean finished, Context context) {
        super(millisInFuture, countDownInterval);
        this.codeButton = codeButton;
        this.finished = finished;
        this.context = context;
    }

    public void setCallback(VoiceCodeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        codeButton.setText(ResourceUtil
                .getPrefixedResId(context, "string", "common_msg_recode"));
        codeButton.setClickable(true);
        codeButton.setEnabled(true);
        codeButton.setTextColor(Color.parseColor("#2196F3"));
        finished = true;
        if (callback != null) {
            callback.onVoiceCodeEligible(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        finished = false;
        codeButton.setClickable(false);//防止重复点击
        // The label is set from the resource id first and then read back, so the seconds are
        // prepended to the resolved text. With 59500 ms remaining, it shows 59 followed by the
        // label.
        codeButton.setText(ResourceUtil.getPrefixedResId(context, "string", "common_msg_recode_send"));
        codeButton.setText(millisUntilFinished / 1000 + codeButton.getText().toString());
        codeButton.setEnabled(false);
        codeButton.setTextColor(Color.parseColor("#979797"));
    }
}
