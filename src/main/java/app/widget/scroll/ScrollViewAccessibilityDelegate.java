package app.widget.scroll;

import app.view.AccessibilityDelegateCompat;

import accessibility.AccessibilityActionCompat;
import accessibility.AccessibilityEventCompat;
import accessibility.AccessibilityNodeInfoCompat;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, final AccessibilityNodeInfoCompat nodeInfo) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        nodeInfo.setClassName(ScrollView.class.getName());
        if (nestedScrollView.isEnabled()) {
            final int scrollRange = nestedScrollView.getScrollRange();
            if (scrollRange > 0) {
                nodeInfo.info.setScrollable(true);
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
        accessibilityEvent.setScrollable(nestedScrollView.getScrollRange() > 0);
        accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
        accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
        AccessibilityEventCompat.setMaxScrollX(accessibilityEvent, nestedScrollView.getScrollX());
        AccessibilityEventCompat.setMaxScrollY(accessibilityEvent, nestedScrollView.getScrollRange());
    }

    /**
     * 4096 and 8192 are the standard scroll-forward and scroll-backward actions; forward shares
     * the scroll-down code after the if.
     */
    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        if (!nestedScrollView.isEnabled()) {
            return false;
        }
        // One page is the visible height minus vertical padding, e.g. 1000 px with 20 px top and
        // bottom padding scrolls 960. The global visible rect is used only without a transform,
        // since its height would be in transformed coordinates.
        int height = nestedScrollView.getHeight();
        Rect rect = new Rect();
        if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        if (action != 4096) {
            if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                action = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                int i = Math.max(nestedScrollView.getScrollY() - action, 0);
                // Already at the top, so nothing moves and the action reports false.
                if (i == nestedScrollView.getScrollY()) {
                    return false;
                }
                nestedScrollView.u(true, 0 - nestedScrollView.getScrollX(), i - nestedScrollView.getScrollY());
                return true;
            }
            if (action != android.R.id.accessibilityActionScrollDown) {
                return false;
            }
        }
        action = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
        int min = Math.min(nestedScrollView.getScrollY() + action, nestedScrollView.getScrollRange());
        // Already at the scroll range, so nothing moves and the action reports false.
        if (min == nestedScrollView.getScrollY()) {
            return false;
        }
        nestedScrollView.u(true, 0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY());
        return true;
    }
}
