package com.vn.cynevio.photo.yp;

/**
 * One style button of the text panel, by its name.
 */
public class ModelbtnList {
    /**
     * Package-private, so only classes in this package can read it.
     */
    String btnName;

    public ModelbtnList(String btnName) {
        this.btnName = btnName;
    }
}
