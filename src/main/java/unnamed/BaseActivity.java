package unnamed;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

/**
 * The base of the SDK's screens: an account-authenticator activity that holds the SDK settings and
 * looks up drawables by short name.
 */
public class BaseActivity extends AccountAuthenticatorActivity {

    protected AccountConfig accountConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the shared defaults when the settings cannot be read, so accountConfig is
        // never null after onCreate.
        accountConfig = ConfigLoader.loadConfig(this);
        if (accountConfig == null) {
            accountConfig = AccountConfig.getInstance();
        }
    }

    public int getDrawableId(String name) {
        return ResourceUtil.getPrefixedResId(this, "drawable", name);
    }

    /**
     * True while an account is signed in: the system account's status inside the account app,
     * else the SDK's own stored user.
     */
    public boolean isAccountValid() {
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            // Status 2 is the signed-in state here. Any other value counts as signed out.
            return AccountUserResolver.getLoginStatus(this) == 2;
        }
        return NormalSingleUserAuthHelper.getFirstUserId(this) != null;
    }

    /**
     * A screen stays open when it comes back to the front.
     */
    public boolean shouldFinish() {
        return false;
    }
}
