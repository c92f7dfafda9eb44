/*
 * Builds the About screen as a single TextView made in code: the application label, then the
 * version name if showVersion is set and one is found, then the title on a new line.
 */
package content;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The About screen's content: the app's name and version, and the title when one is given.
 */
public class AboutContentFragment extends Fragment {
    public final String title;
    public final boolean showVersion;
    public final boolean enabled;

    /**
     * The system recreates fragments through this constructor: version shown, no title, view
     * enabled.
     */
    public AboutContentFragment() {
        this(null, true, true);
    }

    public AboutContentFragment(String title, boolean showVersion, boolean enabled) {
        this.title = title;
        this.showVersion = showVersion;
        this.enabled = enabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        StringBuilder sb = new StringBuilder(requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()));
        try {
            PackageInfo info = null;
            if (showVersion) {
                info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            }
            if (info != null && info.versionName != null) {
                sb.append(' ').append(info.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (title != null) {
            sb.append('\n').append(title);
        }
        // trim removes a trailing newline, so an empty title adds nothing.
        text.setText(sb.toString().trim());
        // These are pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        text.setEnabled(enabled);
        return text;
    }
}
