package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnPhotoCallBackListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;

/**
 * The SDK's entry point for the calling app: thin calls into the session, the login screens and the
 * server client.
 */
public class LenovoIdManager {

    private LenovoIdManager() {
    }

    /**
     * Reads the configuration before the session starts, so the session sees it.
     */
    public static void init(Context context, String rid, OnInitFinishListener listener) {
        ConfigLoader.loadConfig(context);
        SessionManager.getInstance().init(context, listener);
    }

    public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
        SessionManager.getInstance().setLogoutListener(listener);
    }

    public static LoginStatus getLoginStatus(Context context) {
        // Online means a login name is stored. No server call is made.
        return SessionManager.getInstance().getLoggedInName(context) != null ? LoginStatus.ONLINE : LoginStatus.OFFLINE;
    }

    /**
     * Opens the login when nobody is signed in, else fetches a ticket for rid; the result (the ST,
     * or the error code) reaches the listener.
     */
    public static void showLogin(Context context, String rid, final OnAuthenListener listener, boolean renew,
                                 OnThirdLoginListener thirdLoginListener) {
        // The third-party listener is kept on the shared helper, so a later showLogin replaces it.
        ThirdLoginHelper.getInstance().thirdLoginListener = thirdLoginListener;
        SessionManager.getInstance().getStData(context, rid, renew, new OnSTInfoListener() {
            @Override
            public void onSTInfo(LoginResult result) {
                // On success the second argument is the ticket; on failure it is the error code.
                listener.onAuthenResult(result.isSuccess(), result.isSuccess() ? result.getSt() : result.getErrorCode());
            }
        }, new Bundle());
    }

    public static String getToken(Context context, String rid) {
        // Does not renew a ticket. It gives null whenever no ticket is returned.
        LoginResult result = SessionManager.getInstance().getStData(context, rid, false, null, null);
        return result.isSuccess() ? result.getSt() : null;
    }

    /**
     * With renew set, a new ticket is requested, otherwise the stored one may be returned.
     */
    public static LoginResult refreshToken(Context context, String rid, boolean renew) {
        return SessionManager.getInstance().getStData(context, rid, renew, null, null);
    }

    public static AccountInfoResult getUserInfo(Context context, String st, String rid) {
        return AccountServerApi.getUserInfoByToken(context, st, rid);
    }

    /**
     * The signed-in user's id, or USS-C0202 when nobody is signed in.
     */
    public static String getAccountId(Context context, String rid, String st) {
        return NormalSingleUserAuthHelper.getUserId(context);
    }

    public static void requestUkiInfo(Context context, OnUkiInfoListener listener, String rid) {
        SessionManager.getInstance().fetchUserInfo(context, listener, rid);
    }

    /**
     * Fetches the signed-in user's portrait on a worker thread and hands it to the listener; later
     * portrait updates of the account screen reach the same listener.
     */
    public static void requestPhoto(final Context context, final OnPhotoCallBackListener listener, String rid) {
        // Set before the thread starts, so later portrait updates reach this listener even if this
        // fetch ends early.
        ThirdLoginHelper.getInstance().listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = SessionManager.getInstance().getLoggedInName(context);
                // With nobody signed in, the listener is never called.
                if (name == null) {
                    return;
                }
                // Fetches the portrait first, then reads the bitmap for the name. A null bitmap
                // also leaves the listener uncalled.
                AccountService.fetchPortrait(context, name);
                Bitmap portrait = AccountTypeUtil.loadBitmap(context, name);
                if (portrait != null) {
                    // Called on the worker thread, not the UI thread.
                    listener.onPhotoCallBack(new BitmapDrawable(context.getResources(), portrait));
                }
            }
        }).start();
    }

    /**
     * Signs the user out on a worker thread: the server is told, the stored login is cleared, and
     * the logout listener hears of it through the SDK's status broadcast; with nobody stored, the
     * listener is told at once, as resetLogin does.
     */
    public static void logout(final Context context, String rid, OnThirdLoginListener thirdLoginListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = SessionManager.getInstance().getLoggedInName(context);
                if (name != null) {
                    AccountService.logout(context, name, true);
                } else {
                    SessionManager.getInstance().notifyLogout();
                }
            }
        }).start();
    }

    /**
     * Clears the stored login without asking the server.
     */
    public static void resetLogin(Context context) {
        // Runs on the caller's thread. The logout notice always fires, even when nothing was
        // stored.
        String name = SessionManager.getInstance().getLoggedInName(context);
        if (name != null) {
            AccountService.clearLoginState(context, name);
        }
        SessionManager.getInstance().notifyLogout();
    }
}
