/*
 * File and image folder names for the sign gift bag and guide gift Lottie animations.
 */
package com.seltarel.light2345.lottie;

public class LottieGiftConstants {
    public static final String SIGN_GIFT_BAG_FILE = "sign_gift_bag_lottie.json";
    public static final String GUIDE_GIFT_FILE = "guide_gift_lottie.json";
    public static final String SIGN_IMAGES_DIR = "sign_images";
    public static final String GIFT_IMAGES_DIR = "gift_images";
}
