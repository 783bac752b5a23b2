/*
 * Wraps android.util.Log behind one static switch, enabled, which starts false, so each logging
 * method writes nothing and returns -1 until other code sets it true. The String-message forms
 * also return -1 when the message is null. When logging is on, each method returns what the
 * matching Log call returns. Methods without a tag use the shared tag from setTag, the varargs
 * forms join their arguments into one message, and the Object-first forms use the caller's simple
 * class name as the tag.
 */
package com.dordenex.yuegeche.logging;

import android.util.Log;

public final class Logger {
	
	private Logger(){}
	
    /**
     * Public static switch shared by every caller; nothing in this class sets it.
     */
    public static boolean enabled = false;
    /**
     * Tag used by the one-argument info methods; replaced by setTag.
     */
    private static String tag = "---->";
    
    public static void setTag(String tag){
    	Logger.tag = tag;
    }
    
    /**
     * Declared with Object, so a String argument selects info(String) instead; both log under the
     * shared tag.
     */
    public static int info(Object msg){
    	if (enabled && msg != null){
    		return Log.i(tag, msg.toString());
    	}
    	
    	return -1;
    }
    
    public static int info(String msg){
    	if (enabled && msg != null){
    		return Log.i(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int verbose(String tag, String msg){
    	if (enabled && msg != null){
    		return Log.v(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int debug(String tag, String msg){
    	if (enabled && msg != null){
    		return Log.d(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int info(String tag, String msg){
    	if (enabled && msg != null){
    		return Log.i(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int warn(String tag, String msg){
    	if (enabled && msg != null){
    		return Log.w(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int error(String tag, String msg){
    	if (enabled && msg != null){
    		return Log.e(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int verbose(String tag, Object ... msgs){
    	if (enabled){
    		String msg = join(msgs);
    		return Log.v(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int debug(String tag, Object ... msgs){
    	if (enabled){
    		String msg = join(msgs);
    		return Log.d(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int info(String tag, Object ... msgs){
    	if (enabled){
    		String msg = join(msgs);
    		return Log.i(tag, msg);
    	}
    	
    	return -1;
    }
    
    public static int warn(String tag, Object ... msgs){
    	if (enabled){
    		String msg = join(msgs);
    		return Log.w(tag, msg);
    	}
    	
    	return -1;
    }
    
    /**
     * A call with a single String, such as Logger.error("response=" + ...) in HttpRequest,
     * resolves to this overload with no extra arguments, so that string becomes the tag and the
     * logged message is empty.
     */
    public static int error(String tag, Object ... msgs){
    	if (enabled){
    		String msg = join(msgs);
    		return Log.e(tag, msg);
    	}
    	
    	return -1;
    }
    
    /**
     * Concatenates the toString of each non-null element with no separator; null or empty input
     * gives an empty string. Example: join("a", null, 3) gives "a3".
     */
    private static String join(Object ... objs){
    	String result = "";
    	
    	if (objs != null && objs.length > 0){
    		StringBuilder sb = new StringBuilder();
        	for (Object obj:objs){
        		if (objs != null && obj != null){
        			sb.append(obj.toString());
        		}
        	}
        	
        	result = sb.toString();
    	}
    	
    	return result;
    }

	public static int verbose(String tag, String msg, Throwable tr) {
		if (enabled && msg != null){
    		return Log.v(tag, msg, tr);
    	}
    	
    	return -1;
	}

	public static int debug(String tag, String msg, Throwable tr) {
		if (enabled && msg != null){
    		return Log.d(tag, msg, tr);
    	}
    	
    	return -1;
	}

	public static int info(String tag, String msg, Throwable tr) {
		if (enabled && msg != null){
    		return Log.i(tag, msg, tr);
    	}
    	
    	return -1;
	}

	public static int warn(String tag, String msg, Throwable tr) {
		if (enabled && msg != null){
    		return Log.w(tag, msg, tr);
    	}
    	
    	return -1;
	}

	public static int error(String tag, String msg, Throwable tr) {
		if (enabled && msg != null){
    		return Log.e(tag, msg, tr);
    	}
    	
    	return -1;
	}

	/**
	 * obj must be non-null while logging is enabled, because its class supplies the tag.
	 */
	public static int verbose(Object obj, String msg) {
		if (enabled){
			String tag = obj.getClass().getSimpleName();
			return Log.v(tag, msg);
    	}
    	
    	return -1;
	}

	public static int debug(Object obj, String msg) {
		if (enabled){
			String tag = obj.getClass().getSimpleName();
			return Log.d(tag, msg);
    	}
    	
    	return -1;
	}

	public static int info(Object obj, String msg) {
		if (enabled){
			String tag = obj.getClass().getSimpleName();
			return Log.i(tag, msg);
    	}
    	
    	return -1;
	}

	public static int warn(Object obj, String msg) {
		if (enabled){
			String tag = obj.getClass().getSimpleName();
			return Log.w(tag, msg);
    	}
    	
    	return -1;
	}

	public static int error(Object obj, String msg) {
		if (enabled){
			String tag = obj.getClass().getSimpleName();
			return Log.e(tag, msg);
    	}
    	
    	return -1;
	}
}
