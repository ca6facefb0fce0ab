/*
 * Integer result codes: a base value and an alternate two above it.
 */
package permission.dialog;

public class ResultCodes {
    public static final int CODE_BASE = 20000;

    public static final int CODE_ALT = 20002;
}
