package unnamed;

import java.util.ArrayList;

/**
 * Receives the home recommendations that RecommendDataParser read: the raw JSON text and the eight
 * slots (live, vod, en_pl, remote, bottomItems, market, gamecenter, radio), each null when absent.
 */
public interface OnRecommendListener extends RecommendDataParser.ParseCallback {

    void onRecommend(String json, ArrayList<SuggestAppBean> list);
}
