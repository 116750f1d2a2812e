package com.lorsalix.chemsense.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Class that provides utility methods for displaying text and strings.
 */
public class TextUtils
{
   /**
    * The single quotation character: <code>'</code>.
    */
   public static final char SINGLE_QUOTE = '\'';

   // we'll reuse one of these for getDateStamp()
   /**
    * Get the date stamp in the form year,month,day
    */
   private static Calendar sCal = new GregorianCalendar();
   /**
    * sCal and sDate are shared by every call and are overwritten on each getDateStamp call, so
    * they hold no state between calls.
    */
   private static Date sDate = new Date();

   /**
    * Returns a date stamp in the format <code>YYYY,M,D</code>.
    */
   public static String getDateStamp(String fieldSep)
   {
      sDate.setTime(System.currentTimeMillis());
      sCal.setTime(sDate);
      // Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, so March gives
      // "3" rather than "03".
      return sCal.get(Calendar.YEAR) + fieldSep + (sCal.get(Calendar.MONTH) + 1) +
            fieldSep + sCal.get(Calendar.DAY_OF_MONTH);
   }

   /**
    * Returns a date stamp in the format <code>YYYY,M,D</code>.
    */
   public static String getDateStamp()
   {
      return getDateStamp(",");
   }

   /**
    * "hh" is the 12-hour clock hour (01 to 12). The pattern carries no AM/PM marker.
    */
   public static SimpleDateFormat sDateFormat =
         new java.text.SimpleDateFormat("yyyy.MM.dd-hh.mm.ss");

   /**
    * Returns a timestamp in the form <code>YYYY.MM.DD-hh.mm.ss</code>.
    */
   public static String getTimeStamp()
   {
      return sDateFormat.format(new Date(System.currentTimeMillis()));
   }

   /**
    * Turns the given Object array into a string of form <i>[obj1, obj2, .. ]</i>.
    */
   public static String arrayToString(Object[] array)
   {
      // An empty array gives "[]" and a null element is printed as "null". A null array throws
      // NullPointerException.
      String ret = "[";
      for (int i = 0; i < array.length; i++)
      {
         ret += array[i];
         if (i != (array.length - 1))
         {
            ret += ", ";
         }
      }
      ret += "]";
      return ret;
   }

   /**
    * Entries come out in the map's own iteration order. A null key prints as "null", but a null
    * value throws NullPointerException at val.toString().
    */
   public static String mapToString(Map map)
   {
      StringBuffer ret = new StringBuffer();
      ret.append("{ ");
      for (Iterator i = map.keySet().iterator(); i.hasNext();)
      {
         Object key = i.next();
         Object val = map.get(key);
         ret.append(key);
         ret.append(" : ");
         ret.append(val.toString());
         if (i.hasNext())
         {
            ret.append(", ");
         }
      }
      ret.append(" }");
      return ret.toString();
   }

   /**
    * A hook for indentList. Entries it rejects are flagged rather than dropped.
    */
   public static interface NidVerifier
   {
      boolean verify(String nid);
   }

   /**
    * One verifier is shared by all callers. Null means every entry is accepted.
    */
   private static TextUtils.NidVerifier sVerifier = null;

   public static void setIndentListVerifier(TextUtils.NidVerifier v)
   {
      sVerifier = v;
   }

   /**
    * Prints the list, one entry per line indented by prefix.
    *
    * @param prefix
    * @param list
    * @return
    */
   public static String indentList(String prefix, String[] list)
   {
      String ret = "";
      for (int i = 0; i < list.length; i++)
      {
         if (sVerifier == null || sVerifier.verify(list[i]))
         {
            ret += prefix;
            ret += list[i];
         }
         else
         {
            ret += "! ";
            ret += list[i];
         }
         // There is no newline after the last entry, and an empty list gives "".
         if (i != (list.length - 1))
         {
            ret += "\n";
         }
      }
      return ret;
   }

   /**
    * Simple replacements for single quotes in SQL statements.
    */
   public static String SQLify(String input)
   {
      // Strings being stored in the database must have all of their
      // single quotes duplicated, according to SQL rules.
      if (input == null ||
          input.indexOf(SINGLE_QUOTE) < 0)
      {
         // Null and quote-free input come back as the same instance. Otherwise each quote is
         // doubled, e.g. it's becomes it''s.
         return input;
      }

      int n = input.length();
      StringBuffer sb = new StringBuffer(n);

      for (int i = 0; i < n; i++)
      {
         char ch = input.charAt(i);
         if (ch == SINGLE_QUOTE)
         {
            // double the single quotation mark
            sb.append(SINGLE_QUOTE);
         }
         // and pass along the current character as well
         sb.append(ch);
      }

      return sb.toString();
   }

   /* This is a standard routine class for doing rot13 on strings */
   /**
    * The ROT-13 encryption algorithm.
    */
   public static String rot13(String input)
   {
      int value = 0;
      byte inbytes[];
      // Only the ASCII letters A-Z and a-z are rotated, and all other bytes pass through. Applying
      // rot13 twice restores letters, e.g. 'N' (13) + 13 = 26, 26 % 26 = 0, giving 'A'.
      inbytes = input.getBytes();
      StringBuffer output = new StringBuffer("");

      for (int i = 0; i < inbytes.length; i++)
      {
         value = (int) inbytes[i];
         if (value >= (int) 'A' && value <= (int) 'Z')
         {
            value = ((value - (int) 'A') + 13) % 26;
            value += (int) 'A';
         }
         else if (value >= (int) 'a' && value <= (int) 'z')
         {
            value = ((value - (int) 'a') + 13) % 26;
            value += (int) 'a';
         }
         output.append(String.valueOf((char) value));
      }
      return (output.toString());
   }/*end rot13*/

   /**
    * Applies rot13 and hides each character at every 11th position of a
    * string padded with random letters.
    */
   public static String encode(String input)
   {
      String newInput = rot13(input);
      byte[] bytes = newInput.getBytes();

      Random r = new Random();
      // Each input byte gets 11 output characters. "ab" gives 22 characters, with the data at
      // positions 0 and 11.
      char[] out = new char[bytes.length * 11];
      String finalString = "";
      for (int i = 0; i < (out.length / 2); i++)
      {
         r.setSeed(System.currentTimeMillis());
         int c = r.nextInt(26 * 2);
         System.out.print(".");
         System.out.flush();
         out[i] = (c < 27) ? (char) ('A' + c) : (char) ('a' + (c - 26));
         r.setSeed(System.currentTimeMillis());
         c = r.nextInt(26 * 2);
         System.out.print(".");
         System.out.flush();
         out[out.length - i - 1] = (c < 27) ? (char) ('A' + c) : (char) ('a' + (c - 26));
      }

      // This must run after the padding loop, because that loop also writes positions 0, 11, 22
      // and so on, and those would otherwise be overwritten.
      for (int i = 0; i < bytes.length; i++)
      {
         out[i * 11] = (char) bytes[i];
      }
      finalString = new String(out);
      return finalString;
   }

   /**
    * Deobfuscate a string, assumed to have been encoded with the encode method
    */
   public static String decode(String input)
   {
      byte bytes[] = null;
      String deNoisy = "";
      StringBuffer outRaw = new StringBuffer("");

      bytes = input.getBytes();
      // Reads position 0 and then every 11th position, mirroring encode. A 22-character input
      // yields positions 0 and 11. Empty input throws ArrayIndexOutOfBoundsException here.
      outRaw.append((char) bytes[0]);
      for (int i = 1; i * 11 < bytes.length; i++)
      {
         outRaw.append((char) bytes[i * 11]);
      }
      deNoisy = rot13(outRaw.toString());
      return deNoisy;
   }
}
