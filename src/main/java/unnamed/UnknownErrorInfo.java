/*
 * Ignores its constructor message: getMessage always returns one fixed text.
 */
package unnamed;

final class UnknownErrorInfo extends RegistResult {
    UnknownErrorInfo(final String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return "未知异常";
    }
}
