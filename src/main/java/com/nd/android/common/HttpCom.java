/*
 * Sends JSON bodies by POST or PUT, or issues GETs, through Apache HttpClient, with a 20 s connect
 * timeout, a 60 s read timeout, redirects followed, the system proxy applied and gzip responses
 * unpacked. Each call returns the HTTP status code on success or an Android string resource id
 * when an exception is caught. The static methods read the whole body into the caller's
 * StringBuffer and close the stream themselves. The instance DoPost instead leaves the body stream
 * in m_inputStream, so the caller reads it through GetResponseSteam and then calls close.
 */
package com.nd.android.common;

import android.util.Log;

import com.nd.android.physics.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpCom {
	
	/**
	 * Milliseconds allowed to open the connection (20 s).
	 */
	private final static int mConnectTimeOut = 20000;
	/**
	 * Milliseconds the socket may wait for data once connected (60 s), applied as SO_TIMEOUT.
	 */
	private final static int mReadTimeOut = 60000;
	
	private final static String ACCEPT_ENCODEING = "Accept-Encoding";
	private final static String GZIP = "gzip";
	private final static String TAG = "HttpCom";
	
	/**
	 * Response body stream from the instance DoPost, wrapped in a GZIPInputStream when the server
	 * sent gzip; each DoPost that reaches the entity replaces it.
	 */
	private InputStream m_inputStream = null;
	
	/**
	 * Returns the stream left by the last instance DoPost; it must be read before close is called,
	 * and stays null until some DoPost obtains a response entity.
	 */
	public InputStream GetResponseSteam (){
		return m_inputStream;
	}
	
	/**
	 * Closes the held stream but leaves the field set; an IOException is only logged.
	 */
	public void close (){
		try {
			if (m_inputStream != null) {
				m_inputStream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}
	
		/**
		 * Returns the status code without reading the body, so the caller owns the stream until
		 * close; e.g. a 404 reply returns 404 and the error page is still readable.
		 */
		public int DoPost (String m_strURL,JSONObject json){
			int nRet = R.string.http_error;

			try{
				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is established.
				HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectTimeOut);
				HttpConnectionParams.setSoTimeout(httpParameters, mReadTimeOut);
      
				// Lets the client follow redirects, so the status returned is that of the final
				// response.
				HttpClientParams.setRedirecting(httpParameters, true);
      
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
      
				HttpClient client = new DefaultHttpClient(httpParameters);
		    
				// Must run before execute so the proxy route parameter is in place for this
				// request.
				checkProxy(client);
				
				HttpPost httpPost = new HttpPost(m_strURL);

				// Asks the server for gzip; decoding depends on the Content-Encoding check below.
				httpPost.addHeader(ACCEPT_ENCODEING, GZIP);

				// The JSON text is sent as UTF-8 with a JSON content type.
				StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
	
				httpPost.setEntity(entity);

				HttpResponse response = client.execute(httpPost);
				// Status is taken before the body is touched, so any code, including 4xx and 5xx,
				// is returned as-is.
				nRet = response.getStatusLine().getStatusCode();

				HttpEntity httpEntity = response.getEntity();
        
				m_inputStream = httpEntity.getContent();
				
				Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
				// Case-insensitive match, so "GZIP" or "gzip" both trigger decompression; any
				// other encoding is passed through raw.
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
					m_inputStream = new GZIPInputStream(m_inputStream);
				}
				
			} catch (SocketTimeoutException e) {
				// The four network failures below all map to connect_server_error; anything else,
				// such as a bad URL or a read error, falls to the final catch and maps to
				// http_error, overwriting any status already stored.
				Log.e(TAG, e.toString());
				nRet = R.string.connect_server_error;
			} catch (SocketException e) {
				Log.e(TAG, e.toString());
				nRet = R.string.connect_server_error;
			} catch (ConnectTimeoutException e) {
				Log.e(TAG, e.toString());
				nRet = R.string.connect_server_error;
			} catch (UnknownHostException e) {
				Log.e(TAG, e.toString());
				nRet = R.string.connect_server_error;
			}catch (Exception e){
				Log.e(TAG, e.toString());
				nRet = R.string.http_error;
			}
			return nRet;
		}

	/**
	 * Sends the JSON by POST and reads the whole reply into receive, returning the status code or
	 * a resource id as the instance version does.
	 */
	public static int DoPost (String m_strURL,JSONObject json,StringBuffer receive){
		int nRet = R.string.http_error;
		InputStream in = null;
		
		// Emptying the buffer first means its content comes only from this call.
		receive.delete(0, receive.length());
		
		try{
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, mReadTimeOut);
      
			HttpClientParams.setRedirecting(httpParameters, true);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
      
			HttpClient client = new DefaultHttpClient(httpParameters);
			
			checkProxy(client);
	        
			HttpPost httpPost = new HttpPost(m_strURL);

			httpPost.addHeader(ACCEPT_ENCODEING, GZIP);

			StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));

			httpPost.setEntity(entity);
	        
	    	HttpResponse response = client.execute(httpPost);
	    	nRet = response.getStatusLine().getStatusCode();
	        
    		HttpEntity httpEntity = response.getEntity();
    		in = httpEntity.getContent();
    		
    		Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
    		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
    			in = new GZIPInputStream(in);
    		}
        
    		// No charset is given, so bytes are decoded with the platform default charset rather
    		// than any charset the response declares.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    		String s;
    		// Lines are rejoined with the platform separator and every line gets one, e.g.
    		// "a\r\nb" becomes "a\nb\n" on Android.
    		String NL = System.getProperty("line.separator");
    		while((s = reader.readLine()) !=null) {
    			receive.append(s + NL);
    		}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (SocketException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (UnknownHostException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		}  catch (Exception e){
			Log.e(TAG, e.toString());
			nRet = R.string.http_error;
			// The exception text is appended after whatever body text was read before the failure.
			receive.append(e.toString());
		} finally {
			// Runs on every path, closing the (possibly gzip-wrapped) stream; a close failure is
			// only logged and does not change nRet.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
		return nRet;		
	}

	/**
	 * Same flow as the static DoPost, with PUT as the method.
	 */
	public static int DoPut (String m_strURL,JSONObject json,StringBuffer receive){
		int nRet = R.string.http_error;
		InputStream in = null;
		
		receive.delete(0, receive.length());
		
		try{
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, mReadTimeOut);
      
			HttpClientParams.setRedirecting(httpParameters, true);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
      
			HttpClient client = new DefaultHttpClient(httpParameters);
			
			checkProxy(client);	        
			HttpPut httpPut = new HttpPut(m_strURL);

			httpPut.addHeader(ACCEPT_ENCODEING, GZIP);

			StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, HTTP.UTF_8));
	
			httpPut.setEntity(entity);
	        
	    	HttpResponse response = client.execute(httpPut);
	    	nRet = response.getStatusLine().getStatusCode();
	        
    		HttpEntity httpEntity = response.getEntity();
    		in = httpEntity.getContent();
    		
    		Header contentEncoding = response.getFirstHeader(HTTP.CONTENT_ENCODING);
    		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
    			in = new GZIPInputStream(in);
    		}
        	
    		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    		String s;
    		String NL = System.getProperty("line.separator");
    		while((s = reader.readLine()) !=null) {
    			receive.append(s + NL);
    		}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (SocketException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (UnknownHostException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		}  catch (Exception e){
			Log.e(TAG, e.toString());
			nRet = R.string.http_error;
			receive.append(e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
		return nRet;		
	}
	
	/**
	 * GET with no body; the URL is parsed by java.net.URI first, so a malformed URL throws
	 * URISyntaxException and ends in http_error with its message in receive.
	 */
	public static int DoGet (String httpUrl, StringBuffer receive){
		int nRet = R.string.http_error;
		InputStream in = null;
		
		receive.delete(0, receive.length());
		try{
      HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, mConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, mReadTimeOut);
      
			HttpClientParams.setRedirecting(httpParameters, true);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
      
			HttpClient client = new DefaultHttpClient(httpParameters);

			checkProxy(client);

			HttpGet httpRequest = new HttpGet();
			httpRequest.setURI(new URI(httpUrl));
			httpRequest.addHeader(ACCEPT_ENCODEING, GZIP);
			HttpResponse httpResponse = client.execute(httpRequest);
			nRet = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			in = entity.getContent();

    		Header contentEncoding = httpResponse.getFirstHeader(HTTP.CONTENT_ENCODING);
    		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase(GZIP)) {
    			in = new GZIPInputStream(in);
    		}			
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String NL = System.getProperty("line.separator");
			String s;

			while((s = reader.readLine()) !=null){
				receive.append(s + NL);
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (SocketException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (ConnectTimeoutException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		} catch (UnknownHostException e) {
			Log.e(TAG, e.toString());
			nRet = R.string.connect_server_error;
		}  catch (Exception e){
			Log.e(TAG, e.toString());
			nRet = R.string.http_error;
			receive.append(e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
		return nRet;		
	}
	
	/**
	 * Reads the system-wide default proxy host and, when one is set, makes the client route
	 * through that host and port.
	 */
	private static void checkProxy(HttpClient client) {
		   if(android.net.Proxy.getDefaultHost() != null) { //判断是否有代理
          // Host and port both come from the same system setting, so they describe one proxy.
          HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
          if (proxy != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
  		   }
		   }
	}
}
