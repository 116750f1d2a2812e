/*
 * Static helpers for building date and time stamps from the current clock, pretty-printing arrays,
 * maps and string lists, and replacing substrings, including doubling single quotes. Both stamp
 * methods share one static Calendar and Date and reload them from the system clock on every call
 * before reading fields. indentList checks each entry with the optional NidVerifier installed by
 * setIndentListVerifier.
 */
package com.lorsalix.ctl.nodestore;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class for this package.
 */
public class Util
{
    /**
     * Shared by every stamp call. Each call overwrites both objects with the current time before
     * reading them.
     */
    private static Calendar sCal = new GregorianCalendar() ;
    private static Date sDate = new Date();
    
    public static String getDateStamp(String fieldSep)
    {
        sDate.setTime(System.currentTimeMillis());
        sCal.setTime(sDate);
	// Calendar months start at 0, hence the +1. No fields are zero-padded, so the fifth day prints
	// as "5".
	return (sCal.get(Calendar.YEAR) + fieldSep + 
                (sCal.get(Calendar.MONTH) + 1) + fieldSep +
                sCal.get(Calendar.DAY_OF_MONTH));
    }

    public static String getDateStamp() 
    {
	return getDateStamp(",");
    }

    public static String getTimeStamp(String dateFieldSep,
				      String timeFieldSep,
				      String timeDateSep)
    {
        sDate.setTime(System.currentTimeMillis());
        sCal.setTime(sDate);
	// HOUR is the 12-hour field (0 to 11), so the am/pm suffix tells the halves apart. The suffix
	// follows the seconds with no separator. The default separators give
	// year,month,day.hour,minute,second plus am or pm.
	return (sCal.get(Calendar.YEAR) + dateFieldSep + 
                (sCal.get(Calendar.MONTH) + 1) + dateFieldSep +
                sCal.get(Calendar.DAY_OF_MONTH) + timeDateSep + 
                sCal.get(Calendar.HOUR) + timeFieldSep 
	      + sCal.get(Calendar.MINUTE) + timeFieldSep
	      + sCal.get(Calendar.SECOND) + ""
		+ ((sCal.get(Calendar.AM_PM)==Calendar.AM) ? "am" : "pm"));
    }

    public static String getTimeStamp() 
    {
	return getTimeStamp(",",",",".");
    }
    
    /** 
     * pretty-print an object array.
     */
    public static String arrayToString(Object [] array)
    {
      // Elements are joined with ", " using string concatenation, so a null element prints as
      // "null". An empty array gives "[]".
      String ret = "[";
      for (int i = 0; i < array.length; i++)
      {
        ret += array[i];
        if (i != (array.length -1))
        {
          ret += ", ";
        }
      }
      ret += "]";
      return ret;
    }

    /** 
     * pretty-print a Map (key->value ).
     */
    public static String mapToString(Map map)
    {
      StringBuffer ret = new StringBuffer();
      ret.append("{ ");
      
      for (Iterator i = map.keySet().iterator(); i.hasNext(); )
      {
        Object key = i.next();
        Object val = map.get(key);
        ret.append(key);
        ret.append(" : ");
        // Keys are separated by ", " only while more remain, so there is no trailing separator. An
        // empty map gives "{  }".
        ret.append(val.toString());
        if (i.hasNext())
        {
          ret.append(", ");
        }
      }

      ret.append(" }");
      return ret.toString();
    }

    public static void setIndentListVerifier(NidVerifier v)
    {
      sVerifier = v;
    }

    /** 
     * pretty-print a String array.
     */
    public static String indentList(String prefix, String[] list)
    {
      String ret = "";
      for (int i = 0; i < list.length; i++)
      {
        // An entry the verifier rejects is shown as "! " plus the entry instead of the prefix.
        // With no verifier installed, every entry gets the prefix. Entries are joined by newlines
        // with none after the last.
        if ((sVerifier != null) && (!sVerifier.verify(list[i])))
        {
          ret += "! ";
          ret += list[i];
        }
        else
        {
          ret += prefix;
          ret += list[i];
        }

        if (i != (list.length -1))
        {
          ret += "\n";
        }
      }
      return ret;
    }

    public static String SQLify(String input)
    {
      // Doubles each single quote, so it's becomes it''s.
      return replace(input, "'", "''");
    }
    
    /**
     * replace all occurrences of a string within another string.
     * @param string the string to search within
     * @param search the string to search for within string
     * @param replace the string to replace each instance of search with
     * @return a new String, which is the same as string but replacing each
     * occurrence of search with replace
     */
    public static String replace(String string, String search, String replace)
    {
      // Scans left to right and replaces matches without overlap. For example, replace("aaa",
      // "aa", "b") finds a match at 0, appends "b" and moves on to index 2. No further match is
      // found, so the remaining "a" is appended, giving "ba".
      StringBuffer buffer = new StringBuffer();
      int index = 0;
      int len = string.length();
      int slen = search.length();
      
      int lastIndex = len;
      while ((lastIndex = string.indexOf(search, index)) != -1)
      {
        buffer.append(string.substring(index, lastIndex));
        buffer.append(replace);
        index = lastIndex + slen;
      }

      if (index < len)
      {
        buffer.append(string.substring(index));
      }

      return buffer.toString();
    }
    
    /**
     * Decides whether indentList marks an entry with "! " (verify returns false) or shows it with
     * the normal prefix.
     */
    public interface NidVerifier
    {
      public boolean verify(String nid);
    }
    
    private static NidVerifier sVerifier = null;
}
