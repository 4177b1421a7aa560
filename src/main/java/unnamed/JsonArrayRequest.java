/*
 * Builds a request with method code 0 and no body, then turns the raw response bytes into a
 * JSONArray together with cache metadata. Failures come back as a ParseError result instead of an
 * exception.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 请求一个json数组，比如一个json列表
 */
public class JsonArrayRequest extends JsonBodyRequest<JSONArray> {
    public JsonArrayRequest(String url, ParsedResponse.ResponseListener<JSONArray> listener, ParsedResponse.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }

    @Override
    public ParsedResponse<JSONArray> parseNetworkResponse(NetworkResponse response) {
        ParsedResponse<JSONArray> parsedResponse;
        try {
            // Decodes with the charset named in the response headers, or utf-8 when none is given,
            // then parses. The cache entry is derived from the same response.
            JSONArray jsonArray = new JSONArray(new String(response.data, Analytics.parseCharset(response.headers, "utf-8")));
            RequestCache.CacheEntry entry = Analytics.parseCacheEntry(response);
            parsedResponse = new ParsedResponse<>(jsonArray, entry);
        } catch (UnsupportedEncodingException e) {
            parsedResponse = new ParsedResponse<>(new ParseError(e));
        } catch (JSONException je) {
            parsedResponse = new ParsedResponse<>(new ParseError(je));
        }
        return parsedResponse;
    }
}
