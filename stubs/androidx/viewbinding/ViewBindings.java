package androidx.viewbinding;

import android.view.View;

/** Replacement for the view-binding helper (androidx.viewbinding is not served): the child with that id, or null. */
public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        // Unlike androidx, this can return rootView itself.
        return rootView.findViewById(id);
    }
}
