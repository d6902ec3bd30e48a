/*
 * Sends HTTP GET and POST requests through one static HttpClient shared by the whole process and
 * returns each response body as a String. The static initializer builds the client once with HTTP
 * and HTTPS schemes, a connection manager that pools connections across threads, and a response
 * interceptor that swaps gzip-encoded bodies for a decompressing wrapper. The public get and
 * postForm calls build a request and gather its headers into a per-request interceptor. They hand
 * both to execute, which installs the interceptor, runs the request, removes the interceptor and
 * turns any protocol or transport failure into a RuntimeException.
 */
package com.ixradex.glamsome.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClientHelper {
    /**
     * Built once in the static block and shared by every helper instance, so credentials and
     * interceptors set on it affect all later requests.
     */
    private static final DefaultHttpClient client;
    private static HttpClientHelper instance;
    /**
     * BasicResponseHandler returns the entity body as a String for status codes below 300 and
     * throws HttpResponseException, a ClientProtocolException, for 300 and above, which execute
     * then wraps.
     */
    private final ResponseHandler<String> responseHandler = new BasicResponseHandler();

    static {
        // Client-wide settings are HTTP/1.1, the default content charset, a fixed User-Agent and a
        // 15000 ms connect timeout; no socket read timeout is set here, so the soTimeout that
        // TlsSocketFactory reads comes from the library default.
        HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.DEFAULT_CONTENT_CHARSET);
        params.setParameter(CoreProtocolPNames.USER_AGENT, "Apache-HttpClient/Android");
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        // With the stale-connection check off, a pooled connection that the server has closed is
        // not probed before it is reused.
        params.setParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false);

        // These are default ports only; a URL with an explicit port uses that port with the same
        // socket factory.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                80));
        registry.register(new Scheme("https", new TlsSocketFactory(),
                443));

        ThreadSafeClientConnManager tcm =
                new ThreadSafeClientConnManager(params, registry);

        client = new DefaultHttpClient(tcm, params);
        // Runs after every response. When Content-Encoding lists gzip among its elements, for
        // example 'gzip' or 'deflate, gzip', the entity is replaced by a GzipEntity, so the
        // response handler reads decompressed text; other encodings pass through unchanged.
        client.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response, final HttpContext context) {
                HttpEntity entity = response.getEntity();
                // A response without a body (a 204, say) has no entity to unwrap.
                if (entity == null) return;
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(new GzipEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });
    }

    public static HttpClientHelper getInstance() {
        if (instance == null) {
            instance = new HttpClientHelper();
        }
        return instance;
    }

    /**
     * Synchronized, so requests through one helper run one at a time even though the connection
     * manager is thread-safe. The shared client runs the given header interceptor for this request
     * alone.
     */
    private synchronized String execute(HttpRequestBase httpRequest, HttpRequestInterceptor headers) {
        // The interceptor is added to the shared client's list, and the finally block removes it
        // even when the call throws, so a failed request does not leave its headers attached for
        // the next one.
        if (headers != null) client.addRequestInterceptor(headers);
        try {
            return client.execute(httpRequest, responseHandler);
        } catch (ClientProtocolException e) {
            // Both failure types are printed and rethrown unchecked with the same message, so
            // callers see one RuntimeException whose cause holds the original error, including a
            // status of 300 or above.
            e.printStackTrace();
            throw new RuntimeException("error_in_response", e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("error_in_response", e);
        } finally {
            // Removal goes by class, which drops every interceptor of that anonymous class from
            // the client, not just this instance.
            if (headers != null) client.removeRequestInterceptorByClass(headers.getClass());
        }
    }

    // method: 1 = POST, 2 = GET
    private String request(final String contentType, final String url, final String username,
                           final String password, final Map<String, String> headers,
                           final Map<String, String> params, int method) {
        // Set username and password if needed
        if (username != null && password != null) {
            // Credentials go into the shared client's provider for AuthScope.ANY and stay there
            // after this call, so they also apply to later requests to any host.
            client.getCredentialsProvider().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials(username, password));
        }

        // Each call starts with a fresh map holding gzip, so the server may compress the reply;
        // caller headers merged next replace it if they carry their own Accept-Encoding.
        Map<String, String> defaultHeaders = new HashMap<>();
        if (!defaultHeaders.containsKey("Accept-Encoding")) {
            defaultHeaders.put("Accept-Encoding", "gzip");
        }

        if (headers != null && headers.size() > 0) {
            defaultHeaders.putAll(headers);
        }

        if (method == 1) {
            defaultHeaders.put("Content-Type", contentType);
        }

        HttpRequestInterceptor headerInterceptor = null;
        if (defaultHeaders.size() > 0) {
            // A header is added only when the request lacks one of that name, so headers already
            // present on the request take priority over these.
            headerInterceptor = new HttpRequestInterceptor() {
                public void process(HttpRequest request, HttpContext context) {
                    for (String key : defaultHeaders.keySet()) {
                        if (!request.containsHeader(key))
                            request.addHeader(key, defaultHeaders.get(key));
                    }
                }
            };
        }

        HttpRequestBase httpRequest = null;
        if (method == 1) {
            HttpPost post = new HttpPost(url);

            // Create HTTP Post Body if needed
            ArrayList<NameValuePair> postParams = null;
            // Each map entry becomes one form pair, and a null or empty map leaves the POST
            // without a body; for example {a=1, b=x y} is sent UTF-8 form-encoded as a=1&b=x+y, in
            // the map's iteration order.
            if (params != null && params.size() > 0) {
                postParams = new ArrayList<>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            if (postParams != null) {
                try {
                    post.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("error_in_response", e);
                }
            }

            httpRequest = post;
        } else if (method == 2) {
            httpRequest = new HttpGet(url);
        }

        return execute(httpRequest, headerInterceptor);
    }

    private String postBody(final String contentType, final String url, final String username,
                            final String password, final Map<String, String> headers,
                            final String body) {
        // Set username and password if needed
        if (username != null && password != null) {
            client.getCredentialsProvider().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials(username, password));
        }

        Map<String, String> defaultHeaders = new HashMap<>();
        if (!defaultHeaders.containsKey("Accept-Encoding")) {
            defaultHeaders.put("Accept-Encoding", "gzip");
        }

        if (headers != null && headers.size() > 0) {
            defaultHeaders.putAll(headers);
        }

        defaultHeaders.put("Content-Type", contentType);

        HttpRequestInterceptor headerInterceptor = null;
        if (defaultHeaders.size() > 0) {
            headerInterceptor = new HttpRequestInterceptor() {
                public void process(HttpRequest request, HttpContext context) {
                    for (String key : defaultHeaders.keySet()) {
                        if (!request.containsHeader(key))
                            request.addHeader(key, defaultHeaders.get(key));
                    }
                }
            };
        }

        HttpPost post = new HttpPost(url);
        // Create HTTP Post Body
        try {
            // StringEntity(String) encodes the body in HttpClient's default content charset,
            // ISO-8859-1, not UTF-8.
            post.setEntity(new StringEntity(body));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("error_in_response", e);
        }

        return execute(post, headerInterceptor);
    }

    public String get(final String url) {
        return request(null, url, null, null, null, null, 2);
    }

    /**
     * The body is sent verbatim, so the caller must pass it already URL-encoded, such as
     * name=a%20b&id=3.
     */
    public String postForm(final String url, final String body) {
        return postBody("application/x-www-form-urlencoded", url, null, null,
                null, body);
    }

    static class GzipEntity extends HttpEntityWrapper {
        public GzipEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // The decompressed size is unknown until the stream is read, and the wrapped length
            // would be the compressed size, so -1 reports an unknown length.
            return -1;
        }
    }
}
