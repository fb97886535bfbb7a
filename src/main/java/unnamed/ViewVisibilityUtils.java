/*
 * hide uses GONE, so a hidden view also gives up its layout space.
 */
package unnamed;

import android.view.View;

/** Shows or hides a view. */
public class ViewVisibilityUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
