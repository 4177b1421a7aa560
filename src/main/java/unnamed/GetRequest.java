/*
 * Sends a GET for the given path through BaseHttpRequest; parseResponse yields null, and onResult
 * only casts the result to a String.
 */
package unnamed;

import com.calvatix.themer.BaseHttpRequest;

import java.io.InputStream;

public class GetRequest extends BaseHttpRequest {

    public GetRequest(String path) {
        super(path, Method.GET, true);
    }

    @Override
    public void onResult(Object result, boolean ok, int requestId,
                         String msgOnSuccessOrFail) {
        String body = (String) result;
    }

    @Override
    public Object parseResponse(InputStream is) {
        return null;
    }
}
