/*
 * Process-wide entry point for login state, kept as a lazily created singleton.
 * AccountTypeUtil.isAccountAvailable decides whether a call goes to the system account path in
 * AccountUserResolver or to the SDK's own session in NormalSingleUserAuthHelper. Until init has
 * run, the third-party app name used in ST requests is null and no user status receiver is
 * registered. fetchUserInfo spawns a UserInfoThread that calls back into getStData.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;

public class SessionManager {
    private static SessionManager instance;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getLoggedInName(Context context) {
        if (AccountTypeUtil.isAccountAvailable(context)) {
            return AccountUserResolver.getAccountName(context);
        } else {
            return NormalSingleUserAuthHelper.getFirstUserId(context);
        }
    }

    /**
     * Returns at once; the listener is called from the new thread, not the caller's.
     */
    public void fetchUserInfo(Context context, OnUkiInfoListener listener, String accountName) {
        UserInfoThread thread = new UserInfoThread(this, context, accountName, listener);
        thread.start();
    }


    private volatile boolean initialized = false;
    private UserStatusReceiver receiver = null;

    /**
     * Loads the app's meta-data and registers the user status receiver once;
     * later calls only notify the listener.
     *
     * @param context to use for initialization
     * @param listener to notify when initialization has completed
     */
    synchronized public void init(Context context, OnInitFinishListener listener) {
        if (initialized) {
            if (listener != null) {
                listener.onInitFinish();
            }
            return; //Already initialized
        }
        // The flag is set before the work and the method is synchronized, so repeated or
        // concurrent calls never register a second receiver.
        initialized = true;

        LoginModeChecker.getInstance().loadMetaData(context);

        receiver = new UserStatusReceiver();

        IntentFilter filter = new IntentFilter("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        filter.addAction("android.intent.action.LENOVOUSER_STATUS");
        filter.addAction("com.lenovo.lsf.user.LENOVOUSER_STATUS");

        // Registering on the application context ties the receiver to the process rather than to
        // an Activity that may have been passed in.
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(receiver, filter);

        if (listener != null) {
            listener.onInitFinish();
        }
    }

    private OnLogoutFinishListener logoutListener;

    /**
     * Only one listener is held: a new one replaces the old, and null clears it.
     */
    public void setLogoutListener(OnLogoutFinishListener l) {
        logoutListener = l;
    }

    public void notifyLogout() {
        if (logoutListener != null) {
            logoutListener.onLogoutFinish();
        }
    }

    /**
     * Gets the ST for the given site, from the system account when one is available,
     * otherwise from the SDK's own session.
     * @param context to use for authentication, etc.
     */
    public LoginResult getStData(Context context, String caller, boolean needVerify, OnSTInfoListener listener, Bundle options) {
        // A null options bundle is replaced by an empty one, so both helpers get a non-null
        // Bundle.
        if (null == options) {
            options = new Bundle();
        }

        // The return depends on the path. The account path returns a filled result without a
        // listener and an unfilled one with it. The SDK path returns a result only without a
        // listener and null with one.
        if (AccountTypeUtil.isAccountAvailable(context)) {
            return AccountUserResolver.getStData2(context, caller, needVerify, listener, options);
        } else {
            if (listener == null) {

                return NormalSingleUserAuthHelper.login(context, caller, needVerify);

            } else {
                NormalSingleUserAuthHelper.authSingleUser(context, caller, listener, needVerify, options);
                Logger.info("UserAuthManager", "getStData == null");
                return null;
            }
        }
    }
}
