/*
 * Runnable base for one HTTP call. run opens the rewritten URL and reads a 2xx body through the
 * subclass's parseResponse. It always reports through notifyResult, which passes the code, message
 * and parsed value to onResult, on the main thread or on the running thread as mainThread selects.
 * Subclasses supply only the parsing and the result handling.
 */
package com.calvatix.themer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import unnamed.ServerConfig;

public abstract class BaseHttpRequest<T> implements Runnable{
    public String url;
    public boolean mainThread = true;
    public Method method;
    public enum Method{
        GET,POST
    }

    public BaseHttpRequest(String url, Method method, boolean mainThread) {
        this.url = url;
        this.method = method;
        this.mainThread = mainThread;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        int code = 0;
        T response = null;
        String msg = null;
        try {
            Log.d("ThemeHelper", url.toString());
            // The stored url goes through ServerConfig.rewrite before connecting; the line logged
            // above is the unrewritten value.
            URL theUrl = new URL(ServerConfig.rewrite(url));
            conn = (HttpURLConnection) theUrl.openConnection();
            conn.setConnectTimeout(5*1000);
            conn.setReadTimeout(5*1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);

            Map<String, String> requestProperty = Collections.emptyMap();
            if(requestProperty != null && !requestProperty.isEmpty()){
                Set<String> keySet = requestProperty.keySet();
                for (String headerName : keySet) {
                    conn.addRequestProperty(headerName, requestProperty.get(headerName));
                }
            }

            // A null method is replaced on the instance itself, so a request that is run again
            // keeps GET.
            if(method == null){
                method = Method.GET;
            }
            switch (method) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case POST:
                    conn.setRequestMethod("POST");
                    break;
            }
            code = conn.getResponseCode();
            msg = conn.getResponseMessage();

            // Only bodies with codes 200 to 299 are parsed; any other code leaves response null,
            // which onResult receives with isException true.
            if(code > 0 ){
                boolean success = code >= 200 && code < 300;
                if(success){
                    inputStream = conn.getInputStream();
                    response = parseResponse(inputStream);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown by parseResponse, reports code -1; msg keeps
            // whatever was read before the failure.
            code = -1;
        } finally {
            // Runs on success and failure alike, before disconnect, so each run reports once.
            notifyResult(code,msg,response);
            if(conn != null){
                conn.disconnect();
            }
        }
    }


    public final void notifyResult(final int code,final String msg,final T result){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if(result != null){
                        onResult(result, false, code, msg);
                    }else{
                        onResult(result, true, code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Posting to the main looper delivers later; otherwise onResult runs on the worker thread
        // before the connection is closed.
        if(mainThread){
            new Handler(Looper.getMainLooper()).post(runnable);
        }else{
            runnable.run();
        }
    }



    public abstract T parseResponse(InputStream inputStream);
    public abstract void onResult(T response,boolean isException,int code, String msg);

}
