/*
 * Callback for a frame tap: its position, the tapped view and its drawable id.
 */
package com.vn.cynevio.photo.yp.interfaceclass;

import android.view.View;

public interface OnFrameClick {
    void frameClickevent(int position, View view, int id);
}
