package requests;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * GET request whose JSON array reply becomes an ArrayList of the given element type.
 */
public class GsonArrayRequest<T> extends GsonRequest<ArrayList> {
    public GsonArrayRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<ArrayList> listener, Response.ErrorListener errorListener) {
        super(url, TypeToken.getParameterized(ArrayList.class, clazz).getType(), headers, listener, errorListener);
    }
}
