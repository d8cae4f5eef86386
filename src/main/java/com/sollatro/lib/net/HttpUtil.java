/*
 * Sends an HttpRequest synchronously with the Apache HttpClient and stores the result back on it.
 * Each call builds a fresh client with 30 s connect and read timeouts and shuts its connection
 * manager down afterwards, while one static cookie store is shared by all calls, so server cookies
 * carry over. sendRequest picks PUT, POST or GET from the request's flags and builds the matching
 * body, then copies all headers. After the call it saves any new X-TOKEN into SessionManager and,
 * on status 200, parses the body as JSON or keeps it as text. Every exception is caught and
 * logged, so callers learn of failure only through the request's unset result fields.
 */
package com.sollatro.lib.net;

import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * SSL socket factory whose sockets come from its own TLS context, initialised with null key
	 * managers, trust managers and random source, so the platform defaults apply.
	 */
	static class TrustAllSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			
			sslContext.init(null, (TrustManager[]) null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * On any setup exception it falls back to a plain DefaultHttpClient, which has neither the
	 * timeouts nor the scheme registry set here.
	 */
	public static HttpClient createHttpClient() {
		DefaultHttpClient ret = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The timeouts are set after the manager is built, yet they reach the client because
			// the same mutable params object is passed to it below.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
			HttpConnectionParams.setSoTimeout(params, timeoutMillis);

			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			ret = new DefaultHttpClient();
		}

		return ret;
	}

	/**
	 * Used for both the connect timeout and the socket read timeout; as a static field it is set
	 * when the class loads, before any createHttpClient call.
	 */
	private static int timeoutMillis = 30000;			//30s
	/**
	 * Created on first use and kept for the life of the process.
	 */
	private static CookieStore cookieStore = null;
	
	private static CookieStore getCookieStore() {
		if (cookieStore == null)
			cookieStore = new BasicCookieStore();
		return cookieStore;
	}
	
	public static void sendRequest(HttpRequest request) {
		HttpClient httpClient = createHttpClient();
		try {
			HttpUriRequest httpRequest = null;
			// PUT is checked before POST, so a request flagged as both goes out as PUT with the
			// params map as a JSON body.
			if (request.isPut()) {
				//PUT
				Logger.logDebug("Http Put Url: " + request.getUrl());
				HttpPut httpPut = new HttpPut(request.getUrl());
				JSONObject json = new JSONObject( request.getParams() );
				String content = json.toString();
				//发送字符串
				Logger.logDebug( "HTTP Request BODY: " + content );
				StringEntity se = new StringEntity(content,HTTP.UTF_8);
				httpPut.setEntity(se);
				httpRequest = httpPut;	
			} else if(request.isPost()) {
				//POST
				Logger.logDebug("Http Request Url: " + request.getUrl());
				HttpPost httpPost = new HttpPost(request.getUrl());
				// The multipart flag with no file does not build a multipart body: the params go
				// out as one JSON string body.
				if(request.isMultipart()) {
				
					if(request.getFile() == null) {
						//发送字符串
						String content = request.getParamsJson();
						Logger.logDebug( "HTTP Request BODY: " + content );
						StringEntity se = new StringEntity(content,HTTP.UTF_8);
						httpPost.setEntity(se);
					} else {
						{
							// Browser-compatible mode with a boundary made from the current time
							// in milliseconds and the platform default charset; each param becomes
							// a text part of its string form, so a null value is sent as "null".
							MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
									"----------" + System.currentTimeMillis(), Charset.defaultCharset());
							
							for (String key : request.getParams().keySet()) {
								Logger.logDebug( "HTTP Request BODY: " + key + "=" + request.getParams().get(key) );
								multipartEntity.addPart(key, new StringBody("" + request.getParams().get(key)));
							}
						
			    			//添加文件流-- 
			    			if(request.getFile().exists() && StringUtils.isNotBlank( request.getFileFieldName() )) {
			    				FileBody fileBody = new FileBody( request.getFile() );
								multipartEntity.addPart( request.getFileFieldName() , fileBody );
							}
							// When the file does not exist or the field name is blank, the entity
							// still goes out with only the text parts.
							httpPost.setEntity(multipartEntity);
							
						}
					}
				} else {
					if(request.getFile() == null) {
					//normal post data--
						List<NameValuePair> values = new ArrayList<NameValuePair>();
						for (final String key : request.getParams().keySet()) {
							Logger.logDebug( "HTTP Request BODY: " + key + "=" + request.getParams().get(key) );
							values.add(new BasicNameValuePair(key, "" + request.getParams().get(key)));
						}
						// Form body in UTF-8; for example {a="x y"} is sent as a=x+y.
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
						httpPost.setEntity(entity);

					} else {
					//post data 包含文件流--
						{
							// Here the entity uses MultipartEntity's default mode and boundary,
							// unlike the multipart-flagged branch above.
							MultipartEntity multipartEntity = new MultipartEntity();
							for (String key : request.getParams().keySet()) {
								Logger.logDebug( "HTTP Request BODY: " + key + "=" + request.getParams().get(key) );
								multipartEntity.addPart(key, new StringBody("" + request.getParams().get(key)));
							}
						
			    			//添加文件流-- 
			    			if(request.getFile().exists() && StringUtils.isNotBlank( request.getFileFieldName() )) {
			    				FileBody fileBody = new FileBody( request.getFile() );
								multipartEntity.addPart( request.getFileFieldName() , fileBody );
							}
							httpPost.setEntity(multipartEntity);
							
						}
					}
				}
				
				httpRequest = httpPost;	
			}  else {
				//GET 
				StringBuffer sb = new StringBuffer();
				// Query pairs follow HashMap iteration order, not the order in which params were
				// added; for example {q="a b"} on /s gives /s?q=a+b, and with no params the URL is
				// used as is.
				Boolean isFirst = true;
				String requestUrl = request.getUrl();
				if(request.getParams().size() > 0) {
					Iterator<String> keys =  request.getParams().keySet().iterator();
					String key = "";
					while( keys.hasNext() ){
						key = keys.next();
						if(isFirst){
							isFirst = false;
							sb.append("" + URLEncoder.encode(key, HTTP.UTF_8) + "=" + URLEncoder.encode("" + request.getParams().get(key), HTTP.UTF_8));
						}else{
							sb.append("&" + URLEncoder.encode(key, HTTP.UTF_8) + "=" + URLEncoder.encode("" + request.getParams().get(key), HTTP.UTF_8));
						}
					}
					//获取请求字符串 (names and values URL-encoded in UTF-8)
					requestUrl = request.getUrl() + "?" + sb.toString(); 
				}
				
				Logger.logDebug("Http Request Url: " + requestUrl);
				
				httpRequest = new HttpGet(requestUrl);
			}
			
			//set headers
			for(final String key : request.getHeaders().keySet()) {
				// setHeader replaces rather than adds, so each key yields exactly one header.
				httpRequest.setHeader(key, ""+request.getHeaders().get(key));
			}
			//set cookies
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, getCookieStore ());
			//request
			HttpResponse response = httpClient.execute(httpRequest, localContext);
			//状态码
			int stateCode = response.getStatusLine().getStatusCode();
			Logger.logDebug("Http Response StateCode: " + stateCode);
		
			//保存服务器返回的 Token
        	Header tokenHeader = response.getLastHeader( "X-TOKEN" );
        	// Only the last X-TOKEN header is used, and a blank value or "-1" leaves the stored
        	// token unchanged.
        	if(tokenHeader != null && !StringUtils.isBlank( tokenHeader.getValue() ) && !"-1".equals( tokenHeader.getValue() ) ) {
        		SessionManager.getInstance().setToken( tokenHeader.getValue() );
        	}
			
        	// Called before the status check, so it sees every response and not only the 200 ones.
        	AppUtils.syncTimeFromResponse( response, request.getUrl() );
        	
			if (stateCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String jsonString = EntityUtils.toString(resEntity);

					Logger.logInfo("Http Response  data: " + jsonString);

					// A blank body gives an empty JSONObject; otherwise the trimmed text must
					// parse as a JSON object, and a parse failure lands in the catch below with
					// jsonResult left unset.
					if(request.getResponseType() == 1) {			//Json Response
						if(StringUtils.isNotBlank( jsonString )) {
							jsonString = StringUtils.trimOrEmpty( jsonString );
							JSONObject json = new JSONObject( jsonString );
							request.setJsonResult(json);
						} else {
							JSONObject json = new JSONObject();
							request.setJsonResult(json);
						}
					} else {  										//response normal Text
						request.setResponseText(jsonString);
					}
				}
			} else {
				// Non-200 bodies are read and logged only; the request's results are not touched,
				// which leaves the decision to executeRequest.
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String jsonString = EntityUtils.toString(resEntity);
					Logger.logInfo("Http Response  data: " + jsonString);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			// Runs even after an exception, closing this call's connections because each call has
			// its own client.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
