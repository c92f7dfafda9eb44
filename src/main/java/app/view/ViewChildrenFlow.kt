package app.view

import android.view.View
import android.view.ViewGroup

/** Recursively yield all child views including groups */
internal suspend fun SequenceScope<View>.emitChildViews(root: ViewGroup) {
    val count = root.childCount
    for (i in 0 until count) {
        val child = root.getChildAt(i)
        // Each child is yielded before its own descendants, giving a depth-first pre-order.
        yield(child)                    // yield leaf or group
        if (child is ViewGroup) {       // continue deep traversal if group
            emitChildViews(child)
        }
    }
}
