package com.lorsalix.chemsense.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class TextUtils {

	public static final char SINGLE_QUOTE = '\'';

	/**
	* Get the date stamp in the form year,month,day
	*/
	private static Calendar sCal = new GregorianCalendar();
	private static Date sDate = new Date();
	public static String getDateStamp(String fieldSep) {
	    sDate.setTime(System.currentTimeMillis());
	    sCal.setTime(sDate);
	    return sCal.get(Calendar.YEAR)+fieldSep+(sCal.get(Calendar.MONTH)+1)+fieldSep+sCal.get(Calendar.DAY_OF_MONTH);
	}

	public static String getDateStamp() {
	    return getDateStamp(",");
	}

	public static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd-hh.mm.ss");	

	public static String getTimeStamp() {
		return sDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String arrayToString(Object[] array) {
	    String ret = "[";
	    for (int i = 0; i < array.length; i++) {
			ret += array[i];
			if (i != array.length - 1)
				ret += ", ";
	    }
	    return ret + "]";
	}
	
	public static String mapToString(Map map){
        StringBuffer ret = new StringBuffer();
        ret.append("{ ");
        Iterator i = map.keySet().iterator();
        while(i.hasNext()){
	        String key = i.next().toString();
	        Object val = map.get(key);
	        ret.append(key);
	        ret.append(" : ");	        
	        ret.append(val.toString());
	        if (i.hasNext())
	        	ret.append(", ");
        }
        ret.append(" }");
        return ret.toString();
	}

	private static NidVerifier sVerifier = null;
	public static void setIndentListVerifier(NidVerifier v) {
		sVerifier = v;
	}

	/**
	* Create a string from an array and indent each line using the supplied string.
	* Entries rejected by the verifier, if one is set, are prefixed with "! " instead.
	*/
	public static String indentList(String prefix, String[] list) {
	    String ret = "";	    
	    for (int i = 0; i < list.length; i++) {
			if (sVerifier != null && !sVerifier.verify(list[i])) {
				ret += "! ";				
			    ret += list[i];
			} else {
			    ret += prefix;
			    ret += list[i];			    
			}
			if (i != list.length - 1)
			    ret += "\n";			
	    }
	    return ret;
	}

	/**
	 * This method "escapes" single quotes by placing two single quotes
	 * together ('') so that SQL statements can be formed correctly,
	 * and darn it! people just like entering in these little guys sometimes.
	 * 
	 * @param input - the string to be SQLified.
	 * @return the SQL-ready string
	 */
	public static String SQLify(String input)
	{
		if (input == null || input.indexOf(SINGLE_QUOTE) < 0)
		{
			return input;
		}
		
		int n = input.length();
		StringBuffer sb = new StringBuffer(n);
		
		for (int i = 0; i < n; i++)
		{
			char ch = input.charAt(i);
			
			if (ch == SINGLE_QUOTE)
			{
				sb.append(SINGLE_QUOTE);
			}
			sb.append(ch);
		}
		
		return sb.toString();
	}



    /**
    * The ROT-13 encryption algorithm.
    */
    public static String rot13(String input)
    {
        byte[] inbytes = input.getBytes();
        StringBuffer output = new StringBuffer("");

        int abyte = 0;
        for (int i = 0; i < inbytes.length; i++)
        {
            abyte = inbytes[i];
            if (abyte >= 'A' && abyte <= 'Z') {
                abyte = (abyte - 'A' + 13) % 26 + 'A';
            } else if (abyte >= 'a' && abyte <= 'z') {
                abyte = (abyte - 'a' + 13) % 26 + 'a';
            }
            output.append(String.valueOf((char)abyte));
        }

        return output.toString();
    }

	/**
	* Obfuscation: encode a string using a rot13 encryption, then appending characters to the front and back
	* Potentially very slow!
	*/
	public static String encode(String input) {
		input = rot13(input); // A little encryption never hurt
		
		byte[] bytes = input.getBytes();
		Random r = new Random();
		char[] out = new char[bytes.length*11];

		// First generate random chars on the front and back end
		for (int i = 0; i < out.length/2; i++) {
			r.setSeed(System.currentTimeMillis());
			int c = r.nextInt(52);
			System.out.print(".");
			System.out.flush();
			out[i] = (c < 27) ? (char)('A'+c) : (char)('a'+c-26);
			
			r.setSeed(System.currentTimeMillis());
			c = r.nextInt(52);
			System.out.print(".");
			System.out.flush();
			out[out.length-i-1] = (c < 27) ? (char)('A'+c) : (char)('a'+c-26);
		}

		// Finally pad the input characters every 11 positions
		for (int i = 0; i < bytes.length; i++) {
			out[i*11] = (char)bytes[i];
		}

		return new String(out);
	}

	/**
	* Deobfuscate a string, assumed to have been encoded with the encode method
	*/
	public static String decode(String input) {
		byte[] bytes = input.getBytes();
		StringBuffer output = new StringBuffer("");
		
		output.append((char)bytes[0]);		
		for (int i = 1; i*11 < bytes.length; i++) {
			output.append((char)bytes[i*11]);
		}
		return rot13(output.toString());
	}

	public interface NidVerifier {
		public boolean verify(String nid);
	}
}
