/*
 * Saves a checked flag, an expanded flag, a position, an offset and a dismissable flag on top of
 * the parent state from AbsSavedState. writeToParcel writes the fields in the order the Parcel
 * constructor reads them back (checked, expanded, position, offset, dismissable), and CREATOR
 * rebuilds instances through that constructor.
 */
package app.behavior;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR;
    public final int position;
    public final float offset;
    public final boolean expanded;
    public final boolean dismissable;
    public final boolean checked;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Booleans travel as single bytes, and any nonzero byte reads as true; this read order
        // must stay in step with writeToParcel, or every later field is misread.
        this.checked = source.readByte() != 0;
        this.expanded = source.readByte() != 0;
        this.position = source.readInt();
        this.offset = source.readFloat();
        this.dismissable = source.readByte() != 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte)(checked ? 1 : 0));
        out.writeByte((byte)(expanded ? 1 : 0));
        out.writeInt(position);
        out.writeFloat(offset);
        out.writeByte((byte)(dismissable ? 1 : 0));
    }

    static {
        // A ClassLoaderCreator lets the parcel system pass the loader for the parent state; the
        // one-argument form passes null instead.
        CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
