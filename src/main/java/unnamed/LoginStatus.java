package unnamed;

/**
 * Whether an account is signed in to the SDK.
 */
public enum LoginStatus {
    /**
     * Set when a login name is stored for the account.
     */
    ONLINE,
    OFFLINE
}
