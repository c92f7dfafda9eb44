/*
 * Screen that shows an about content fragment under a toolbar with an up button. The static
 * enabled and title values are read at construction and passed to the fragment, so they must be
 * set before the activity is created. In onCreate, title also becomes the activity title. Most
 * steps print and swallow their exceptions, so one failed step leaves the screen partly set up
 * instead of crashing.
 */
package my.about.ui;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;


import app.vpn.ui.R;
import views.AboutBinding;

import content.AboutContentFragment;

public final class AboutActivity extends AppCompatActivity {
	public static boolean enabled = true;
	public static String title = null;

	public final AboutContentFragment contentFragment;
	public AboutBinding binding;


	public AboutActivity() {
		// The static values are captured here, so later changes do not reach this instance's
		// fragment.
		boolean isEnabled = enabled;
		String activityTitle = title;
		this.contentFragment = new AboutContentFragment(activityTitle, true, isEnabled);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			try {
				// The portrait lock has its own try block, so its failure does not stop the layout
				// setup.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// binding must be assigned before the toolbar is read below.
			binding = AboutBinding.inflate(getLayoutInflater());
			ConstraintLayout layout = binding.root;
			setContentView(layout);
			AboutBinding currentBinding = binding;
			if (currentBinding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
				throw null;
			}
			Toolbar toolbar = currentBinding.toolbar;
			// The toolbar must be the support action bar before getSupportActionBar returns it for
			// the up button.
			setSupportActionBar(toolbar);

			ActionBar supportActionBar = getSupportActionBar();
			// Up button clicks reach onOptionsItemSelected as android.R.id.home.
			if (supportActionBar != null)
				supportActionBar.setDisplayHomeAsUpEnabled(true);

			// Adds the content fragment to its container view.
			getSupportFragmentManager().beginTransaction().replace(R.id.about_container, contentFragment, null).commit();


		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String title = AboutActivity.title;
			if (title != null) {
				AboutBinding currentBinding = binding;
				if (currentBinding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
					throw null;
				}
				Toolbar toolbar = currentBinding.toolbar;
				// Runs only when a static title was provided; otherwise the default title stays.
				setTitle(title);

			}
		} catch (Exception e) { e.printStackTrace();}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkNotNullParameter(item, "item");
		try {
			// The up button closes this screen. Other items fall through to the superclass.
			if (item.getItemId() == android.R.id.home) {
				finish();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}
}
