package unnamed;

/**
 * A boolean result that EventPoster posts on the platform's event bus; subscribers take it by its class.
 */
public class BooleanEvent {

    /**
     * Unset fields read as 0, null and false.
     */
    private int code;
    private String key;
    private boolean value;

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

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
