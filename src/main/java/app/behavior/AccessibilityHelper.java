package app.behavior;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import androidx.core.view.AccessibilityDelegateCompat;

/**
 * type selects the widget in target: 1 BottomSheetDialog, 2 MaterialButtonToggleGroup, 3
 * CheckableImageButton, anything else NavigationMenuItemView. target must be of that class.
 */
public final class AccessibilityHelper extends AccessibilityDelegateCompat {
    public final int type;
    public final Object target;

    public AccessibilityHelper(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (type) {
            case 3 -> {
                super.onInitializeAccessibilityEvent(host, event);
                // Set after super so the default initialisation does not overwrite the checked
                // state.
                event.setChecked(((CheckableImageButton) target).isChecked());
            }
            default -> super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The default node info is filled through the original delegate first, and each branch
        // then adjusts it.
        AccessibilityNodeInfo infoClone = info.unwrap();
        switch (type) {
            case 1 -> {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable(target)) {
                    // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS; it is offered only while
                    // the target is cancelable.
                    info.addAction(1048576);
                    infoClone.setDismissable(true);
                } else {
                    infoClone.setDismissable(false);
                }
            }
            case 2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                if (host instanceof MaterialButton) {
                    int buttonGroupIndex = 0;

                    // Counts only earlier children that are MaterialButtons and not GONE.
                    // Example: the host is the third child and only the first child passes, so its
                    // column index is 1.
                    for (int childIndex = 0; childIndex < group.getChildCount(); ++childIndex) {
                        View child = group.getChildAt(childIndex);
                        if (child == host) {
                            // The single row has the host at the counted column. It is not a
                            // heading, and its selected state is the button's checked state.
                            infoClone.setCollectionItemInfo(CollectionItemInfo.obtain(0, 1, buttonGroupIndex, 1, false, ((MaterialButton) host).isChecked()));
                            return;
                        }

                        if (group.getChildAt(childIndex) instanceof MaterialButton && group.getChildAt(childIndex).getVisibility() != View.GONE) {
                            ++buttonGroupIndex;
                        }
                    }
                }
                // the host is not one of the group's children
                int itemIndex = -1;

                // Column index -1 marks a host with no position in the group.
                infoClone.setCollectionItemInfo(CollectionItemInfo.obtain(0, 1, itemIndex, 1, false, ((MaterialButton) host).isChecked()));
            }
            case 3 -> {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CheckableImageButton button = (CheckableImageButton) target;
                infoClone.setCheckable(button.isCheckable());
                infoClone.setChecked(button.isChecked());
            }
            default -> {
                super.onInitializeAccessibilityNodeInfo(host, info);
                infoClone.setCheckable(((NavigationMenuItemView) target).getItemData() != null && ((NavigationMenuItemView) target).getItemData().isCheckable());
            }
        }

    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (type) {
            case 1 -> {
                // Only type 1 handles an action itself, and only dismiss while cancelable;
                // everything else takes the default path.
                if (action == 1048576 && cancelable(target)) {
                    ((BottomSheetDialog) target).cancel();
                    return true;
                }
            }
            default -> {
            }
        }

        return super.performAccessibilityAction(host, action, args);
    }

    /** A bottom sheet dialog's sheet can be hidden exactly while the dialog is cancelable. */
    private static boolean cancelable(Object dialog) {
        return ((BottomSheetDialog) dialog).getBehavior().isHideable();
    }
}
