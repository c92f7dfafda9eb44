/*
 * Handles content pasted or dropped into a TextView. Payloads from source 2 are returned unchanged
 * so the default handling deals with them. For every other source, each clip item is turned into
 * text and written into the view's Editable: the first item replaces the current selection and
 * each later item is inserted at the cursor after a newline. Returning null reports that the whole
 * payload was consumed.
 */
package app.widget.scroll;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class ContentReceiver implements OnReceiveContentListener {
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        // Logs the payload only when debug logging (level 3) is enabled for the "ReceiveContent"
        // tag.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        if (payload.getSource() == 2) {
            return payload;
        }
        ContentInfoCompat source = payload;
        ClipData clip = source.getClip();
        int flags = source.getFlags();
        // The view must be a TextView whose text is Editable; any other view throws
        // ClassCastException here.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        // Becomes 1 once the first non-null item is in place, so later items are added as new
        // lines instead of replacing the selection.
        int i = 0;
        for (int i2 = 0; i2 < clip.getItemCount(); i2++) {
            CharSequence coerceToText;
            ClipData.Item itemAt = clip.getItemAt(i2);
            // When flag bit 1 is set, items are forced to plain text, and Spanned results are
            // flattened to String so they lose styling.
            if ((flags & 1) != 0) {
                coerceToText = itemAt.coerceToText(context);
                if (coerceToText instanceof Spanned) {
                    coerceToText = coerceToText.toString();
                }
            } else {
                coerceToText = itemAt.coerceToStyledText(context);
            }
            if (coerceToText != null) {
                if (i == 0) {
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Orders the ends so a reversed selection (start 7, end 3) replaces the range
                    // 3..7. Negative positions, such as when there is no selection, are raised to
                    // 0, so the text goes at the start.
                    int min = Math.min(selectionStart, selectionEnd);
                    selectionEnd = Math.max(selectionStart, selectionEnd);
                    min = Math.max(0, min);
                    selectionEnd = Math.max(0, selectionEnd);
                    // The cursor is placed at the end of the range before it is replaced, and
                    // later items find their insert point through getSelectionEnd.
                    Selection.setSelection(editable, selectionEnd);
                    editable.replace(min, selectionEnd, coerceToText);
                    i = 1;
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), coerceToText);
                }
            }
        }
        // Items that convert to null are skipped, yet null is still returned, so they are not
        // passed on for other handling.
        return null;
    }
}
