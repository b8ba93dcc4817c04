/*
 * Wraps one Apache HttpClient request. buildRequest creates the request for a method name and
 * stores it in the request field. One of the set...Entity methods may then attach a body, and
 * executeCallGetResponse sends that stored request through this instance's own DefaultHttpClient.
 * executeCallGetString turns a response entity into a UTF-8 string. buildRequest must run before
 * any entity setter or execute call, and calling it again replaces the stored request. Network and
 * read failures are printed and come back as a null result instead of being thrown.
 */
package com.elnozo.pro.webservice;

import android.util.Base64;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpCall {

  private static final String CONTENT_TYPE = "Content-Type";

  private static final String AUTHORIZATION = "Authorization";

  /**
   * The {@link HttpUriRequest} used to make the Http Call to the server.
   */
  private HttpUriRequest request = null;

  /**
   * Created once per HttpCall, so timeouts set in executeCallGetResponse stay on this client for
   * later calls on the same instance.
   */
  private final DefaultHttpClient httpClient;

  public HttpCall() {
		super();
		this.httpClient = new DefaultHttpClient();
	}

	/**
	 * Picks the request class by a case-insensitive method name; null or any unrecognized name
	 * falls through to GET, so "patch" builds a GET. The built request is both stored for later
	 * calls and returned.
	 */
	public HttpUriRequest buildRequest(String url, String uname, String password, String requestType, String contentType) {

	    if (requestType != null && requestType.equalsIgnoreCase("POST")) {
	      HttpPost httpPost = new HttpPost(url);
	      httpPost.setHeader(AUTHORIZATION, getEncodedCredentials(uname, password));
	      httpPost.setHeader(CONTENT_TYPE, contentType);
	      request = httpPost;
	    } else if (requestType != null && requestType.equalsIgnoreCase("PUT")) {
	      HttpPut httpPut = new HttpPut(url);
	      httpPut.setHeader(AUTHORIZATION, getEncodedCredentials(uname, password));
	      httpPut.setHeader(CONTENT_TYPE, contentType);
	      request = httpPut;
	    } else if (requestType != null && requestType.equalsIgnoreCase("DELETE")) {
	      HttpDelete httpDelete = new HttpDelete(url);
	      httpDelete.setHeader(AUTHORIZATION, getEncodedCredentials(uname, password));
	      httpDelete.setHeader(CONTENT_TYPE, contentType);
	      request = httpDelete;
	    } else if (requestType != null && requestType.equalsIgnoreCase("HEAD")) {			   	
	      // HEAD requests are built without the Authorization and Content-Type headers that every
	      // other branch sets.
	      request = new HttpHead(url);
	    } else {
	      HttpGet httpGet = new HttpGet(url);
	      httpGet.setHeader(AUTHORIZATION, getEncodedCredentials(uname, password));
	      httpGet.setHeader(CONTENT_TYPE, contentType);
	      request = httpGet;
	    }
	    return request;
	  }

  /**
   * This method adds the given {@link UrlEncodedFormEntity} in the
   * HTTP Request.Used to add the form parameters to the request.
   *
   * @param urlEncodedFormEntity
   *          The {@link UrlEncodedFormEntity} representing the "key-values" form parameters
   */
  public void setUrlEncodedFormEntity(UrlEncodedFormEntity urlEncodedFormEntity) {
    // Only POST and PUT requests take a body; for GET, DELETE, HEAD or no request yet, the entity
    // is dropped without error.
    if (request instanceof HttpPost) {
      ((HttpPost) request).setEntity(urlEncodedFormEntity);
    } else if (request instanceof HttpPut) {
      ((HttpPut)request).setEntity(urlEncodedFormEntity);
    }
  }

  public void setStringEntity(StringEntity stringEntity) {
	  if (request instanceof HttpPost) {
		  ((HttpPost) request).setEntity(stringEntity);
	  } else if (request instanceof HttpPut) {
		  ((HttpPut)request).setEntity(stringEntity);
	  }
  }
  
  
  public void setMultipartEntity(MultipartEntity multipartEntity) {
	  if (request instanceof HttpPost) {
		  ((HttpPost) request).setEntity(multipartEntity);
	  } else if (request instanceof HttpPut) {
		  ((HttpPut)request).setEntity(multipartEntity);
	  }
  }
  /**
   * Executes The Http Call. This takes care if the {@link ClientProtocolException}
   * and {@link IOException} as well.
   *
   * @return The String Http Response from the server.
   */
  public String executeCallGetString() {

	  // Sends with the default 30-second timeout; a null response or one without an entity leaves
	  // the result null.
	  HttpResponse httpResponse = this.executeCallGetResponse();
	  String resposeString = null;

	  if (httpResponse !=null && httpResponse.getEntity() !=null) {
		  try {
			  // Decodes the body as UTF-8 whatever charset the server declares; any read failure
			  // is printed and null is returned.
			  resposeString =  CharStreams.toString(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
		  } catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
		  } catch (IllegalStateException e1) {
			  e1.printStackTrace();
		  } catch (IOException e1) {
			  e1.printStackTrace();
		  } 
		  catch (Exception e1) {
			  e1.printStackTrace();
		  } 

	  }

	  return resposeString;

  }


  /**
   * Reads a response already obtained, such as one whose status was checked after
   * executeCallGetResponse, so the request is not sent a second time.
   */
  public String executeCallGetString(HttpResponse httpResponse) {

	  String resposeString = null;

	  if (httpResponse !=null && httpResponse.getEntity() !=null) {
		  try {
			  resposeString =  CharStreams.toString(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
		  } catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
		  } catch (IllegalStateException e1) {
			  e1.printStackTrace();
		  } catch (IOException e1) {
			  e1.printStackTrace();
		  } 
	  }

	  return resposeString;

  }
  
  
  public HttpResponse executeCallGetResponse() {
	  return executeCallGetResponse(30000);
  }


  public HttpResponse executeCallGetResponse(Integer timeOut) {

	  HttpResponse httpResponse = null;
    try {
    	HttpParams httpParams = httpClient.getParams();
    	// One value serves both limits: with 60000, connecting may take up to 60 s and each wait
    	// for data on the socket may also take up to 60 s.
    	httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
    	httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
		httpClient.setParams(httpParams);
		// Protocol and I/O failures, timeouts included, are printed and turn into a null return.
		httpResponse = httpClient.execute(request);
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}

    return httpResponse;

  }

  /**
   * Builds the 'Authorization' header's value for the {@link HttpUriRequest} of this HttpCall.
   * @return String The encoded uname and password string.
   */
  private final String getEncodedCredentials(String userName, String password){
    // NO_WRAP keeps the Base64 text on one line, as a header value needs. For user "a" and
    // password "b", "a:b" encodes to "YTpi", giving "Basic YTpi". getBytes() uses the platform
    // default charset.
    return "Basic "+ Base64.encodeToString((userName + ":" + password).getBytes() , Base64.NO_WRAP);
  }
}
