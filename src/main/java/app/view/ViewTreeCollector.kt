package app.view

import android.view.View
import android.view.ViewGroup

/** Yields the view itself, then all of its descendants if it is a group */
suspend fun SequenceScope<View>.emitViewTree(view: View) {
    // The root is yielded first, so the sequence is never empty.
    yield(view)

    if (view is ViewGroup) {
        emitChildViews(view)
    }
}
