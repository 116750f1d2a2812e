package com.lorsalix.chemsense.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Class used to print out debugging and logging information.  Calling
 * {@link #createLogFile()} opens a new log file, and lines printed to both err
 * and std out are copied into that log file.
 */
public class DebugUtils
{
   /**
    * A message prints when its level is at or below sDebugLevel. Lower numbers are therefore more
    * important.
    */
   public final static int ALWAYS = 1;
   public final static int LIGHT = 2;
   public final static int VERBOSE = 3;
   public final static int DEFAULT_LEVEL = LIGHT;

   // default debugging level
   public static int sDebugLevel = DEFAULT_LEVEL;

   public DebugUtils() {
   }

   /**
    * Opens a new file to store log messages in the {@code logs} folder.  The
    * filename follows the convention: {@code user.dir/logs/chem.<timestamp>.log}.
    * <p/>
    * Calling this automatically sets the standard out and standard error streams
    * to append to the new log file as well.
    */
   public static void createLogFile()
   {
      // If the logs folder is missing and cannot be created, the log goes directly into user.dir.
      File logsdir = new File(System.getProperty("user.dir"), "logs");
      if (!logsdir.exists() && !logsdir.mkdirs())
      {
         logsdir = new File(System.getProperty("user.dir"));
      }
      File log = new File(logsdir, "chem." + TextUtils.getTimeStamp() + ".log");
      try
      {
         // The file stream auto-flushes, so lines reach the log even if the program exits
         // abruptly. The second argument captures System.out before it is replaced.
         TeeStream tee = new TeeStream(new PrintStream(new FileOutputStream(log), true), System.out);
         System.setOut(tee);
         System.setErr(tee);
      }
      catch (IOException e)
      {
         // if the file couldn't be opened, there's nothing more to do than
         // report it
         System.out.println("unable to open logs dir");
      }
   }

   /** print message with no line terminator. */
   public static void print(Object o)
   {
      print(o, DEFAULT_LEVEL);
   }

   /**
    * o must be non-null because toString() is called on it.
    */
   public static void print(Object o, int level)
   {
      if (level <= sDebugLevel)
      {
         System.out.print("CS DebugUtils: " + o.toString());
      }
   }

   /** print message with no line terminator. */
   public static void print(String s)
   {
      print(s, DEFAULT_LEVEL);
   }

   public static void print(String s, int level)
   {
      if (level <= sDebugLevel)
      {
         System.out.print("CS DebugUtils: " + s);
      }
   }

   public static void println(Object o)
   {
      println(o, DEFAULT_LEVEL);
   }

   public static void println(Object o, int level)
   {
      if (level <= sDebugLevel)
      {
         System.out.println("Chem: " + o.toString());
      }
   }

   public static void println(String s)
   {
      println(s, DEFAULT_LEVEL);
   }

   public static void println(String s, int level)
   {
      if (level <= sDebugLevel)
      {
         System.out.println("CS DebugUtils: " + s);
      }
   }

   public static void printStackTrace(Throwable t)
   {
      printStackTrace(t, DEFAULT_LEVEL);
   }

   public static void printStackTrace(Throwable t, int level)
   {
      if (level <= sDebugLevel)
      {
         t.printStackTrace();
      }
   }

   /**
    * Changes the verbosity of debug messages.  The setting can be any of:
    * <ul>
    * <li>1 or lower - {@code ALWAYS} or low verbosity</li>
    * <li>2 - {@code LIGHT} or normal verbosity (the default)</li>
    * <li>3 or higher - {@code VERBOSE} or high verbosity</li>
    * </ul>
    * The debug level is used only in this class for when printing certain errors.
    * The important thing to note is that if a method specifies the level
    * {@code ALWAYS} then it will always print regardless of this setting.
    *
    * @param value 1, 2 or 3 (or higher) <p/>
    *
    */
   public static void setDebug(int value)
   {
      sDebugLevel = value;
      // Values below ALWAYS are raised to ALWAYS, so messages at level ALWAYS still print after
      // any setDebug call.
      if (value < ALWAYS)
      {
         sDebugLevel = ALWAYS;
      }
   }

   /** Tees output from println to two output streams; other output goes to System.err. */
   public static class TeeStream
         extends PrintStream
   {
      /**
       * Only the two println overloads reach both streams. Every other write, including
       * DebugUtils.print, goes to the stream given to super, so it does not reach the log file.
       */
      PrintStream mOne, mTwo;

      public TeeStream(PrintStream one, PrintStream two)
      {
         // System.err is read here before createLogFile replaces it, so non-println output reaches
         // the original error stream and not this tee.
         super(System.err);

         mOne = one;
         mTwo = two;
      }

      public void println(Object o)
      {
         mOne.println(o);
         mTwo.println(o);
      }

      public void println(String s)
      {
         mOne.println(s);
         mTwo.println(s);
      }
   }
}
