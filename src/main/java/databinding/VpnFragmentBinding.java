/*
 * Holds the VPN screen's views, each set once by the constructor. DelayedRunnable reads
 * switchTrack and switchThumb from it to measure how far the switch thumb travels.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** The views of the VPN screen's layout. */
public final class VpnFragmentBinding {
    public final LinearLayoutCompat root;
    public final AppCompatImageView arrowImage;
    public final CircularProgressIndicator circularLoading1;
    public final AppCompatTextView statusText;
    public final ConstraintLayout container;
    public final TextView countryName;
    public final AppCompatImageView flagImage;
    public final TextView countryCode;
    public final MaterialCardView locationCard;
    public final FrameLayout optionsButton;
    public final LinearLayoutCompat detailsLayout;
    /**
     * switchButton and switchFrame are both FrameLayouts; only the order of constructor arguments
     * tells them apart.
     */
    public final FrameLayout switchButton;
    /**
     * Its width is taken from switchTrack's width to give the thumb's travel.
     */
    public final CardView switchThumb;
    public final FrameLayout switchFrame;
    public final CardView switchTrack;

    /**
     * Arguments go by position; swapping two of one type, such as the two CardViews, TextViews or
     * FrameLayouts, still compiles but binds the wrong views.
     */
    public VpnFragmentBinding(LinearLayoutCompat root, AppCompatImageView arrowImage, CircularProgressIndicator circularLoading1,
            AppCompatTextView statusText, ConstraintLayout container, TextView countryName, AppCompatImageView flagImage,
            TextView countryCode, MaterialCardView locationCard, FrameLayout optionsButton, LinearLayoutCompat detailsLayout,
            FrameLayout switchButton, CardView switchThumb, FrameLayout switchFrame, CardView switchTrack) {
        this.root = root;
        this.arrowImage = arrowImage;
        this.circularLoading1 = circularLoading1;
        this.statusText = statusText;
        this.container = container;
        this.countryName = countryName;
        this.flagImage = flagImage;
        this.countryCode = countryCode;
        this.locationCard = locationCard;
        this.optionsButton = optionsButton;
        this.detailsLayout = detailsLayout;
        this.switchButton = switchButton;
        this.switchThumb = switchThumb;
        this.switchFrame = switchFrame;
        this.switchTrack = switchTrack;
    }

    /**
     * Typed as LinearLayoutCompat, not View, so callers get the root's own methods without a cast.
     */
    public LinearLayoutCompat getRoot() {
        return root;
    }
}
