/*
 * Volley request base that sends a string as a UTF-8 JSON body and hands the result to a listener;
 * subclasses still supply the response parsing that Volley's Request requires.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

public abstract class JsonBodyRequest<T> extends Request<T> {
	private static final String PROTOCOL_CHARSET = "utf-8";
	public static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);

	public final String requestBody;
	public final Response.Listener<T> listener;

	public JsonBodyRequest(int method, String url, String requestBody,
						   Response.Listener<T> listener,
						   Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		this.listener = listener;
		this.requestBody = requestBody;
	}

	/**
	 * @return A byte array with the Post data, or null when there is no body
	 */
	@Override
	public byte[] getBody() {
		byte[] result = null;
		try {
			// A null body sends no payload. Every Java platform supports UTF-8, so the catch is
			// practically unreachable, and if it ran the result would stay null.
			result = requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			Log.wtf("Volley", String.format("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET));
		}
		return result;
	}

	/**
	 * Notifies the listener of the response
	 */
	@Override
	public void deliverResponse(T response) {
		// The listener must be non-null, or delivery throws.
		listener.onResponse(response);
	}

	/**
	 * @return The content type
	 */
	@Override
	public String getBodyContentType()
	{
		return PROTOCOL_CONTENT_TYPE;
	}

	/**
	 * These are Volley's legacy POST hooks, pointed at the same body and content type so both
	 * request paths send identical data.
	 */
	@Override
	public byte[] getPostBody()
	{
		return getBody();
	}

	@Override
	public String getPostBodyContentType()
	{
		return PROTOCOL_CONTENT_TYPE;
	}

}
