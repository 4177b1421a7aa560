/*
 * Turns a recommendation response into a fixed eight-slot list of SuggestAppBean values plus the
 * raw text, and hands both to the caller's listener. JsonResponseListener is the request callback.
 * On success it parses the server JSON key by key. On a request error it substitutes the bundled
 * pre_recommend raw resource as text and leaves all eight slots null. The callback passed in must
 * implement OnRecommendListener, since both paths cast it to that type before calling onRecommend.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendDataParser {

    /**
     * Marker type with no methods; instances given to JsonResponseListener are cast to
     * OnRecommendListener.
     */
    public static interface ParseCallback{}

    /**
     * Inner, not static, so it needs an enclosing RecommendDataParser instance; context is used
     * only to open the fallback raw resource.
     */
    public class JsonResponseListener implements RequestManager.ResponseListener {
        public ParseCallback callback;
        public Context context;
        public JsonResponseListener(ParseCallback listener, Context c){
            callback = listener;
            context = c;
        }
        @Override
        public void onSuccess(Object data) {
            // The response data must be a String; any other type fails this cast.
            String response = (String)data;
            SuggestAppBean liveAppBean = null;
            SuggestAppBean vodAppBean = null;
            SuggestAppBean en_plAppBean = null;
            SuggestAppBean remoteAppBean = null;
            SuggestAppBean bottomItemsAppBean = null;
            SuggestAppBean marketAppBean = null;
            SuggestAppBean gameLandBean = null;
            SuggestAppBean radioBean = null;

            // Each key is read only when present and not JSON null, so an absent key leaves its
            // slot null. Any exception, e.g. a malformed body, stops parsing at that point: slots
            // read before it keep their values and the rest stay null.
            try {
                JSONObject json = new JSONObject(response);
                if (!json.isNull("live")) {
                    liveAppBean = SuggestAppBean.fromJson(json.get("live"));
                }
                if (!json.isNull("vod")) {
                    vodAppBean = SuggestAppBean.fromJson(json.get("vod"));
                }
                if (!json.isNull("en_pl")) {
                    en_plAppBean = SuggestAppBean.fromJson(json.get("en_pl"));
                }

                if (!json.isNull("remote")) {
                    remoteAppBean = SuggestAppBean.fromJson(json.get("remote"));
                }
                if (!json.isNull("bottomItems")) {
                    bottomItemsAppBean = SuggestAppBean.fromJson(json.get("bottomItems"));
                }
                if (!json.isNull("market")) {
                    marketAppBean = SuggestAppBean.fromJson(json.get("market"));
                }
                if (!json.isNull("gamecenter")) {
                    gameLandBean = SuggestAppBean.fromJson(json.get("gamecenter"));
                }
                if (!json.isNull("radio")) {
                    radioBean = SuggestAppBean.fromJson(json.get("radio"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Slot order is fixed: live, vod, en_pl, remote, bottomItems, market, gamecenter,
            // radio. Nulls are added too, so the list always has eight entries and consumers can
            // index it by position.
            ArrayList<SuggestAppBean> list = new ArrayList<SuggestAppBean>();
            list.add(liveAppBean);
            list.add(vodAppBean);
            list.add(en_plAppBean);
            list.add(remoteAppBean);
            list.add(bottomItemsAppBean);
            list.add(marketAppBean);
            list.add(gameLandBean);
            list.add(radioBean);
            // With no callback the parsed result is dropped.
            if(callback != null){
                OnRecommendListener listener = (OnRecommendListener)callback;
                listener.onRecommend(response, list);
            }
        }

        @Override
        public void onError(VolleyError error) {
            //解析本地数据
            if(callback != null) {
                SuggestAppBean liveAppBean = null;
                SuggestAppBean vodAppBean = null;
                SuggestAppBean remoteAppBean = null;
                SuggestAppBean en_plAppBean = null;
                SuggestAppBean bottomItemsAppBean = null;
                SuggestAppBean marketAppBean = null;
                SuggestAppBean gameLandBean = null;
                SuggestAppBean radioBean = null;

                // Same eight-slot order as onSuccess but all null, so consumers get the same shape
                // and must parse the returned text themselves.
                ArrayList<SuggestAppBean> list = new ArrayList<SuggestAppBean>();
                list.add(liveAppBean);
                list.add(vodAppBean);
                list.add(en_plAppBean);
                list.add(remoteAppBean);
                list.add(bottomItemsAppBean);
                list.add(marketAppBean);
                list.add(gameLandBean);
                list.add(radioBean);

                OnRecommendListener listener = (OnRecommendListener) callback;
                BufferedReader reader = null;
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    // Lines are appended without separators, so the text loses its line breaks; a
                    // read failure still delivers whatever was read, possibly an empty string.
                    reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.pre_recommend)));
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the reader whether or not reading succeeded; a failed close is only
                    // logged.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String assetStr = sb.toString();
                listener.onRecommend(assetStr, list);
            }
        }
    }
}
