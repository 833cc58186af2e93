/*
 * Carries one book's fields and flattens them to a Parcel and back; CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package app.obbefen.roman.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class Sh_Flower implements Parcelable {
    public int id;
    public String title;
    public String author;
    public String status;
    public String picKey;
    public int kind;
    public String summary;

    /**
     * Leaves every field at its default, 0 or null, for callers to fill in.
     */
    public Sh_Flower() {
        // empty
    }

    public String toString() {
        return title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; adding or reordering a field here needs the same change there.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(status);
        dest.writeString(picKey);
        dest.writeInt(kind);
        dest.writeString(summary);
    }

    public static final Parcelable.Creator<Sh_Flower> CREATOR = new Parcelable.Creator<Sh_Flower>() {
        @Override
        public Sh_Flower createFromParcel(Parcel in) {
            return new Sh_Flower(in);
        }

        @Override
        public Sh_Flower[] newArray(int size) {
            return new Sh_Flower[size];
        }
    };

    public Sh_Flower(Parcel in) {
        id = in.readInt();
        title = in.readString();
        author = in.readString();
        status = in.readString();
        picKey = in.readString();
        kind = in.readInt();
        summary = in.readString();
    }
}
