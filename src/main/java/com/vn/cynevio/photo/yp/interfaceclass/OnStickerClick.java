/*
 * Callback for a sticker tap; receives the sticker's drawable id.
 */
package com.vn.cynevio.photo.yp.interfaceclass;

public interface OnStickerClick {
    void OnClickSticker(int val);
}
