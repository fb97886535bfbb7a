/*
 * Uploads a bitmap as the account's new portrait on a background thread and, when the server
 * reports success, hands it to PortraitSaveRunnable to be stored and shown. doInBackground keeps
 * the bitmap in a field so that onPostExecute, on the UI thread, can pass the same image on. The
 * result is an Integer status: 0 is success, -203 is a ServerException and any other value is a
 * generic failure. onPostExecute always clears the activity's upload-task slot first, and does
 * nothing more once the activity is finishing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

import java.util.HashMap;

/**
 * Uploads the cropped avatar as Base64 JPEG and, once the server accepts it, saves it as the
 * account's portrait and shows it.
 */
public class PortraitUploadTask extends AsyncTask<Bitmap, Void, Integer> {
    /**
     * Package-visible so PortraitSaveRunnable can reach the activity through its owner field.
     */
    final AccountInfoActivity activity;
    private Bitmap bitmap;

    private PortraitUploadTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The second argument is never used; it only selects this public constructor.
     */
    public PortraitUploadTask(AccountInfoActivity activity, AccountAvatarLoader tag) {
        this(activity);
    }

    @Override
    protected Integer doInBackground(Bitmap... bitmaps) {
        bitmap = bitmaps[0];
        String deviceid = DeviceIdentifier.getUuid(activity);
        if (deviceid == null) {
            // With no device uuid the request is not sent. -201 is neither 0 nor -203, so
            // onPostExecute shows the default error.
            return -201;
        }
        LoginResult loginResult = NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", true);
        String[] params = { "deviceidtype", DeviceIdentifier.getDeviceId(activity), "deviceid", deviceid,
                "lpsust", loginResult.getSt(), "realm", "lenovoid_example.lenovo.com",
                "image", AccountInfoActivity.bitmapToBase64(activity, bitmap) };
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse response = AccountServerApi.sendRequest(activity, HttpMethod.POST,
                    ResourceUtil.getUssUrl(activity), "uki/1.0/uploadimage", params, headers);
            return AccountServerApi.statusCodeToResult(response);
        } catch (ServerException e) {
            Logger.error("LenovoIdServerApi", "uploadImage", e);
            // A ServerException maps to -203, which onPostExecute turns into the network-error
            // message rather than the default one.
            return -203;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The slot is cleared before the finishing check, so it is released even when the screen
        // is closing.
        AccountInfoActivity.setUploadTask(activity, null);
        if (activity.isFinishing()) {
            return;
        }
        if (result == 0) {
            new Thread(new PortraitSaveRunnable(this, bitmap)).start();
        } else if (result == -203) {
            ResourceUtil.showNetworkError(activity);
        } else {
            ResourceUtil.showDefaultError(activity);
        }
    }
}
