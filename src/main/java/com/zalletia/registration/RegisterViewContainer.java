/*
 * A LinearLayout used as the root of the registration screens, letting its owner observe every key
 * event that reaches it. dispatchKeyEvent calls the handler first, for each event whatever its
 * action, then continues normal dispatch so child views such as the key input still receive keys.
 */
package com.zalletia.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class RegisterViewContainer extends LinearLayout {
    public KeyEventHandler keyEventHandler;

    public interface KeyEventHandler {
        void onKeyEvent(KeyEvent keyEvent);
    }

    public RegisterViewContainer(Context context) {
        super(context);
    }

    public RegisterViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RegisterViewContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setKeyEventHandler(KeyEventHandler keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(keyEvent);
        }
        // The handler cannot consume the event; the return value always comes from the standard
        // dispatch.
        return super.dispatchKeyEvent(keyEvent);
    }
}
