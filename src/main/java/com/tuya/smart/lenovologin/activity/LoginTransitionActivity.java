package com.tuya.smart.lenovologin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Shown while the home platform signs in with the account ticket ("show"); started again with the
 * outcome, it closes, and after a sign-in ("login") it goes on to the host's start screen.
 */
public class LoginTransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest outcome, not the first "show" start.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A "show" start only puts up the progress bar and stays open. The outcome arrives later
        // through onNewIntent.
        if (intent.getBooleanExtra("show", false)) {
            return;
        }
        if (intent.getBooleanExtra("login", false)) {
            Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // With no launch intent for this package, the screen just closes without going on.
            if (home != null) {
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        }
        finish();
    }
}
