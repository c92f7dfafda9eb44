package f0;

import android.view.View;

/** Replacement for the view-binding helper (androidx.viewbinding is not served): the child with that id, or null. */
public final class e_2 {
    private e_2() {
    }

    public static View g(int id, View root) {
        return root.findViewById(id);
    }
}
