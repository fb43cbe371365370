package com.nd.android.common;

import android.text.Html;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrFun {	
	
	/**
	 * Doubles each single quote so the text can sit inside a SQL literal: "it's" becomes "it''s".
	 */
	public static String QuotedString(String aStr){
		String sstr = aStr;
		int iIndex = sstr.indexOf("'");
		if(iIndex>=0){
			sstr = sstr.replaceAll("\'", "\'\'");
		}
		return sstr;
	}	
	
	public static boolean StringIsNullOrEmpty(String aSrc){
		return aSrc == null || aSrc.equals("");
	}
	
	public static String UnicodeToString(String str) {  
	    Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");  
	    Matcher matcher = pattern.matcher(str);  
	    char ch;  
	    while (matcher.find()) {  
	        ch = (char) Integer.parseInt(matcher.group(2), 16);  
	        str = str.replaceAll("\\" + matcher.group(1), Matcher.quoteReplacement(ch + ""));     
	     }  
	    return str;  
	  }  
	
	
	public static String StringToUnicode(String str){  
	    StringBuffer sb = new StringBuffer();  
	    char[] chars = str.toCharArray();
	    for (char _char : chars) {  
	          if(_char>128){  
	              sb.append("\\u");
	              sb.append(String.format("%04x", (int) _char));  
	          }else{  
	              sb.append(_char);  
	          }  
	    }  
	    return sb.toString();  
	} 

	
	/**
	 * "", "." and "-" give 0, and commas are dropped before parsing, so "1,234.567" with aPreci 2
	 * gives 1234.57; other non-numeric text throws NumberFormatException.
	 */
	public static double StringToDouble(String aStr, int aPreci){
		double dreturn = 0;
		if(!aStr.equals("") && !aStr.equals(".") && !aStr.equals("-"))
			dreturn = PubFun.round(Double.parseDouble(aStr.replace(",", "")),
					aPreci);
		return dreturn;
	}
	
	public static double StringToDouble(String aStr){
		return StringToDouble(aStr, 2);
	}
	
	/**
	 * Wraps the text in single quotes but leaves inner quotes as they are.
	 */
	public static String QuotedStr(String aStr){
		return "\'"+aStr+"\'";
	}
	
	/**
	 * Treats aSize as bytes: 2048 gives "2K", while 1572864 is 1536K, so it switches to "1.5M"; at
	 * most one decimal place.
	 */
	public static String getFileSize(double aSize){
		String strresult;		
		DecimalFormat df1 = new DecimalFormat("#.#");
	    double s = aSize/1024;
	    if(s<1024){
	    	strresult = df1.format(s )+"K";	    	
	    }else{
	    	s = s/1024;
	        strresult = df1.format(s)+"M";	    	
	    }
	    
	    return strresult;
	}
	
	public static Spanned getUnderlineStr(String aSrc){
		return Html.fromHtml("<u>"+aSrc+"</u>");
	}
	
	public static boolean checkEmailFormat(String email)
	{
		boolean flag = false;		 

		// Pre-check: '@' and '.' must both appear after the first character before the regex runs;
		// the pattern allows surrounding whitespace.
		if((email.indexOf("@")>0)&&(email.indexOf(".")>0))
		{		
			String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		}
		return flag;
	 }
	
	/**
	 * Minutes are the full total and not capped at 59: 125000 ms gives "02:05" and 3725000 ms
	 * gives "62:05".
	 */
	public static String getTime(long msec){
		int mms = (int)((msec/1000)/60);
		int sss = (int)((msec%60000)/1000);

		return String.format("%02d:%02d", mms,sss);
	}
	
	public static void clearStringBuffer(StringBuffer sb){
		if(sb!=null&&sb.length()>0)
		{
			sb.delete(0, sb.length());
		}
	}
	/**
	 * Removes one trailing "<br>" in any letter case; strings shorter than four characters are
	 * returned unchanged.
	 */
	public static String cutEndBr(String html){
		int l = html.length();
		if(l>=4){
			String end = html.substring(l-4,l);
			if("<br>".equalsIgnoreCase(end)){
				html = html.substring(0,l-4);
			}
		}
		return html;
	}
	
	/**
	 * Removes every backtick and pipe character from the answer text.
	 */
	public static String formatUserAns(String userAns){
			userAns = userAns.replaceAll("`", "");	
			userAns = userAns.replaceAll("\\|", "");
		return userAns;
	}
	
	/**
	 * Percent-encodes in GBK and turns '+' into "%20" so spaces come out as %20; if GBK is
	 * unsupported the word is returned unchanged.
	 */
	public static String formatWordtoURL(String word){
		try {
			word = URLEncoder.encode(word,"gbk");
			word = word.replaceAll("\\+","%20");
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		return word;
	}
	
	
}
