package com.belnenex.pointcontrol;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The on-screen keyboard that pops up over a mirrored sender for typing into it; the keys are
 * handled by RemoteKeyboardController.
 */
public class PopKeyboardView extends KeyboardView {

    public PopKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
