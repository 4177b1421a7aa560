package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestAppBean implements Parcelable {

    public List<String> suggestList;
    public String              img;
    public String              defaultPackage;
    public String              defaultIcon;
    public String              defaultLabel;
    public String              defaultDownloadUrl;
    public String              title;
    public List<ArticleItem> peopleImagList;
    public List<DefaultAppBean> bottomRecommendList;

    public SuggestAppBean(){}

    public static SuggestAppBean fromJson(Object object) {
        try {
            JSONObject jsonObject = (JSONObject)object;
            SuggestAppBean bean = new SuggestAppBean();
            if (!jsonObject.isNull("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null) {
                    bean.suggestList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        bean.suggestList.add(jsonArray.getString(i));
                    }
                }
            }
            if (!jsonObject.isNull("img")) {
                bean.img = jsonObject.getString("img");
            }

            bean.title = jsonObject.optString("title");

            if (!jsonObject.isNull("imgs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                if (jsonArray != null) {
                    bean.peopleImagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArticleItem item = new ArticleItem();
                        JSONObject json = jsonArray.getJSONObject(i);
                        item.title = json.optString("title");
                        item.imgUrl = json.optString("img");
                        item.thumb = json.optString("thumb");
                        item.readStatus = "0";
                        bean.peopleImagList.add(item);
                    }
                }
            }

            if (!jsonObject.isNull("default")) {
                JSONObject defaultJson = jsonObject.getJSONObject("default");
               if (defaultJson != null) {
                   if (!defaultJson.isNull("package")) {
                       bean.defaultPackage = defaultJson.getString("package");
                   }
                   if (!defaultJson.isNull("icon")) {
                       bean.defaultIcon = defaultJson.getString("icon");
                   }
                   if (!defaultJson.isNull("label")) {
                       bean.defaultLabel = defaultJson.getString("label");
                   }
                   if (!defaultJson.isNull("download_url")) {
                       bean.defaultDownloadUrl = defaultJson.getString("download_url");
                   }
               }
            }

            if (!jsonObject.isNull("apps")) {
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                if (jsonArray != null) {
                    bean.bottomRecommendList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DefaultAppBean item = new DefaultAppBean();
                        JSONObject json = jsonArray.getJSONObject(i);
                        item.defaultPackage = json.optString("package");
                        item.defaultIcon = json.optString("icon");
                        item.defaultLabel = json.optString("label");
                        item.defaultDownloadUrl = json.optString("download_url");
                        bean.bottomRecommendList.add(item);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img", img);
            jsonObject.put("defaultPackage", defaultPackage);
            jsonObject.put("defaultIcon", defaultIcon);
            jsonObject.put("defaultLabel",defaultLabel);
            jsonObject.put("defaultDownloadUrl",defaultDownloadUrl);
            if (suggestList != null) {
                JSONArray jsonArray = new JSONArray();
                for (String item: suggestList) {
                    if (item != null) {
                        jsonArray.put(item);
                    }
                }
                jsonObject.put("suggestList", jsonArray);
            }
            if (peopleImagList != null) {
                JSONArray jsonArray = new JSONArray();
                for (ArticleItem item: peopleImagList) {
                    if (item != null) {
                        jsonArray.put(item.toJson());
                    }
                }
                jsonObject.put("peopleImagList", jsonArray);
            }
            if (bottomRecommendList != null) {
                JSONArray jsonArray = new JSONArray();
                for (DefaultAppBean item: bottomRecommendList) {
                    if (item != null) {
                        jsonArray.put(item.toJson());
                    }
                }
                jsonObject.put("bottomRecommendList", jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "SuggestAppBean{" +
                "suggestList=" + suggestList +
                ", img='" + img + '\'' +
                ", defaultPackage='" + defaultPackage + '\'' +
                ", defaultIcon='" + defaultIcon + '\'' +
                ", defaultLabel='" + defaultLabel + '\'' +
                ", defaultDownloadUrl='" + defaultDownloadUrl + '\'' +
                ", peopleImagList=" + peopleImagList +
                ", bottomRecommendList=" + bottomRecommendList +
                '}';
    }

    public static final Creator<SuggestAppBean> CREATOR = new Creator<SuggestAppBean>() {
        @Override
        public SuggestAppBean createFromParcel(Parcel source) {
            //按照writeToParcel写入的顺序读取数据
            SuggestAppBean bean = new SuggestAppBean();
            bean.title = source.readString();
            bean.img = source.readString();
            bean.defaultPackage = source.readString();
            bean.defaultIcon = source.readString();
            bean.defaultLabel = source.readString();
            bean.defaultDownloadUrl = source.readString();
            List<String> suggestList = new ArrayList<>();
            source.readStringList(suggestList);
            bean.suggestList = suggestList;
            if(source.readInt()==1){
                Object[] student = source.readParcelableArray(ArticleItem.class.getClassLoader());
                if(student!=null){
                    bean.peopleImagList = new ArrayList<>();
                    for (int i = 0; i < student.length; i++) {
                        if(student[i]!=null&&student[i] instanceof ArticleItem){
                            bean.peopleImagList.add((ArticleItem) student[i]);
                        }
                    }
                }
            }
            if(source.readFloat()==1){
                Object[] student = source.readParcelableArray(DefaultAppBean.class.getClassLoader());
                if(student!=null){
                    bean.bottomRecommendList = new ArrayList<>();
                    for (int i = 0; i < student.length; i++) {
                        if(student[i]!=null&&student[i] instanceof DefaultAppBean){
                            bean.bottomRecommendList.add((DefaultAppBean) student[i]);
                        }
                    }
                }
            }
            return bean;
        }

        @Override
        public SuggestAppBean[] newArray(int size) {
            return new SuggestAppBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(defaultPackage);
        dest.writeString(defaultIcon);
        dest.writeString(defaultLabel);
        dest.writeString(defaultDownloadUrl);
        if(suggestList!=null){
            dest.writeStringList(suggestList);
        }else {
            dest.writeStringList(null);
        }
        if(peopleImagList!=null&&peopleImagList.size()>0){
            dest.writeInt(1);
            ArticleItem[] student = new ArticleItem[peopleImagList.size()];
            for (int i = 0; i < peopleImagList.size(); i++) {
                student[i] = peopleImagList.get(i);
            }
            dest.writeParcelableArray(student,flags);
        }else{
            dest.writeInt(0);
        }
        if(bottomRecommendList!=null&&bottomRecommendList.size()>0){
            dest.writeFloat(1);
            DefaultAppBean[] student = new DefaultAppBean[bottomRecommendList.size()];
            for (int i = 0; i < bottomRecommendList.size(); i++) {
                student[i] = bottomRecommendList.get(i);
            }
            dest.writeParcelableArray(student,flags);
        }else{
            dest.writeFloat(0);
        }

    }
}
