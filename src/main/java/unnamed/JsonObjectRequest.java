/*
 * Volley request that can send a JSON body and parses the response body into a JSONObject. It uses
 * method 0 (GET) when jsonRequest is null and 1 (POST) otherwise, and sends the body as its string
 * form.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonBodyRequest<JSONObject> {

    public JsonObjectRequest(String url
            , JSONObject jsonRequest
            ,
                             ParsedResponse.ResponseListener<JSONObject> listener, ParsedResponse.ErrorListener errorListener) {
        super(jsonRequest == null ? 0 : 1, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);

    }
    @Override
    public ParsedResponse<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset that CommonParams reads from the headers, passing utf-8 as
            // the default. An unsupported charset or malformed JSON comes back as a ParseError
            // result rather than a thrown exception.
            String jsonString = new String(response.data,
                    CommonParams.parseCharset(response.headers,
                            "utf-8"));
            return new ParsedResponse<JSONObject>(new JSONObject(jsonString),
                    CommonParams.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return new ParsedResponse<JSONObject>(new ParseError(e));
        } catch (JSONException je) {
            return new ParsedResponse<JSONObject>(new ParseError(je));
        }
    }
}
