/*
 * Runs one update request off the calling thread: it downloads from the request's baseUrl with a
 * query string built from the request's headers map, then hands the body to the request's
 * parseUpdate. A parsed result goes to the callback's host handler as message 0. Every failure
 * path calls onError with a short text tag instead, so callback must be an UpdateCallbackImpl.
 * httpClient is only set once run starts.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Downloads the json in the background. Uses UrlDownloader class.
 */
public class HttpRequestTask implements Runnable {
    public ResultCallback callback;
    public UpdateInfoParser<?> request;
    public UrlDownloader httpClient = null;
    public HttpRequestTask(ResultCallback callback, UpdateInfoParser<?> request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * URL-encodes each header entry as key=value in UTF-8, sorts the pairs with
     * CaseInsensitiveComparator and joins them with "&". For example, one entry k mapped to "a b"
     * yields "k=a+b". A null request gives null, while a null or empty map gives "". If encoding
     * throws, the catch is reached before the join, so the result is also "".
     */
    public final String buildQueryString(UpdateInfoParser<?> request) {
        if (request == null) {
            return null;
        }

        Map<String, String> paramMap = request.headers;

        StringBuffer paramBuffer = new StringBuffer();
        List<String> params = new ArrayList();

        try {
            if (paramMap != null) {
                Iterator<Entry<String, String>> iter = paramMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    params.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(entry.getValue(), "UTF-8"));
                }

                Collections.sort(params, new CaseInsensitiveComparator(this));
                for (int i = 0; i < params.size(); i++) {
                    if (i > 0) {
                        paramBuffer.append("&");
                    }
                    paramBuffer.append(params.get(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return paramBuffer.toString();
    }

    @Override
    public void run() {
        try {
            httpClient = new UrlDownloader();
            // A null request still reaches the downloader, with a null URL and a null query
            // string.
            HttpResponse response = httpClient.download(request != null ? request.baseUrl : null,
                    buildQueryString(request));
            // A status other than 200, or a missing body, ends the run with an error; -100 is
            // reported as a timeout and anything else as no JSON.
            if(response.statusCode != 200 || response.content == null) {
                // -100 marks a socket timeout
                if(response.statusCode == -100) {
                    ((UpdateCallbackImpl)callback).onError("http SocketTimeoutException");
                } else {
                    ((UpdateCallbackImpl)callback).onError("http HttpNoJsonResult");
                }
                return;
            }
            StringBuffer jsonBuffer = response.content;
            Object result = null;
            try {
                result = request.parseUpdate(jsonBuffer.toString());
                // The parsed object travels as the obj of message 0, so the handler side must read
                // it from there; a null parse result counts as a parse error.
                if(result != null) {
                    ((UpdateCallbackImpl)callback).host.handler.sendMessage(((UpdateCallbackImpl)callback).host.handler.obtainMessage(0, result));
                } else {
                    ((UpdateCallbackImpl)callback).onError("http HttpJsonAnalysisError");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ((UpdateCallbackImpl)callback).onError("http HttpJsonAnalysisError");
            }
        } catch (Exception ex) {
            // An exception from the download step is reported once here; the second onError below
            // runs only if this first onError call itself throws.
            try {
                ((UpdateCallbackImpl)callback).onError("http failexception");
                ex.printStackTrace();
                return;
            } catch (Exception callbackEx) {
                callbackEx.printStackTrace();
            }

            if (callback != null) {
                ((UpdateCallbackImpl)callback).onError("http failexception");
            }
        }
    }
}
