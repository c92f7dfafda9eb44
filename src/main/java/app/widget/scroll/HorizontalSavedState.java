/*
 * Parcelable saved state that adds one int scroll position to the parent view's saved state.
 * writeToParcel writes the parent data and then the int; the Parcel constructor reads them back in
 * the same order. CREATOR lets the platform rebuild instances from a Parcel.
 */
package app.widget.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;


public final class HorizontalSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<HorizontalSavedState> CREATOR = new Parcelable.Creator<HorizontalSavedState>() {
        @Override
        public HorizontalSavedState createFromParcel(Parcel parcel) {
            return new HorizontalSavedState(parcel);
        }

        @Override
        public HorizontalSavedState[] newArray(int size) {
            return new HorizontalSavedState[size];
        }
    };
    public int scrollPosition;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Must stay after the superclass write so it lines up with the readInt in the Parcel
        // constructor.
        parcel.writeInt(this.scrollPosition);
    }

    /**
     * Wraps the parent's super state. scrollPosition stays 0 until the caller sets it.
     */
    public HorizontalSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HorizontalScrollView.SavedState{");
        // The identity hash in hex tells separate instances apart in logs.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" scrollPosition=");
        sb.append(this.scrollPosition);
        sb.append("}");
        return sb.toString();
    }

    public HorizontalSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }
}
