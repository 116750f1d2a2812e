package com.lorsalix.chemsense.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class DebugUtils {
   
    public static final int ALWAYS = 1;
    public static final int LIGHT = 2;
    public static final int VERBOSE = 3;
    public static final int DEFAULT_LEVEL = LIGHT;
    
    
    public static int sDebugLevel = DEFAULT_LEVEL;
 
    
	public DebugUtils() {
	}

    /**
     * This will fork stdout/stderr to a "logs" subdir of the 
     * current directory, if possible. 
     */
    public static void createLogFile() {
        File logsDir = new File(System.getProperty("user.dir"), "logs");
        if (!logsDir.exists()) {
            if (!logsDir.mkdirs()) {
                logsDir = new File(System.getProperty("user.dir"));
            }
        }
        
        File logFile = new File(logsDir, "chem." + TextUtils.getTimeStamp() + ".log");
    
        try {
            TeeStream tee = new TeeStream(
                new PrintStream(new FileOutputStream(logFile), true),
                System.out
            );
            
            System.setOut(tee);
            System.setErr(tee);
            
        } catch (IOException ioe) {
            System.out.println("unable to open logs dir");
        }
    }

    public static void setDebug(int logLevel) {
        sDebugLevel = logLevel;
        
        if (logLevel < ALWAYS) {
            sDebugLevel = ALWAYS;
        }
    }
    
    
    /** print message with no line terminator. */
    public static void print(Object s) {
        print(s, LIGHT);
    }
    
	public static void print(Object s, int logLevel) {
	    if (logLevel <= sDebugLevel) {
            System.out.print("CS DebugUtils: " + s.toString());
        }
	}
	
    /** print message with no line terminator. */
    public static void print(String s) {
        print(s, LIGHT);
    }
    
	public static void print(String s, int logLevel) {
	    if (logLevel <= sDebugLevel) {
            System.out.print("CS DebugUtils: " + s);
        }
	}
	
    public static void println(Object s) {
        println(s, LIGHT);
    }
    
	public static void println(Object s, int logLevel) {
	    if (logLevel <= sDebugLevel) {
            System.out.println("Chem: " + s.toString());
        }
	}
	
    public static void println(String s) {
        println(s, LIGHT);
    }
    
	public static void println(String s, int logLevel) {
	    if (logLevel <= sDebugLevel) {
            System.out.println("CS DebugUtils: " + s);
        }
	}
	
    public static void printStackTrace(Throwable e) {
        printStackTrace(e, LIGHT);
    }
    
	public static void printStackTrace(Throwable e, int logLevel) {
	    if (logLevel <= sDebugLevel) {
            e.printStackTrace();
        }
	}

    /** Tees output from println to two output streams; other output goes to System.err. */
    public static class TeeStream extends PrintStream {
        PrintStream mOne;
        PrintStream mTwo;
        
        public TeeStream(PrintStream one, PrintStream two) {
            super(System.err);
            mOne = one;
            mTwo = two;
        }
        
        public void println(Object s) {
            mOne.println(s);
            mTwo.println(s);
        }
        
        public void println(String s) {
            mOne.println(s);
            mTwo.println(s);
        }
    }
}
