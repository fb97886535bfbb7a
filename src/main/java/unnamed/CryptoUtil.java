/*
 * Keeps one shared instance. sign encodes the string as UTF-8, hashes it with MD5 and passes the
 * 16 bytes to toHexString, which gives a 32-character result.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request values for the account server (MD5, lower-case hex) and hex-encodes digests.
 */
public class CryptoUtil {

    private static final CryptoUtil INSTANCE = new CryptoUtil();

    private CryptoUtil() {
    }

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public String sign(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHexString(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run.
            // Callers would get null if it did.
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes two characters per byte, high nibble first. Masking with 0xF drops sign
            // extension, so byte -1 gives "ff" and byte 10 gives "0a"; forDigit produces
            // lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
