package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Key material of ResourceUtil.encrypt/decrypt, which keep stored account data encrypted on the
 * device: the PBKDF2 password, the AES IV and the salt made from the caller's value.
 */
public class CryptoConfig {

    /**
     * The PBKDF2 password for ResourceUtil.encrypt and decrypt. Data written with one value can
     * only be read back with that same value.
     */
    public static final char[] PASSWORD = "lsf.account.store".toCharArray();

    /**
     * AES needs a 16-byte IV. This ASCII string is 16 characters, so it gives exactly 16 bytes in
     * UTF-8.
     */
    public static final byte[] IV = "lsf.account.iv16".getBytes(StandardCharsets.UTF_8);

    /**
     * The salt is the UTF-8 bytes of value, so the same value always gives the same salt. A null
     * value throws.
     */
    public static byte[] salt(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
