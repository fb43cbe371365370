/*
 * Stateless static helpers for an Android app: toast display, named-column reads and row-to-JSON
 * conversion for both android Cursor and CppSqliteCursor, MD5, hex and byte conversion, RSA and
 * DES encryption with Base64 text, network and package checks, and an HTTP download that streams
 * into a file. No fields are kept, so every method works only from its arguments. Several methods
 * build on each other. CursorAddToJsonArray walks rows and converts each through
 * CursorToJsonObject, and verifyConnect wraps isOnline. The string DES methods pair Base64 with
 * DES calls, and the three-argument DownSaveToFile delegates with no progress Handler.
 */
package com.nd.android.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.PubFunction;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubFun {

		/**
		 * Any exception from building or showing the toast is printed and swallowed, so callers
		 * never see a failure.
		 */
		public static void ShowToast(Context context,String aMsg){
			try {
				Toast.makeText(context, aMsg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * aMsg is a string resource id, resolved through the context's resources before display;
		 * an unknown id throws inside the try and is only printed.
		 */
		public static void ShowToast(Context context,int aMsg){
			try {
				Toast.makeText(context, context.getResources().getString(aMsg), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Each getter looks up the column index by name and reads that column from the cursor's
		 * current row; on an android Cursor a missing name gives index -1, and the read then
		 * throws.
		 */
		public static int getCursorIntByName(Cursor cursor,String aFieldName){
			return cursor.getInt(cursor.getColumnIndex(aFieldName));
		}
		public static String getCursorStringByName(Cursor cursor,String aFieldName){
			return cursor.getString(cursor.getColumnIndex(aFieldName));
		}
		public static double getCursorDoubleByName(Cursor cursor,String aFieldName){
			return cursor.getDouble(cursor.getColumnIndex(aFieldName));
		}
		public static float getCursorFloatByName(Cursor cursor,String aFieldName){
			return cursor.getFloat(cursor.getColumnIndex(aFieldName));
		}
		public static byte[] getCursorBlobByName(Cursor cursor,String aFieldName){
			return cursor.getBlob(cursor.getColumnIndex(aFieldName));
		}
		public static long getCursorLongByName(Cursor cursor,String aFieldName){
			return cursor.getLong(cursor.getColumnIndex(aFieldName));
		}
		public static short getCursorShortByName(Cursor cursor,String aFieldName){
			return cursor.getShort(cursor.getColumnIndex(aFieldName));
		}
		/**
		 * Same name-to-index lookups for CppSqliteCursor, offering the int, string and double
		 * reads.
		 */
		public static int getCursorIntByName(CppSqliteCursor cursor,String aFieldName){
			return cursor.getInt(cursor.getColumnIndex(aFieldName));
		}
		public static String getCursorStringByName(CppSqliteCursor cursor,String aFieldName){
			return cursor.getString(cursor.getColumnIndex(aFieldName));
		}
		public static double getCursorDoubleByName(CppSqliteCursor cursor,String aFieldName){
			return cursor.getDouble(cursor.getColumnIndex(aFieldName));
		}
	/**
	 * Hashes the bytes of aSrc in the platform default charset and writes each digest byte as two
	 * lowercase hex digits, so the result has 32 characters. For example, byte -1 becomes 255 and
	 * then "ff", and byte 10 becomes "0a". Returns "" when MD5 is unavailable.
	 */
	public static String Md5Digest(String aSrc, boolean aUpperCase) {
		String sResult = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(aSrc.getBytes());
			byte[] digest = md5.digest();

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < digest.length; offset++) {
				int i;
				i = digest[offset];
				// Java bytes are signed; adding 256 maps -128..-1 onto 128..255 before formatting.
				if (i < 0)
					i += 256;
				// Values below 16 give a single hex digit, so a leading zero keeps every byte two
				// characters wide.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			sResult = buf.toString();
			if (aUpperCase) {
				sResult = sResult.toUpperCase();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return sResult;
	}

	public static void CloseCursor(Cursor cur) {
		if (cur != null)
			cur.close();
	}
	public static void CloseCursor(CppSqliteCursor cur){
		if (cur != null)
			cur.close();
	}
	/**
	 * Closes all activities held by ScreenManager first, then terminates the process with status
	 * 0.
	 */
	public static void killProcess(Context mAct) {
		ScreenManager.getScreenManager().popAllActivity();
		try {
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("exception", e.getMessage());
		}
	}

	public static byte[] rsaPubEncrypt(RSAKeyParameters PubKey,
			byte[] clearBytes) {
		// With RSApadding fixed at 2, the raw RSA engine is always wrapped in PKCS#1 encoding
		// before being set up for encryption.
		int RSApadding = 2;
		AsymmetricBlockCipher eng = new RSAEngine();
		if (RSApadding == 2) {
			eng = new PKCS1Encoding(eng);
		}
		eng.init(true, PubKey);
		byte[] data;
		try {
			// The whole input goes through as a single block, so it must fit the key's block size;
			// any failure is printed and null is returned.
			data = eng.processBlock(clearBytes, 0, clearBytes.length);

		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Returns a reversed copy, e.g. {1, 2, 3} becomes {3, 2, 1}; null gives null and an empty
	 * array gives an empty array.
	 */
	public static byte[] changeC_16(byte[] data) {
		byte[] temp;
		if (data == null) {
			temp = null;
		} else {
			temp = new byte[data.length];
			int j = data.length;
			for (int i = 0; i < data.length; i++) {
				temp[i] = data[j - 1 - i];
			}
		}
		return temp;
	}

	/**
	 * Reads only bytes 0..3, big-endian, so at least four bytes are needed; {0xFF,0,0,0} gives
	 * 4278190080 because the long holds the unsigned value.
	 */
	public static long byteToLong(byte[] bytes) {
		long n = 0;
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			n |= bytes[i] & 0xff;
		}
		return n;
	}

	/**
	 * Same big-endian read into an int, so the top byte sets the sign: {0xFF,0,0,0} gives
	 * -16777216 and {1,2,3,4} gives 16909060.
	 */
	public static int byteToInt2(byte[] b) {
		int intValue = 0;
		for (int i = 0; i < 4; i++) {
			intValue <<= 8;
			int temp = b[i]&0xFF;
			intValue |= temp;
		}
		return intValue;
	}

	/**
	 * Encodes the UTF-8 bytes as uppercase hex, two digits per byte: "A" gives "41" and "é" (bytes
	 * C3 A9) gives "C3A9". A null input throws inside the try and yields "".
	 */
	public static String StringToHex(String strValue) {

		String strHex = "";
		String strReturn = "";
		int intI = 0;
		try {
			byte[] byteData = strValue.getBytes("UTF-8");
			for (intI = 0; intI < byteData.length; intI++) {
				int intHex = byteData[intI];
				if (intHex < 0)
					intHex += (256);

				if (intHex < 16) {
					strHex = strHex + "0"
							+ Integer.toHexString(intHex).toUpperCase();
				} else {
					strHex = strHex + Integer.toHexString(intHex).toUpperCase();
				}
			}

			strReturn = strHex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strReturn;
	}

	/**
	 * Reverses StringToHex: each pair of hex digits becomes one byte, and the bytes are decoded as
	 * UTF-8. An odd trailing digit is ignored because the count is length/2, so "414" gives "A". A
	 * non-hex pair makes parseInt throw, which is printed, and "" is returned.
	 */
	public static String HexToString(String strValue) {

		int intCounts = strValue.length() / 2;
		int intI = 0;

		String strHex = "";
		String strReturn = "";
		byte[] byteData = new byte[intCounts];

		try {
			for (intI = 0; intI < intCounts; intI++) {
				strHex = strValue.substring(0, 2);
				strValue = strValue.substring(2);

				int intHex = Integer.parseInt(strHex, 16);
				// Moves values above 128 into signed byte range, e.g. 195 (C3) becomes -61; 128
				// itself becomes -128 through the cast.
				if (intHex > 128)
					intHex = intHex - 256;

				byteData[intI] = (byte) intHex;
			}

			strReturn = new String(byteData, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * Replaces the EditText's whole filter array with one filter; editable is unboxed, so it must
	 * not be null.
	 */
	public static void SetEditTextEditable(EditText editText,Boolean editable)
	{
    	if(editable)
    	{
    		 // Returning null from filter accepts every edit unchanged.
    		 InputFilter[] filters={new InputFilter(){   
    		     @Override   
    		   public CharSequence filter(CharSequence source, int start, int   
    		end, Spanned dest, int dstart, int dend) {   
    		        return null;   
    		      }   
    		  }};   
    		 editText.setFilters(filters);   
    	}
    	else
    	{
    		 InputFilter[] filters={new InputFilter(){   
    			 @Override   
    		        public CharSequence filter(CharSequence source, int start, int   
    		end, Spanned dest, int dstart, int dend) {   
    		           // A deletion inserts nothing, so the text being replaced is returned and
    		           // stays; any insertion returns "" and is dropped, so keyboard input cannot
    		           // change the content.
    		           return source.length()<1?dest.subSequence(dstart, dend):"";   
    		        }}};   
    		 editText.setFilters(filters);    		
    	}
    	
	}
	
	/**
	 * Both byte-array methods build a new DES from key on each call and pass data straight
	 * through; CryptoException propagates to the caller.
	 */
	public static byte[] decryptKeyDES(byte[] key, byte[] data)
			throws CryptoException {
		DES des = new DES(key);
		return des.decrypt(data);
	}
	
	public static byte[] encryptKeyDES(byte[] key, byte[] data)
			throws CryptoException {
		DES des = new DES(key);
		return des.encrypt(data);
	}
	
	/**
	 * Null or empty data gives "" without using the key; otherwise the Base64 text is decoded,
	 * decrypted and turned into a String in the default charset, mirroring encryptKeyDES(byte[],
	 * String).
	 */
	public static String decryptKeyDES(byte[] key,String data) throws CryptoException{
		String s;
		if(!StrFun.StringIsNullOrEmpty(data))
		{
			DES des = new DES(key);
	         byte[] byteMi = Base64.decode(data);
			s= new String(des.decrypt(byteMi));
		}else
		{
			s="";		
		}
		return s;
	}
	
	/**
	 * Encrypts the default-charset bytes of data and returns Base64 text, which the String
	 * overload of decryptKeyDES reverses.
	 */
	public static String encryptKeyDES(byte[] key, String data)
			throws CryptoException {		
		DES des = new DES(key);
		byte[] mw = des.encrypt(data.getBytes());
        return Base64.toBase64String(mw);
	}
	
	/**
	 * modul and pubExp are hex strings parsed into the public key; non-hex text throws
	 * NumberFormatException out of the method. The cleartext bytes are PKCS#1-padded, encrypted as
	 * one block and returned as Base64, or "" on InvalidCipherTextException.
	 */
	public static String RSAEncrypt(String cleartext,String modul,String pubExp)
	{
		String sresult="";
        BigInteger bmodul=new BigInteger(modul,16);
        BigInteger bpubExp= new BigInteger(pubExp,16);
        RSAKeyParameters pubkey =new RSAKeyParameters(false, bmodul, bpubExp);   
        AsymmetricBlockCipher eng = new PKCS1Encoding(new RSAEngine());  
        eng.init(true, pubkey); 
        try {
        	byte[] data = eng.processBlock(cleartext.getBytes(), 0, cleartext.getBytes().length);
	        sresult=Base64.toBase64String(data);        
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
		}        
		return sresult;
	}
	
	/**
	 * Rounds half up through BigDecimal: round(1.25, 1) gives 1.3 and round(-1.25, 1) gives -1.3,
	 * since HALF_UP moves away from zero.
	 */
	public static double round(double val, int decimals) {  
	        return new BigDecimal(val)
	                                .setScale(decimals,BigDecimal.ROUND_HALF_UP)   
	                                .doubleValue();   
	}
	
	public static int boolToInt(boolean bool){
		return bool == true ? 1:0;
	}
	
	/**
	 * Reports only whether the Wi-Fi radio is switched on, not whether it is connected.
	 */
	public static boolean isWifiEnable(Context context){
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}
	
	/**
	 * Scans every network and keeps the type name of the last one in CONNECTED state, so with
	 * several connected the later array entry wins; null when none is connected.
	 */
	public static String getActiveNetWorkName(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String strNewWorkName = null;
		if(cm != null){
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if(ni != null){
				for(int i = 0;i < ni.length;i++){
					if(ni[i].getState() == NetworkInfo.State.CONNECTED){
						strNewWorkName = ni[i].getTypeName();
						
					}
				}
			}
		}
		return strNewWorkName;
	}
	
	/**
	 * Compares the touch's raw screen coordinates with the view's on-screen rectangle; the bounds
	 * are exclusive, so a touch exactly on an edge counts as outside.
	 */
	public static boolean isTouchInView(MotionEvent event,View view){
		float curX = event.getRawX();
		float curY = event.getRawY();
		
		int [] location = new int[2];
		view.getLocationOnScreen(location);
		
		int left = location[0];
		int right = location[0]+view.getWidth();
		
		int top = location[1];
		int bottom = location[1]+view.getHeight();
		
		return (curX>left) && (curX<right) && (curY>top) && (curY<bottom);
	}
	
	/**
	 * Reads only the cursor's current row, storing every column as a string keyed by column name;
	 * SQL NULL becomes "" and a repeated column name overwrites the earlier value.
	 */
	public static JSONObject CursorToJsonObject(Cursor cur) throws JSONException{
		JSONObject json = new JSONObject();
		int icolcnt= cur.getColumnCount();
		for(int i=0;i<icolcnt;i++)
		{
			String colName= cur.getColumnName(i);
			String value= cur.getString(i);			
			if(value==null)
				value="";
			json.put(colName, value);
		}
		return json;
	}
	public static JSONObject CursorToJsonObject(CppSqliteCursor cur) throws JSONException{
		JSONObject json = new JSONObject();
		int icolcnt= cur.getColumnCount();
		for(int i=0;i<icolcnt;i++)
		{
			String colName= cur.getColumnName(i);
			String value= cur.getString(i);			
			if(value==null)
				value="";
			json.put(colName, value);
		}
		return json;
	}
	
	/**
	 * Appends one object per row starting from the first, leaving the cursor after the last row; a
	 * null or empty cursor leaves jsarr unchanged.
	 */
	public static void CursorAddToJsonArray(Cursor cur , JSONArray jsarr) throws JSONException{
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				JSONObject jsobj = PubFun.CursorToJsonObject(cur);
				jsarr.put(jsobj);
				cur.moveToNext();
			}
		}		
	}
	public static void CursorAddToJsonArray(CppSqliteCursor cur , JSONArray jsarr) throws JSONException{
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				JSONObject jsobj = PubFun.CursorToJsonObject(cur);
				jsarr.put(jsobj);
				cur.moveToNext();
			}
		}		
	}

	/**
	 * Random UUID in its 36-character string form.
	 */
	public static String GetGUID(){
		UUID  guid =  UUID.randomUUID();
		return guid.toString();
	}
	/**
	 * True only when an active network exists, reports itself available and is in CONNECTED state.
	 */
	public static Boolean isOnline(Context context) {
		Boolean bState = false;

		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ntf = con.getActiveNetworkInfo();
		if (ntf != null) {
			if (ntf.isAvailable()) {
				if (ntf.getState() == NetworkInfo.State.CONNECTED) {
					bState = true;
				}
			}
		}
		return bState;
	}

	/**
	 * When offline, also calls PubFunction.ShowSettingNetWork with the same context before
	 * returning false.
	 */
	public static Boolean verifyConnect(final Context context) {
		Boolean bState = PubFun.isOnline(context);
		if (!bState) {
			PubFunction.ShowSettingNetWork(context);
		}
		return bState;
	}
	
	
	/**
	 * Returns "" both when the version name is null or empty and when the package lookup fails.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Falls back to 1 when the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 1;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	

	
	/**
	 * Starts an ACTION_VIEW intent for the parsed URI, so the context must be able to start
	 * activities.
	 */
	public static void openUrl(Context context, String downurl) {
		
		Uri uri = Uri.parse(downurl);
		Intent web = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(web);

	}
	
	/**
	 * Falls back to toString(), which includes the exception class, when there is no message.
	 */
	public static String getErrorMessage(Exception e) {
		String msg = e.getMessage();
		if (msg == null)
			msg = e.toString();
		return msg;
	}
	
	public static boolean DownSaveToFile(StringBuffer retCode,String url, File file) {
		return DownSaveToFile(retCode,url, file, null);
	}
	
	
	
	/**
	 * "[0-9]*" also matches the empty string, so "" counts as numeric, while signs and decimal
	 * points do not match.
	 */
	public static boolean isNumeric(String str){
		 Pattern p = Pattern.compile("[0-9]*");
		 Matcher m = p.matcher(str);
		 return m.matches();
	}
	
	
	/**
	 * Only lowercase ASCII letters match, and "" returns true here too.
	 */
	public static boolean isaToz(String str){
		Pattern p=Pattern.compile("[a-z]*");
		Matcher m=p.matcher(str);
		return m.matches();
	}

	/**
	 * Fetches url and writes the body to file, returning true only once the whole stream is
	 * copied. retCode, when given, first holds 406 (HTTP_NOT_ACCEPTABLE), so a failure before any
	 * response leaves that code.
	 */
	public static boolean DownSaveToFile(StringBuffer retCode,String url, File file,
			Handler progressHandler) {
		boolean breturn = false;
		InputStream is = null;
		OutputStream os = null;
		if(retCode!=null) {
			retCode.delete(0, retCode.length());
			retCode.append(HttpURLConnection.HTTP_NOT_ACCEPTABLE);
		}
		
		try {
			URL myURL = new URL(url);

			HttpURLConnection conn;
			conn = (HttpURLConnection) myURL.openConnection();
			conn.connect();
			
			// The response code is stored before the body is read, so a status of 400 or above is
			// still reported even though getInputStream then throws.
			if(retCode!=null) {
				retCode.delete(0, retCode.length());
				retCode.append(conn.getResponseCode());
			}
			is = conn.getInputStream();

			if (is != null) {
				// Any existing file is removed first so the new body is not mixed with older
				// content.
				FileFun.DeleteFile(file);
				os = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int byteread = 0;
				
				// -1 when the server sends no length; it is passed on as arg1 unchanged.
				int itotal = conn.getContentLength();
				
				int iprogress = 0;
				while ((byteread = is.read(buf)) != -1) {
					os.write(buf, 0, byteread);					
					iprogress += byteread;
					// One message is sent per chunk of up to 1024 bytes.
					if(progressHandler!=null){						
						Message msg = new Message();
						// progress update: arg1 = total length, arg2 = bytes read so far
						msg.what = Const.MSG_SYNCH_PROGRESS;
						msg.arg1 = itotal;
						msg.arg2 = iprogress;					
						progressHandler.sendMessage(msg);
					}
				}				
				breturn = true;
				
			} else {
				throw new RuntimeException("stream is null");
			}

		} catch (Exception e) {
			// On any failure the partial file is deleted and false is returned.
			Log.v("PubFun.DownSaveToFile",getErrorMessage(e));
			e.printStackTrace();
			FileFun.DeleteFile(file);
		} finally {
			// Both streams are closed here whether or not the copy succeeded.
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				Log.v("PubFun.DownSaveToFile",getErrorMessage(e));
				e.printStackTrace();
			}
		}
		return breturn;
	}
}
