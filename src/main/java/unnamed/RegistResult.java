/*
 * Wraps a registration error message; of() turns null or empty input into the shared UNKNOWN
 * instance, whose getMessage returns a fixed text instead.
 */
package unnamed;

import android.text.TextUtils;

public class RegistResult {
    private String message;

    public String getMessage() {
        return message;
    }

    RegistResult(final String message) {
        this.message = message;
    }

    public static final RegistResult UNKNOWN = new UnknownErrorInfo("");

    public static RegistResult of(String errorString) {
        return TextUtils.isEmpty(errorString) ? UNKNOWN : new RegistResult(errorString);
    }
}
