/*
 * Carries a key string and a value string through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class StringPairParcelable implements Parcelable {
   public String key;
   public String value;
   /**
    * Reads the fields in the order writeToParcel writes them, key then value. Changing one order
    * without the other swaps the two fields.
    */
   public static final Parcelable.Creator<StringPairParcelable> CREATOR = new Parcelable.Creator() {
      @Override
      public StringPairParcelable createFromParcel(Parcel source) {
         StringPairParcelable parcelable = new StringPairParcelable();
         parcelable.key = source.readString();
         parcelable.value = source.readString();
         return parcelable;
      }

      @Override
      public StringPairParcelable[] newArray(int size) {
         return new StringPairParcelable[size];
      }
   };

   @Override
   public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.key);
      dest.writeString(this.value);
   }

}
