package unnamed;

/**
 * The portrait of an account as the server describes it: error code, image URL and version.
 */
public class ImageInfo {

    private String errorCode;
    private String uri;
    private String versionKey;

    /**
     * Getter and setter names differ: getError pairs with setErrorCode, getImageUrl with setUri,
     * and getVersion with setVersionKey.
     */
    public String getError() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getImageUrl() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVersion() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }
}
