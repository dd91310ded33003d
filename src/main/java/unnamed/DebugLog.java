/*
 * Sends app log messages to Android's Log at five levels under one combined tag, and two static
 * switches decide whether anything is sent. Each public level method first checks loggingEnabled,
 * then checkDebugDisabled, which logs a one-time warning when debugMode is off. Only after both
 * checks pass does it record the caller's file, method and line in static fields and emit the
 * message.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class DebugLog
{
	private final static String APP_TAG = "App";
	private final static String DEBUG_LABEL = "Demo";
	
	/**
	 * Overwritten each time a message is emitted, using the frame that called the level method, so
	 * these fields hold only the most recent call.
	 */
	private static String lastFileName = null;
	private static String lastMethodName = null;
	private static int lastLineNumber = -1;
	
	/**
	 * Public and mutable, so callers can switch logging at run time; debugWarningShown keeps the
	 * disabled-mode warning to a single line until something sets it back to false.
	 */
	public static boolean debugWarningShown = false;
	public static boolean debugMode = true;
	public static boolean loggingEnabled = true;
	
	private DebugLog()
	{
		
	}
	
	private static String appTag()
	{
		return String.format("%s-%s", DEBUG_LABEL, APP_TAG);
	}
	
	private static String formatMessage(String message)
	{
		return message;
	}
	
	/**
	 * Both branches build the same DEBUG_LABEL-APP_TAG string that appTag returns.
	 */
	private static String tagFor(boolean debugLabel)
	{
		String tag;
		if (debugLabel) {
			tag = String.format("%s-%s", DEBUG_LABEL, APP_TAG);
		} else {
			tag = appTag();
		}
		return tag;
	}

	/**
	 * Index 0 is the level method that created the Throwable, so index 1 is the code that called
	 * it; the array must hold at least two frames.
	 */
	private static void recordCaller(StackTraceElement[] stackTrace)
	{
		lastFileName = stackTrace[1].getFileName();
		lastMethodName = stackTrace[1].getMethodName();
		lastLineNumber = stackTrace[1].getLineNumber(); 
	}
	
    public static void debug(String message)
    {
        if (!loggingEnabled) return;
        if (checkDebugDisabled()) return;
        
        Throwable t = new Throwable();
        recordCaller(t.getStackTrace());
        Log.d(appTag(), formatMessage(message));
    }
    
    /**
     * Returns true, meaning the message is dropped, whenever debugMode is false, and the warning
     * is logged only while debugWarningShown is still false.
     */
    private static boolean checkDebugDisabled() 
    {
    	if (debugMode) return false;
    	
    	if (!debugWarningShown) {
            Log.w(tagFor(true), "Debug mode is DISABLED!");
    		debugWarningShown = true;
    	}
    	
    	return true;
    }
	
    public static void error(String message)
    {
        if (!loggingEnabled) return;
        if (checkDebugDisabled()) return;
        
        Throwable t = new Throwable();
        recordCaller(t.getStackTrace());
        Log.e(appTag(), formatMessage(message));
    }
    
    /**
     * Wraps the text in square brackets using the default locale, so "scan" becomes "[scan]"; it
     * logs nothing itself.
     */
    public static String formatBracketed(String message)
    {
    	return String.format(Locale.getDefault(), "[%s]", message);
    }
    
    public static void info(String message)
    {
        if (!loggingEnabled) return;
        if (checkDebugDisabled()) return;
        
        Throwable t = new Throwable();
        recordCaller(t.getStackTrace());
        Log.i(appTag(), formatMessage(message));
    }
 
	/**
	 * Log a verbose debug message.
	 * 
	 * This method will call the underlying Android Log.v() method.
	 * 
	 * @param message
	 *            Message that will be logged in debug log.
	 */
	public static void verbose(String message)
	{
		if (!loggingEnabled) return;
		if (checkDebugDisabled()) return;

		Throwable t = new Throwable();
		recordCaller(t.getStackTrace());
		Log.v(appTag(), formatMessage(message));
	}

    public static void warning(String message)
    {
        if (!loggingEnabled) return;
        if (checkDebugDisabled()) return;
        
        Throwable t = new Throwable();
        recordCaller(t.getStackTrace());
        Log.w(appTag(), formatMessage(message));
    }
}
