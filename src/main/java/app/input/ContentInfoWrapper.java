/*
 * Implements ContentInfo over a platform InputContentInfo. It either wraps an existing object or
 * builds one from a content URI, a description and a link URI, and each method forwards to it
 * directly.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ContentInfoWrapper implements ContentInfo {
    public final InputContentInfo info;

    public ContentInfoWrapper(Object inputContentInfo) {
        // A non-null argument of any other type fails here with ClassCastException.
        info = (InputContentInfo) inputContentInfo;
    }

    public ContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public final Object getInfo() {
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }
}
