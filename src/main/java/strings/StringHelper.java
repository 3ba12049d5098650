/*
 * decrypt passes its arguments to util.StringHelper.decode and returns its result.
 */
package strings;

public class StringHelper {
    public static String decrypt(String value, String key) {
        return util.StringHelper.decode(value, key);
    }
}
