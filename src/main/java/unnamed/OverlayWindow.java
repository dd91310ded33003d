/*
 * Manages one overlay View shown through WindowManager as a non-focusable phone-type window whose
 * position stays within the real screen size. show adds the view and hide removes it, and the
 * hidden flag prevents adding or removing twice. setX, setY and setPosition act only while shown
 * and pull the window back on screen before updating the layout. setSize, setGravityAndPosition
 * and setView only store values, so they take effect at the next show or position update.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class OverlayWindow
{
	private final WindowManager wm;
	private final LayoutParams layoutParams;
	private final Context context;
	private View overlayView;
	private boolean hidden = true;
	/**
	 * Used as the screen size when the display lookup in the constructor throws NoSuchMethodError.
	 */
	private int screenWidth = 1920;
	private int screenHeight = 1080;
	private int posX;
	private int posY;
	
	public OverlayWindow(Context context)
	{
		this.context = context;
		wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new LayoutParams();
		
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
			LayoutParams.FLAG_NOT_TOUCH_MODAL |
			LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.windowAnimations = 0;
		
		layoutParams.type = LayoutParams.TYPE_PHONE;
		
		Point screenSize = new Point();
		
		try
		{
			Display display = wm.getDefaultDisplay();
			display.getRealSize(screenSize);
			
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		}
		
		catch (NoSuchMethodError e)
		{
		}
	}
	
	public void hide()
	{
		if(!hidden)
		{
			hidden = true;
			wm.removeView(overlayView);
		}
	}
	
	public void setX(int x)
	{
		if(hidden) return;
		
		posX = layoutParams.x = x;
		
		// The right edge is checked first and the left edge last, so a window wider than the
		// screen ends at 0. With a screen width of 1920 and a width of 400, x = 1700 becomes 1520.
		if(layoutParams.x + layoutParams.width > screenWidth)
		{
			posX = screenWidth - layoutParams.width;
			layoutParams.x = posX;
		}
		
		if(layoutParams.x < 0)
		{
			posX = 0;
			layoutParams.x = 0;
		}
		
		wm.updateViewLayout(overlayView, layoutParams);
	}
	
	public void setSize(int width, int height)
	{
		layoutParams.width = width;
		layoutParams.height = height;
	}
	
	public void setGravityAndPosition(int gravity, int x, int y)
	{
		layoutParams.gravity = gravity;
		posX = layoutParams.x = x;
		posY = layoutParams.y = y;
	}
	
	public void setView(View view)
	{
		overlayView = view;
	}
	
	public int getX()
	{
		return posX;
	}
	
	public void setY(int y)
	{
		if(hidden) return;
		
		posY = layoutParams.y = y;
		
		if(layoutParams.y + layoutParams.height > screenHeight)
		{
			posY = screenHeight - layoutParams.height;
			layoutParams.y = posY;
		}
		
		if(layoutParams.y < 0)
		{
			posY = 0;
			layoutParams.y = 0;
		}
		
		wm.updateViewLayout(overlayView, layoutParams);
	}
	
	public void setPosition(int x, int y)
	{
		if(hidden) return;
		
		posX = layoutParams.x = x;
		posY = layoutParams.y = y;
		
		if(layoutParams.x + layoutParams.width > screenWidth)
		{
			posX = screenWidth - layoutParams.width;
			layoutParams.x = posX;
		}
		
		if(layoutParams.y + layoutParams.height > screenHeight)
		{
			posY = screenHeight - layoutParams.height;
			layoutParams.y = posY;
		}
		
		if(layoutParams.x < 0)
		{
			posX = 0;
			layoutParams.x = 0;
		}
		
		if(layoutParams.y < 0)
		{
			posY = 0;
			layoutParams.y = 0;
		}
		
		wm.updateViewLayout(overlayView, layoutParams);
	}
	
	public int getY()
	{
		return posY;
	}
	
	public void show()
	{
		if(hidden)
		{
			// Only the layout values are pulled in from the right and bottom edges here; posX and
			// posY keep the stored values.
			posX = layoutParams.x = posX;
			posY = layoutParams.y = posY;
			
			if(layoutParams.x + layoutParams.width > screenWidth)
			{
				layoutParams.x = screenWidth - layoutParams.width;
			}
			
			if(layoutParams.y + layoutParams.height > screenHeight)
			{
				layoutParams.y = screenHeight - layoutParams.height;
			}
			
			wm.addView(overlayView, layoutParams);
			
			hidden = false;
		}
	}
}
