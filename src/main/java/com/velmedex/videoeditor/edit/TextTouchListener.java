package com.velmedex.videoeditor.edit;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the subtitle TouchView. It does not consume the event.
 */
public class TextTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's own onTouchEvent.
        return false;
    }
}
