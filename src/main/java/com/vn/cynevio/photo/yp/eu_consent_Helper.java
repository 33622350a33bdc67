package com.vn.cynevio.photo.yp;

/**
 * Ad settings shared by the screens that show ads.
 */
public class eu_consent_Helper {
    /**
     * Public and not final, so any screen may change it.
     */
    public static String admob_banner_ad_unit = "banner-ad-unit";
}
