package unnamed;

/**
 * A text result that EventPoster posts on the platform's event bus; subscribers take it by its class.
 */
public class StringEvent {

    /**
     * EventPosterTest expects 1 here on posted events; an unset code stays 0.
     */
    private int code;
    private String key;
    private String value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
