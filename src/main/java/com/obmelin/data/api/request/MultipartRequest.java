/*
 * A POST request that uploads text fields and files as one multipart body built with Apache
 * HttpMime, then reads the JSON reply with Gson into a Class. getBody builds the entity and
 * records its content type, including the generated boundary, as a side effect. getBodyContentType
 * returns null until getBody has run, so the body must be built before its header is read. Headers
 * come from the ApiContext for the plain URL, since this class does not add a query string.
 */
package com.obmelin.data.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmelin.data.api.ApiContext;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest<T> extends GsonBaseRequest<T> {

  private static final String TAG = MultipartRequest.class.getSimpleName();
  
  /**
   * Maps each form field name to a file; each entry becomes a FileBody part.
   */
  private Map<String, File> files;
  private Map<String, String> params;
  private ApiContext headerProvider;
  private Class<T> type;
  /**
   * Set only inside getBody.
   */
  private String contentType;

  private Response.Listener<T> listener;

  public MultipartRequest(String url, Response.Listener<T> listener,
      Response.ErrorListener errorlistener, Map<String, String> params,
      Map<String, File> files, ApiContext headerProvider,
      Class<T> type) {
    // The method is fixed to POST because every part travels in the body.
    super(Method.POST, url, errorlistener);
    this.listener = listener;
    this.params = params;
    this.headerProvider = headerProvider;
    this.type = type;
    this.files = files;

  }

  @Override
  protected final Response<T> parseNetworkResponse(NetworkResponse response) {

    String jsonString = null;

    try {
      jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      jsonString = new String(response.data);
    }

    try {

      T result = buildGson().fromJson(jsonString, this.type);

      return Response.success(result, HttpHeaderParser
          .parseCacheHeaders(response));
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return Response.error(new ParseError(
          e));
    }

  }

  @Override
  public final byte[] getBody() {

    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    try {
      Charset charset = Charset.forName("UTF-8");
      // With a null boundary, HttpMime generates one for the entity. That is why the content type
      // is read back from this entity below and not written as a constant.
      MultipartEntity entity = new MultipartEntity(
          HttpMultipartMode.STRICT, null, charset);

      if (params != null && !params.isEmpty()) {
        for (Map.Entry<String, String> param : params
            .entrySet()) {
          // Text fields are encoded as UTF-8, so values outside ASCII keep their characters.
          StringBody paramBody = new StringBody(param
              .getValue(), charset);
          entity.addPart(param.getKey(), paramBody);
        }
      }

      if (files != null && !files.isEmpty()) {
        for (Map.Entry<String, File> pair : files
            .entrySet()) {
          entity.addPart(pair.getKey(), new FileBody(pair
              .getValue()));
        }
      }

      // Each getBody call builds a new entity and overwrites this value, so the header always
      // matches the most recent body.
      this.contentType = entity.getContentType()
          .getValue();
      // Copies every part, file contents included, into memory. If writing fails, the exception is
      // printed and the bytes written so far are returned.
      entity.writeTo(byteOut);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return byteOut.toByteArray();

  }

  @Override
  public final String getBodyContentType() {
    return contentType;
  }

  @Override
  protected final void deliverResponse(T response) {
    // A null listener means a successful result is dropped.
    if (listener != null)
      listener.onResponse(response);
  }

  @Override
  public final Map<String, String> getHeaders() {
    // No query is added to the URL here, so the header provider sees the URL as passed to the
    // constructor.
    return headerProvider.buildHeaders(getUrl());
  }

  @Override
  protected final Map<String, String> getParams() {
    // Because getBody is overridden, these values reach the server only as multipart text parts.
    return params;
  }

}
