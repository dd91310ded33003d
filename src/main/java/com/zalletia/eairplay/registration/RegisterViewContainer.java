/*
 * A LinearLayout that passes every key event it dispatches to an optional KeyEventHandler first,
 * so a holder can watch keys without taking part in consuming them.
 */
package com.zalletia.eairplay.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class RegisterViewContainer extends LinearLayout {
	
	public KeyEventHandler keyEventHandler;
	
	public RegisterViewContainer(Context context) {
    super(context);
  }

  public RegisterViewContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RegisterViewContainer(Context context,
								      						 AttributeSet attrs,
								      						 int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
  	// The handler's work has no say in consumption: the event always continues to
  	// super.dispatchKeyEvent, whose result is returned.
  	if(keyEventHandler != null) {
  		keyEventHandler.onKeyEvent(event);
  	}
  	return super.dispatchKeyEvent(event);
  }
  
  public void setKeyEventHandler(KeyEventHandler handler) {
  	this.keyEventHandler  = handler;
  }

  public interface KeyEventHandler {
  	void onKeyEvent(KeyEvent event);
  }
}
