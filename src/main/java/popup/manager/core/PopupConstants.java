/*
 * Holds a string key and several integer codes as public constants; nothing in this class reads
 * them, and their meaning is set where they are used.
 */
package popup.manager.core;

public class PopupConstants {
    public static final String INSERT_SCREEN_AD = "insert_screen_ad";

    public static final int CODE_1000 = 1000;
    public static final int CODE_2000 = 2000;

    public static final int CODE_2300 = 2300;
    public static final int CODE_2350 = 2350;

    public static final int CODE_2400 = 2400;
    public static final int CODE_2450 = 2450;
    public static final int CODE_2500 = 2500;

    public static final int CODE_2700 = 2700;

    public static final int CODE_3000 = 3000;
}
