/*
 * Accessibility delegate for a NestedScrollView. It reports the view as a ScrollView and marks it
 * scrollable when the child is taller than the padded viewport. It offers backward/up and
 * forward/down actions depending on the current position, and performs those actions by
 * smooth-scrolling one viewport page. All three overrides use getScrollRange to find the
 * scrollable distance.
 */
package app.widget.scroll;

import androidx.core.view.AccessibilityDelegateCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, final AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        // Only works on a NestedScrollView; any other view throws ClassCastException.
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        nodeInfo.setClassName(ScrollView.class.getName());
        // A disabled view gets neither the scrollable flag nor any scroll actions.
        if (nestedScrollView.isEnabled()) {
            final int scrollRange = getScrollRange(nestedScrollView);
            if (scrollRange > 0) {
                nodeInfo.setScrollable(true);
                // Example with a range of 500: at scrollY 0 only forward and down are offered; at
                // 500 only backward and up; between the two, all four.
                if (nestedScrollView.getScrollY() > 0) {
                    nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                }
                if (nestedScrollView.getScrollY() < scrollRange) {
                    nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    nodeInfo.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                }
            }
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        accessibilityEvent.setClassName(ScrollView.class.getName());
        accessibilityEvent.setScrollable(getScrollRange(nestedScrollView) > 0);
        accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
        accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
        accessibilityEvent.setMaxScrollX(nestedScrollView.getScrollX());
        // The maximum Y is the scroll range, the same value that sets the scrollable flag above.
        accessibilityEvent.setMaxScrollY(getScrollRange(nestedScrollView));
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        // Actions the base delegate handles, such as ones registered elsewhere, take priority and
        // stop here.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        if (!nestedScrollView.isEnabled()) {
            return false;
        }
        int height = nestedScrollView.getHeight();
        Rect rect = new Rect();
        // When the view is untransformed and partly on screen, the page uses the visible height,
        // so a view that is partly off screen pages by what the user can see.
        if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        // 4096 (scroll forward) and the scroll-down action fall through to the shared downward
        // path. 8192 (scroll backward) and scroll-up page upward. Any other action returns false.
        if (action != 4096) {
            if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                // The action variable is reused to hold the page size. Example: height 1000 with
                // 20 px top and bottom padding gives 960, so from scrollY 500 the target is
                // max(500-960, 0) = 0.
                action = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                int i = Math.max(nestedScrollView.getScrollY() - action, 0);
                // Returns false when already at the top so the caller knows nothing moved.
                if (i == nestedScrollView.getScrollY()) {
                    return false;
                }
                // The first argument also scrolls horizontally back to x = 0.
                nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), i - nestedScrollView.getScrollY());
                return true;
            }
            if (action != android.R.id.accessibilityActionScrollDown) {
                return false;
            }
        }
        action = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
        // Example: page 960 and range 1500. From 0 the target is 960; from 1200 it is min(2160,
        // 1500) = 1500.
        int min = Math.min(nestedScrollView.getScrollY() + action, getScrollRange(nestedScrollView));
        if (min == nestedScrollView.getScrollY()) {
            return false;
        }
        nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY());
        return true;
    }

    /** How far the child can scroll: its height with margins beyond the padded viewport, 0 without a child. */
    private static int getScrollRange(NestedScrollView view) {
        if (view.getChildCount() == 0) {
            return 0;
        }
        View child = view.getChildAt(0);
        NestedScrollView.LayoutParams lp = (NestedScrollView.LayoutParams) child.getLayoutParams();
        // Example: a child 2000 px tall with 10 px margins in a 1000 px view with 20 px padding
        // gives 2020 - 960 = 1060. A child shorter than the viewport gives 0.
        return Math.max(0, child.getHeight() + lp.topMargin + lp.bottomMargin - (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()));
    }
}
