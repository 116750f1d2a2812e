package com.lorsalix.ctl.nodestore;

public class Debug {

	public static final int ALWAYS = 1;
	public static final int LIGHT = 2;
	public static final int VERBOSE = 3;
	public static final int DEFAULT_LEVEL = LIGHT;
	public static int sDebugLevel = DEFAULT_LEVEL;
	
	public static void print(Object o) {
		print(o, LIGHT);
	}

	public static void print(Object o, int debugLevel) {
		if (debugLevel <= sDebugLevel) {
			System.out.print("NS DebugUtils: " + o.toString());
		}
	}

	public static void print(String s) {
		print(s, LIGHT);
	}

	public static void print(String s, int debugLevel) {
		if (debugLevel <= sDebugLevel) {
			System.out.print("NS DebugUtils: " + s);
		}
	}

	public static void println(Object o) {
		println(o, LIGHT);
	}

	public static void println(Object o, int debugLevel) {
		if (debugLevel <= sDebugLevel) {
			System.out.println("Chem: " + o.toString());
		}
	}

	public static void println(String s) {
		println(s, LIGHT);
	}

	public static void println(String s, int debugLevel) {
		if (debugLevel <= sDebugLevel) {
			System.out.println("NS DebugUtils: " + s);
		}
	}

	public static void printStackTrace(Throwable t) {
		printStackTrace(t, LIGHT);
	}

	public static void printStackTrace(Throwable t, int debugLevel) {
		if (debugLevel <= sDebugLevel) {
			t.printStackTrace();
		}
	}
	
	public static void setDebug(int value)
	{
	    sDebugLevel = value;
	    if (value < ALWAYS)
	        sDebugLevel = ALWAYS;
	}
	
	public static int getDebug()
	{
	    return sDebugLevel;
	}
}
