/*
 * Holds three strings and two string arrays that can travel in an Android Parcel. CREATOR rebuilds
 * an item by reading the fields back in exactly the order writeToParcel wrote them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements android.os.Parcelable{
	public String title;
	public String subtitle;
	public String description;
    public String[] keywords;
    public String[] tags;
    
    @Override
    public int describeContents() {
        // Reports that no file descriptors are written.
        return 0;
     }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		//将属性对应的写入序列化文件
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        // Null arrays are allowed: writeStringArray records them as null and createStringArray
        // reads them back as null.
        dest.writeStringArray(keywords);
        dest.writeStringArray(tags);
    }

    //CREATOR名字固定，系统按此名查找
    public static final Parcelable.Creator<ParcelableItem> CREATOR = new Parcelable.Creator(){
	    //反序列化，把写入的数据依次读出来
	    @Override
	    public ParcelableItem createFromParcel(Parcel source) {
        	ParcelableItem item  = new ParcelableItem();
        	
        	item.title = source.readString();
        	item.subtitle = source.readString();
        	item.description = source.readString();
        	item.keywords = source.createStringArray();
        	item.tags = source.createStringArray();
        	//注意，以后如果有写入的内容一定不要忘了读回来。
	        return item;
	    }
	    @Override
	    public Object[] newArray(int size) {
	    return new ParcelableItem[size];
	    }
    };
}
