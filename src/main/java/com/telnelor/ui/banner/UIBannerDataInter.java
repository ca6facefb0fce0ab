package com.telnelor.ui.banner;

/**
 * Data of one image banner page.
 */
public interface UIBannerDataInter {

    String getImgUrl();

    String getLinkUrl();
}
