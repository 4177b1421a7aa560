/*
 * Turns a string into a key: the MD5 digest of its bytes in the platform default charset, read as
 * a signed number, made non-negative and written in base 36.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Base36Hasher implements ImageLoadingListener {
    @Override
    public String hash(String input) {
        byte[] out;
        byte[] bytes = input.getBytes();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            out = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.logError(e);
            out = null;
        }
        // A digest starting with a byte of 0x80 or more reads as negative, and abs() drops that
        // sign; leading zeros vanish, so key lengths vary.
        return new BigInteger(out).abs().toString(36);
    }
}
