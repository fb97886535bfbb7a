package unnamed;

/**
 * The result of asking for a service ticket (ST): success flag, the ticket, its TTL and the error code.
 */
public class LoginResult {

    private boolean success;
    private String st;
    private String stTtl;
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getTtl() {
        return stTtl;
    }

    public void setStTtl(String stTtl) {
        this.stTtl = stTtl;
    }

    public boolean hasTtl() {
        // A result without a TTL has no expiry to report.
        return stTtl != null;
    }

    /** A result carries one ticket, the ST: never a TGT or a second token. */
    public boolean isTgtLogin() {
        return false;
    }

    public boolean hasSecondaryToken() {
        return false;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
