/*
 * Sends a GET with optional custom headers, then on Volley's worker thread reads the reply body as
 * text and hands it to Gson with the stored type, and the result reaches the listener. The public
 * constructor takes a plain class. The package-private one takes any Type, which lets
 * GsonArrayRequest ask for a parameterized list.
 */
package requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * GET request whose JSON reply Gson turns into the given type.
 */
public class GsonRequest<T> extends Request<T> {
    private final Type type;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, (Type) clazz, headers, listener, errorListener);
    }

    GsonRequest(String url, Type type, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type, and is UTF-8 when the reply names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, from an unknown charset to malformed JSON, is returned as a ParseError,
            // which Volley passes to the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
