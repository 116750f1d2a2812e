package com.lorsalix.ctl.nodestore;

/**
 * A class for managing debugging output and message traces.
 */
public class Debug {

    /**
     * Lower numbers mean more important. A message prints when its level is at or below
     * sDebugLevel, so ALWAYS messages print at any level setDebug allows.
     */
    public static final int ALWAYS = 1;
    public static final int LIGHT = 2;
    public static final int VERBOSE = 3;
    public static final int DEFAULT_LEVEL = LIGHT;
 
    // Debug level.  Range from `ALWAYS' to `VERBOSE'.  Print op 
    // performed only if level<=sDebugLevel.
    public static int sDebugLevel = DEFAULT_LEVEL;

    /**
     * Overloads without a level use LIGHT, so they print at the default threshold.
     */
    public static void print(Object o) {
	print(o, LIGHT);
    }

    public static void print(Object o, int level) {
	if (level<=sDebugLevel) {
	    System.out.print("NS DebugUtils: " + o.toString());
	}
    }

    public static void print(String s) {
	print(s, LIGHT);
    }

    public static void print(String s, int level) {
	if (level<=sDebugLevel) {
	    System.out.print("NS DebugUtils: " + s);
	}
    }

    public static void println(Object o) {
	println(o, LIGHT);
    }

    public static void println(Object o, int level) {
	if (level<=sDebugLevel) {
	    System.out.println("Chem: " + o.toString());
	}
    }

    public static void println(String s) {
	println(s, LIGHT);
    }

    public static void println(String s, int level) {
	if (level<=sDebugLevel) {
	    System.out.println("NS DebugUtils: " + s);
	}
    }

    public static void printStackTrace(Throwable t) {
	printStackTrace(t, LIGHT);
    }

    public static void printStackTrace(Throwable t, int level) {
	if (level<=sDebugLevel) {
	    t.printStackTrace();
	}
    }

    /**
     * Set the debug level to the given value.  Minimum value is 1:  nodeStore
     * messages will never be turned off completely;  set at least to 2 to get
     * a flavor for major process events and values.  Set at 3 to get all 
     * available info!
     * @param value An integer debugging threshold.
     */
    public static void setDebug(int value) {
	sDebugLevel = value;
	// Only the lower bound is enforced. Values above VERBOSE are kept and simply print everything.
	if (sDebugLevel<ALWAYS) {
	    // make sure we get always to see minimal debug messages
	    sDebugLevel = ALWAYS;
	}
    }

    /**
     * @return The current debugging output threshold level.
     */
    public static int getDebug() {
	return sDebugLevel;
    }
}
