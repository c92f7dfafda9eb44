/*
 * Inflates the About layout with no parent and keeps its root and toolbar. The layout's root must
 * be a ConstraintLayout, or the cast in inflate throws.
 */
package views;

import android.view.LayoutInflater;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.vpn.ui.R;

/** The views of the About screen's layout. */
public final class AboutBinding {
    public final ConstraintLayout root;
    public final Toolbar toolbar;

    private AboutBinding(ConstraintLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        return new AboutBinding((ConstraintLayout) inflater.inflate(R.layout.about, null, false));
    }
}
