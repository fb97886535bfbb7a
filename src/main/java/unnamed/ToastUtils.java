package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast with the given text. */
public class ToastUtils {

    /**
     * Toast.makeText needs a thread with a Looper, such as the main thread. The text is shown as
     * given, with LENGTH_SHORT.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
