/*
 * Gathers a user's profile on a background thread. It gets an ST through SessionManager.getStData,
 * first from cache and then by forced renewal, and uses it to fetch profile data and image info
 * from AccountServerApi. It then reports one UkiInfo to the listener on this thread. Passing no
 * listener to getStData keeps each ST request synchronous within this thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;

class UserInfoThread extends Thread {
    final Context context;
    final String accountName;
    final OnUkiInfoListener listener;
    final SessionManager manager;

    UserInfoThread(final SessionManager manager, final Context context, final String name, final OnUkiInfoListener l) {
        this.manager = manager;
        this.context = context;
        this.accountName = name;
        this.listener = l;
    }

    @Override
    public void run() {

        LoginResult ltr = manager.getStData(context, accountName, false, null, null);

        // A failed cached attempt is retried once with renewal forced.
        if (!ltr.isSuccess()) {

            ltr = manager.getStData(context, accountName, true, null, null);
        }

        // Every exit below calls listener.onUkiInfo exactly once and then ends, so the listener
        // must not be null.
        UkiInfo result = new UkiInfo();

        if (ltr.isSuccess()) {

            String st = ltr.getSt();
            UkiUserInfo uui = AccountServerApi.getUkiUserInfo(context, accountName, st);

            String errorCode = uui.getError();

            if (TextUtils.isEmpty(errorCode)) {
                // Do nothing.

            } else if ("USS-0540".equalsIgnoreCase(errorCode)) {

                // USS-0540 from the profile call triggers one forced ST renewal and one retry; any
                // error after that is reported as it is.
                ltr = manager.getStData(context, accountName, true, null, null);

                if (!ltr.isSuccess()) {
                    result.setError("USS-C1000");

                    listener.onUkiInfo(result);

                    return;
                }

                st = ltr.getSt();
                uui = AccountServerApi.getUkiUserInfo(context, accountName, st);

                errorCode = uui.getError();

                if (!TextUtils.isEmpty(errorCode)) {

                    result.setError(errorCode);

                    listener.onUkiInfo(result);

                    return;
                }
            } else {

                result.setError(errorCode);

                listener.onUkiInfo(result);

                return;
            }

            ImageInfo er = AccountServerApi.getImageInfo(context, accountName, st);

            errorCode = er.getError();

            if (!TextUtils.isEmpty(errorCode)) {

                result.setError(errorCode);

                listener.onUkiInfo(result);

                return;
            }

            result.setNickname(uui.getNickname());
            result.setGender(uui.getGender());

            // The avatar is optional: an empty URL or a null bitmap still reports nickname and
            // gender with no error.
            Bitmap avatar = null;

            String url = er.getImageUrl();
            if (!TextUtils.isEmpty(url))
                avatar = AccountTypeUtil.loadBitmapFromUrl(url);

            if (null != avatar)
                result.setAvatar(avatar);

            listener.onUkiInfo(result);

        } else {

            // An ST that failed even after renewal is reported as USS-C1000.
            result.setError("USS-C1000");

            listener.onUkiInfo(result);
        }

    }

}
