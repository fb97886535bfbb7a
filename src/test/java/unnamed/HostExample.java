package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/**
 * The start: plays the calling app under Robolectric against the stand-in account server (init,
 * then showLogin) and prints what the login screen it opens shows. Run it with the README's start
 * command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LenovoIdManager.init(app, "com.lenovo.linkapppro", () -> System.out.println("SDK ready"));
        LenovoIdManager.showLogin(app, "com.lenovo.linkapppro",
                (ok, msg) -> System.out.println("login result: " + ok + " " + msg), false, null);
        Activity screen = Robolectric.buildActivity(PsLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("opened " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    /** Prints the text, else the hint, of each shown text view. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
