/*
 * Flattens a BackStackRecord into a Parcelable snapshot so it can be written to a Parcel and
 * rebuilt from one. The record constructor copies each entry of record.b into the ops array as six
 * ints and copies the other fields as they are. writeToParcel and the Parcel constructor write and
 * read every field in one fixed order, so the two must be changed together. reorderingAllowed
 * travels as an int, 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
   /**
    * Parcel rebuilds instances through the Parcel constructor; newArray returns an array of nulls
    * of the requested size.
    */
   public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
      @Override
      public BackStackState createFromParcel(Parcel source) {
         return new BackStackState(source);
      }

      @Override
      public BackStackState[] newArray(int size) {
         return new BackStackState[size];
      }
   };
   public final int breadCrumbShortTitleRes;
   public final CharSequence breadCrumbShortTitleText;
   public final int breadCrumbTitleRes;
   public final CharSequence breadCrumbTitleText;
   public final int exitAnim;
   public final String name;
   /**
    * Holds six ints per entry, in the order the record constructor copies them; the second slot of
    * each group is fragment.d, or -1 when the entry had no fragment.
    */
   public final int[] ops;
   public final boolean reorderingAllowed;
   public final ArrayList<String> sharedElementSourceNames;
   public final ArrayList<String> sharedElementTargetNames;
   public final int transition;
   public final int transitionStyle;

   /**
    * Throws IllegalStateException when record.i is false. With three entries in record.b, ops gets
    * 18 ints, and entry k occupies indices 6k to 6k+5.
    */
   public BackStackState(BackStackRecord record) {
      int opCount = record.b.size();
      this.ops = new int[opCount * 6];
      if(!record.i) {
         throw new IllegalStateException("Not on back stack");
      } else {
         int pos = 0;

         // 每个操作占 6 个 int
         for(int opIndex = 0; opIndex < opCount; ++opIndex) {
            BackStackRecord.Op op = record.b.get(opIndex);
            this.ops[pos++] = op.a;
            Fragment fragment = op.b;
            // -1 stands for a null fragment so that the slot still holds an int and the six-int
            // groups stay aligned.
            this.ops[pos++] = fragment != null ? fragment.d : -1;
            this.ops[pos++] = op.c;
            this.ops[pos++] = op.d;
            this.ops[pos++] = op.e;
            this.ops[pos++] = op.f;
         }

         this.breadCrumbTitleRes = record.g;
         this.breadCrumbShortTitleRes = record.h;
         this.name = record.j;
         this.transition = record.l;
         this.transitionStyle = record.m;
         this.breadCrumbTitleText = record.n;
         this.exitAnim = record.o;
         this.breadCrumbShortTitleText = record.p;
         // Both name lists are assigned by reference, so this object shares them with the record.
         this.sharedElementSourceNames = record.q;
         this.sharedElementTargetNames = record.r;
         this.reorderingAllowed = record.s;
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // A Parcel carries no field names, so this order must match the reads in the Parcel
      // constructor exactly; reordering either side misreads every later value.
      dest.writeIntArray(this.ops);
      dest.writeInt(this.breadCrumbTitleRes);
      dest.writeInt(this.breadCrumbShortTitleRes);
      dest.writeString(this.name);
      dest.writeInt(this.transition);
      dest.writeInt(this.transitionStyle);
      TextUtils.writeToParcel(this.breadCrumbTitleText, dest, 0);
      dest.writeInt(this.exitAnim);
      TextUtils.writeToParcel(this.breadCrumbShortTitleText, dest, 0);
      dest.writeStringList(this.sharedElementSourceNames);
      dest.writeStringList(this.sharedElementTargetNames);
      // The unused flags parameter is reused to hold the boolean as 1 or 0.
      if(this.reorderingAllowed) {
         flags = 1;
      } else {
         flags = 0;
      }

      dest.writeInt(flags);
   }

   public BackStackState(Parcel source) {
      this.ops = source.createIntArray();
      this.breadCrumbTitleRes = source.readInt();
      this.breadCrumbShortTitleRes = source.readInt();
      this.name = source.readString();
      this.transition = source.readInt();
      this.transitionStyle = source.readInt();
      // Read through TextUtils.CHAR_SEQUENCE_CREATOR to match the TextUtils.writeToParcel call on
      // the write side.
      this.breadCrumbTitleText = (CharSequence)TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
      this.exitAnim = source.readInt();
      this.breadCrumbShortTitleText = (CharSequence)TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
      this.sharedElementSourceNames = source.createStringArrayList();
      this.sharedElementTargetNames = source.createStringArrayList();
      // Any nonzero value reads as true, not only 1.
      int reordering = source.readInt();
      boolean allowed = true;
      if(reordering == 0) {
         allowed = false;
      }

      this.reorderingAllowed = allowed;
   }
}
