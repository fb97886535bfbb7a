/*
 * Checks Base64Coder against java.util.Base64. Encoding gives standard Base64 that is URL-encoded,
 * with a space after the first 60 characters. Decoding reverses this for every padding case and
 * also accepts plain Base64 with + and /.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64CoderTest {

    private static byte[] allBytes(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // i * 7 wraps in the byte cast, so values spread over the whole byte range, negatives
            // included.
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    @Test
    public void encodesStandardBase64GroupedAndUrlEncoded() throws Exception {
        byte[] data = allBytes(100);
        String encoded = Base64Coder.encode(data);
        String plain = URLDecoder.decode(encoded, "UTF-8");
        assertEquals(Base64.getEncoder().encodeToString(data), plain.replace(" ", ""));
        assertEquals(' ', plain.charAt(60));
    }

    @Test
    public void decodesWhatItEncodesForEveryPaddingLength() {
        // Lengths 256 to 259 leave remainders 1, 2, 0 and 1 modulo 3, so two '=', one '=' and no
        // padding are all decoded.
        for (int length = 0; length < 4; length++) {
            byte[] data = allBytes(256 + length);
            assertArrayEquals(data, Base64Coder.decode(Base64Coder.encode(data)));
        }
        assertArrayEquals("a+b/c".getBytes(StandardCharsets.UTF_8), Base64Coder.decode("YStiL2M="));
    }
}
