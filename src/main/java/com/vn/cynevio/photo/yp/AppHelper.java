package com.vn.cynevio.photo.yp;

import java.util.ArrayList;

/**
 * Paths of the photos picked on the start screen, in pick order. FramePhotoEditActivity reads
 * how many there are to choose the frame set.
 */
public class AppHelper {
    /**
     * Cleared and refilled by the start screen each time done succeeds.
     */
    public static ArrayList<String> Images_Uri = new ArrayList<>();
}
