/*
 * Wraps one protocol message exchange in a Volley POST request. The constructor fixes the URL, a
 * 15-second timeout with no retries, no caching and the default headers. getBody serializes the
 * request message with ProtoMessage.toByteArray and passes the bytes through Rc4Codec.rc4Process.
 * parseNetworkResponse runs the return path: it gunzips when the response says gzip, runs
 * Rc4Codec.rc4Process again and merges the bytes into a new instance of the response class. Volley
 * then hands that message to the listener, and any failure along the way reaches the error
 * listener as a ParseError.
 */
package com.dalrifen.xiangjia.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalrifen.xiangjia.protocol.message.ProtoMessage;
import com.dalrifen.xiangjia.util.Rc4Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ApiRequest extends Request {
    
    private static final String TAG = ApiRequest.class.getSimpleName();
    
    private final Response.Listener listener;
    /**
     * Must be a ProtoMessage subclass with a public no-argument constructor, because
     * parseNetworkResponse creates it with newInstance.
     */
    private final Class responseClass;
    /**
     * Always holds at least the three entries the constructor adds. When the caller passes a map,
     * it is that same map, so the caller's map is changed too.
     */
    private final Map headers;
    private final String clsPrefix;
    private final String methodName;
    private final String responseKey;
    /**
     * Only the constructor taking requestBody sets this. While it stays null, getBody returns null
     * and no body is sent.
     */
    private ProtoMessage body;

    public ApiRequest(Map headers, String serverUrl, String clsPrefix, String methodName,
            List<String> relatedClasses, String responseKey, Class responseClass,
            Response.Listener listener, Response.ErrorListener errorListener) {
        // The xiangjia.server system property, when set, replaces serverUrl. The method name
        // becomes the path, so base S and method CreateAlbum give S/CreateAlbum.
        super(Method.POST, System.getProperty("xiangjia.server", serverUrl) + "/" + methodName, errorListener);
        // A 15000 ms timeout and zero retries, so a timed-out call fails once and is not resent.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
        this.listener = listener;
        if (headers == null) {
            headers = new HashMap();
        }
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "application/octet-stream");
        headers.put("Accept-Encoding", "gzip,deflate");
        this.headers = headers;
        this.clsPrefix = clsPrefix;
        this.methodName = methodName;
        this.responseKey = responseKey;
        this.responseClass = responseClass;
    }

    public ApiRequest(Map headers, String serverUrl, String clsPrefix, String methodName,
            String requestKey, String responseKey, ProtoMessage requestBody,
            Class responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        this(headers, serverUrl, clsPrefix, methodName, null, responseKey, responseClass,
                listener, errorListener);
        this.body = requestBody;
    }

    public ApiRequest(String serverUrl, String clsPrefix, String methodName,
            ProtoMessage requestBody, Class responseClass,
            Response.Listener listener, Response.ErrorListener errorListener) {
        // Null headers make the delegate constructor create a fresh header map holding only the
        // three defaults.
        this(null, serverUrl, clsPrefix, methodName, "req", "rsp", requestBody, responseClass,
                listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers == null || headers.size() <= 0) {
            return super.getHeaders();
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // With no error listener given, the error is dropped.
        if (getErrorListener() != null) {
            getErrorListener().onErrorResponse(volleyError);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever succeeds with a ProtoMessage.
        deliverResult((ProtoMessage) response);
    }

    protected void deliverResult(ProtoMessage rspContainer) {
        if (listener != null) {
            listener.onResponse(rspContainer);
        }
    }

    @Override
    public byte[] getBody() {
        if (body == null) {
            return null;
        } else {
            return Rc4Codec.rc4Process(ProtoMessage.toByteArray(body));
        }
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        ProtoMessage rspEnvelope;
        try {
            byte[] datas = response.data;
            Map<String, String> headers = response.headers;
            String contentEncoding = headers.get("Content-Encoding");
            byte[] deCodeOut = datas;
            // A missing Content-Encoding header gives null, which fails this test and leaves the
            // bytes as received.
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                ByteArrayInputStream bais = new ByteArrayInputStream(datas);
                InputStream isGZIPIn = new GZIPInputStream(bais);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int num = -1;
                // Reads in 1024-byte chunks until read returns -1 at the end of the gzip stream.
                while ((num = isGZIPIn.read(buf)) != -1) {
                    baos.write(buf, 0, num);
                }

                deCodeOut = baos.toByteArray();
                isGZIPIn.close();
                bais.close();
                baos.close();
            }

            ProtoMessage msg = (ProtoMessage) this.responseClass.newInstance();
            // Decoding comes after gunzip because HTTP compression wraps the encoded bytes.
            // Swapping the order would feed compressed data to Rc4Codec.
            deCodeOut = Rc4Codec.rc4Process(deCodeOut);
            rspEnvelope = ProtoMessage.mergeFrom(msg, deCodeOut);
            return Response.success(rspEnvelope, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

}
