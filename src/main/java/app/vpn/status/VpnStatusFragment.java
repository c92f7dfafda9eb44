/*
 * Shows VPN connection state in one screen: a custom switch made of a thumb card animated along a
 * track card, an arrow that swaps with a progress indicator, the chosen server's flag, country
 * name and code, and a status line written into the StatusSheet dialog. onCreate fetches the
 * activity-scoped SwitchViewModel, and onCreateView builds the binding by looking up each required
 * child view, throwing if one is missing. Most other members read the binding field, so they
 * depend on onCreateView having run first. Switch changes are posted to the thumb view as
 * DelayedRunnable tasks with codes 0, 1 or 2 instead of being applied directly. Most methods catch
 * and print their exceptions, so UI failures are logged rather than passed to the caller.
 */
package app.vpn.status;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import android.app.Dialog;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;

import app.vpn.VpnConnector;
import app.vpn.ui.R;
import app.vpn.ui.VpnConnectFragment;
import databinding.VpnFragmentBinding;
import app.vpn.dialog.StatusSheet;
import app.vpn.openvpn.OvpnConfig;
import vpncore.ConnectionLevel;
import servers.ServerListDialog;
import util.CountryUtils;

public final class VpnStatusFragment extends VpnConnectFragment {
   /**
    * Assigned only in onCreateView; before that, every access ends in
    * throwUninitializedPropertyAccessException, which the surrounding catch blocks mostly turn
    * into a printed stack trace.
    */
   public VpnFragmentBinding binding;
   /**
    * Assigned in onCreate from the activity's ViewModelProvider, so the stored offset is shared
    * with the activity and outlives this fragment's view.
    */
   public SwitchViewModel switchViewModel;
   public static final int NONE = 0;

   /**
    * Shows exactly one of the arrow and the progress indicator: visibility 0 is VISIBLE and 8 is
    * GONE, so loading=true hides the arrow and shows circularLoading1.
    */
   @Override
   public final void setLoading(boolean loading) {
      try {
         VpnFragmentBinding binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         View arrowImage = binding.arrowImage;
         Intrinsics.checkNotNullExpressionValue(arrowImage, "arrowImage");
         arrowImage.setVisibility(!loading ? 0 : 8);
         // The field is read and null-checked again before each use, following the same pattern as
         // the rest of the class.
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         View circularLoading = binding.circularLoading1;
         Intrinsics.checkNotNullExpressionValue(circularLoading, "circularLoading1");
         circularLoading.setVisibility(loading ? 0 : 8);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Builds a two-line text, the vpn_status string, a newline, then a detail, and writes it into
    * the status TextView of the shared StatusSheet dialog. For example, a status of "CONNECTING"
    * at any level other than LEVEL_NOTCONNECTED gives "<vpn_status>\nCONNECTING".
    */
   @Override
   public final void updateStatusText(String status, ConnectionLevel level) {
      try {
         // A null status, or one whose trimmed text has length 0, is ignored and the dialog text
         // stays as it was.
         if (status != null && StringsKt.trim(status).toString().length() > 0) {
            Resources resources = this.getResources();
            StringBuilder builder = new StringBuilder();
            builder.append(resources.getString(R.string.vpn_status));
            builder.append("\n");
            resources = this.getResources();
            String detail;
            // When the level is not connected, the caller's status text is replaced by the
            // localized not_connected string, even if it is non-empty.
            if (level == ConnectionLevel.LEVEL_NOTCONNECTED) {
               detail = resources.getString(R.string.not_connected);
            } else {
               detail = status;
            }

            builder.append(detail);
            String text = builder.toString();
            Intrinsics.checkNotNullParameter(text, "text");
            try {
               // StatusSheet.dialog is a static field, so if no sheet is currently set, or it
               // lacks bottom_sheet_status_text, the built text is silently dropped.
               Dialog dialog = StatusSheet.dialog;
               if (dialog != null) {
                  TextView statusView = (TextView) dialog.findViewById(R.id.bottom_sheet_status_text);
                  if (statusView != null) {
                     statusView.setText(text);
                  }
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Runs the superclass save first, then posts DelayedRunnable code 1 on the thumb. A failure in
    * the superclass call is printed and does not prevent the post.
    */
   @Override
   public final void saveLastProfile() {
      try {
         super.saveLastProfile();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      try {
         VpnFragmentBinding binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            // View.post defers the switch update to the main thread's message queue instead of
            // running it inside this call.
            binding.switchThumb.post(new DelayedRunnable(this, 1));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Clears the static VpnConnector.connected flag before posting DelayedRunnable code 0. Each
    * step has its own catch, so a failure in the first does not stop the second.
    */
   @Override
   public final void clearVpnConnected() {
      try {
         VpnConnector.connected = false;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      try {
         VpnFragmentBinding binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.switchThumb.post(new DelayedRunnable(this, 0));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Moves the thumb to switchViewModel.offset when enabled and to 0 when disabled, over 200 ms, and
    * recolours the track. If offset is still 0, the thumb does not move and only the colour
    * changes.
    */
   public final void applySwitchState(boolean enabled) {
      try {
         SwitchViewModel switchViewModel = this.switchViewModel;
         if (switchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchViewModel");
            throw null;
         } else {
            // The int offset becomes a float target; for example, an offset of 120 moves the thumb
            // to translationX 120 when enabled, while a disabled switch always targets 0.
            float translation = switchViewModel.offset;
            if (!enabled) {
               translation = 0.0F;
            }

            int colorId;
            if (enabled) {
               colorId = R.color.switch_track_on;
            } else {
               colorId = R.color.switch_track_off;
            }

            VpnFragmentBinding binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               // With a single value, ofFloat animates from the thumb's current translationX, so a
               // repeated call with the same state leaves the thumb where it is.
               ObjectAnimator animator = ObjectAnimator.ofFloat(binding.switchThumb, "translationX", translation);
               animator.setDuration(200L);
               // The listener is given this fragment so it can react when the 200 ms move ends or
               // is cancelled.
               animator.addListener(new AnimationListener(this));
               animator.start();
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  CardView switchTrack = binding.switchTrack;
                  Context context = this.requireContext();
                  // The track colour changes at once, not in step with the thumb animation;
                  // requireContext throws if the fragment is detached, and that exception is
                  // caught below.
                  switchTrack.setCardBackgroundColor(ContextCompat.getColor(context, colorId));
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Closes the status sheet and clears the loading indicator, then opens ServerListDialog with
    * the given list and an ActionCallback using code 2.
    */
   public final void showServerPicker(List servers) {
      try {
         Dialog dialog = StatusSheet.dialog;
         if (dialog != null) {
            dialog.dismiss();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      try {
         this.setLoading(false);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Unlike the two steps above, this part has no catch: a detached fragment makes
      // requireContext throw to the caller, as does any failure while showing the dialog.
      Context context = this.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
      ActionCallback callback = new ActionCallback(this, 2);
      (new ServerListDialog(context, servers, callback)).show(this.getParentFragmentManager(), "");
   }

   /**
    * Binds the click handlers. The switch uses the VpnConnector.setDebouncedClick helper while the other two views use
    * plain listeners. The 0 and 1 arguments pick the action inside ClickListener.
    */
   @Override
   public final void initViews() {
      VpnFragmentBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         FrameLayout switchButton = binding.switchButton;
         Intrinsics.checkNotNullExpressionValue(switchButton, "switchButton");
         VpnConnector.setDebouncedClick(switchButton, new ActionCallback(this, 0));
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.optionsButton.setOnClickListener(new ClickListener(this, 0));
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               binding.locationCard.setOnClickListener(new ClickListener(this, 1));
            }
         }
      }
   }

   /**
    * Scoping the provider to the activity means every fragment in that activity that asks for
    * SwitchViewModel gets the same instance, and it is kept across configuration changes.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FragmentActivity activity = this.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
      this.switchViewModel = new ViewModelProvider(activity).get(SwitchViewModel.class);
   }

   /**
    * Inflates vpn_fragment without attaching it to the container, then checks each required child
    * in a fixed order. The variable id always holds the view being checked, so a missing view ends
    * in a NullPointerException that names it, e.g. "Missing required view with ID: " followed by
    * the resource name for flagImage.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      String message = "Missing required view with ID: ";
      View view = inflater.inflate(R.layout.vpn_fragment, container, false);
      // Set before each lookup so that the failure path after the nested checks reports the first
      // view that was missing.
      int id = R.id.arrowImage;
      AppCompatImageView arrowImage = ViewBindings.findChildViewById(view, R.id.arrowImage);
      if (arrowImage != null) {
         id = R.id.headerLayout;
         // headerLayout must exist, but it is not kept in the binding; switchContainer below is
         // treated the same way.
         if (ViewBindings.findChildViewById(view, R.id.headerLayout) != null) {
            id = R.id.circularLoading1;
            CircularProgressIndicator circularLoading = ViewBindings.findChildViewById(view, R.id.circularLoading1);
            if (circularLoading != null) {
               id = R.id.statusText;
               AppCompatTextView statusText = ViewBindings.findChildViewById(view, R.id.statusText);
               if (statusText != null) {
                  id = R.id.container;
                  ConstraintLayout containerLayout = ViewBindings.findChildViewById(view, R.id.container);
                  if (containerLayout != null) {
                     id = R.id.countryName;
                     TextView countryName = ViewBindings.findChildViewById(view, R.id.countryName);
                     if (countryName != null) {
                        id = R.id.flagImage;
                        AppCompatImageView flagImage = ViewBindings.findChildViewById(view, R.id.flagImage);
                        if (flagImage != null) {
                           id = R.id.countryCode;
                           TextView countryCode = ViewBindings.findChildViewById(view, R.id.countryCode);
                           if (countryCode != null) {
                              id = R.id.locationCard;
                              MaterialCardView locationCard = ViewBindings.findChildViewById(view, R.id.locationCard);
                              if (locationCard != null) {
                                 id = R.id.optionsButton;
                                 FrameLayout optionsButton = ViewBindings.findChildViewById(view, R.id.optionsButton);
                                 if (optionsButton != null) {
                                    id = R.id.detailsLayout;
                                    LinearLayoutCompat detailsLayout = ViewBindings.findChildViewById(view, R.id.detailsLayout);
                                    if (detailsLayout != null) {
                                       id = R.id.switchButton;
                                       FrameLayout switchButton = ViewBindings.findChildViewById(view, R.id.switchButton);
                                       if (switchButton != null) {
                                          id = R.id.switchThumb;
                                          CardView switchThumb = ViewBindings.findChildViewById(view, R.id.switchThumb);
                                          if (switchThumb != null) {
                                             id = R.id.switchFrame;
                                             FrameLayout switchFrame = ViewBindings.findChildViewById(view, R.id.switchFrame);
                                             if (switchFrame != null) {
                                                id = R.id.switchContainer;
                                                if (ViewBindings.findChildViewById(view, R.id.switchContainer) != null) {
                                                   id = R.id.switchTrack;
                                                   CardView switchTrack = ViewBindings.findChildViewById(view, R.id.switchTrack);
                                                   if (switchTrack != null) {
                                                      // The layout root is assumed to be a
                                                      // LinearLayoutCompat; any other root type makes this
                                                      // cast throw ClassCastException.
                                                      LinearLayoutCompat root = (LinearLayoutCompat) view;
                                                      this.binding = new VpnFragmentBinding(root, arrowImage, circularLoading, statusText, containerLayout, countryName, flagImage, countryCode, locationCard, optionsButton, detailsLayout, switchButton, switchThumb, switchFrame, switchTrack);
                                                      Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                      return root;
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when one lookup returned null. getResourceName turns id into a
      // "package:type/entry" name for the message.
      String resourceName = view.getResources().getResourceName(id);
      StringBuilder builder = new StringBuilder();
      builder.append(message);
      builder.append(resourceName);
      throw new NullPointerException(builder.toString());
   }

   /**
    * After the base setup, posts DelayedRunnable code 2 on the thumb. A posted task on a view not
    * yet attached is held until the view attaches, then run on the main thread.
    */
   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);

      try {
         VpnFragmentBinding binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         binding.switchThumb.post(new DelayedRunnable(this, 2));
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * A null server hides the location container (8 is GONE). Otherwise it updates the flag,
    * country name, fade-in and code in that order. A null countryCode is replaced by an empty
    * string so that the later string calls do not fail.
    */
   @Override
   public final void updateProfileUi(OvpnConfig server) {
      try {
         if (server != null) {
            String countryCode = server.countryCode;
            if (countryCode == null) {
               countryCode = "";
            }

            // Flag errors are caught in their own block, so the country name and code below are
            // still updated when the flag lookup fails.
            try {
               Context context = this.requireContext();
               Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
               Integer flagId;
               try {
                  Resources resources = context.getResources();
                  String lowerCode = countryCode.toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(lowerCode, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                  // Looks up a drawable named after the lowercased code in this app's package; for
                  // example, "DE" looks for drawable "de". getIdentifier returns 0 when no such
                  // resource exists.
                  flagId = resources.getIdentifier(lowerCode, "drawable", context.getPackageName());
               } catch (Exception ex) {
                  ex.printStackTrace();
                  flagId = null;
               }

               // flagId is null only after an exception. An id of 0 has no drawable, so the flag
               // is cleared.
               if (flagId != null) {
                  Context flagContext = this.requireContext();
                  int resId = flagId;
                  Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(flagContext, resId);
                  VpnFragmentBinding binding = this.binding;
                  if (binding == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("binding");
                     throw null;
                  }

                  binding.flagImage.setImageDrawable(drawable);
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            // Falls back to the unknown_country string when CountryUtils has no name for the code.
            String countryName = CountryUtils.getCountryName(countryCode);
            if (countryName == null) {
               countryName = this.getResources().getString(R.string.unknown_country);
               Intrinsics.checkNotNullExpressionValue(countryName, "getString(...)");
            }

            Intrinsics.checkNotNullParameter("renderCurrentLocationUI_countryName: ".concat(countryName), "message");
            VpnFragmentBinding binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.countryName.setText(countryName);
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            View containerView = binding.container;
            Intrinsics.checkNotNullExpressionValue(containerView, "container");
            // The fade-in runs only when the container is not already VISIBLE (0), so repeated
            // updates while it is shown do not make it flicker. The alpha runs from 0 to 1 over
            // 1000 ms, and the view is made visible right after the animator starts.
            if (containerView.getVisibility() != 0) {
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               ObjectAnimator animator = ObjectAnimator.ofFloat(binding.container, "alpha", 0.0F, 1.0F);
               animator.setDuration(1000L);
               animator.start();
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               containerView = binding.container;
               Intrinsics.checkNotNullExpressionValue(containerView, "container");
               containerView.setVisibility(0);
            }

            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            TextView codeView = binding.countryCode;
            // Locale.ROOT makes the case change independent of the device locale, so "de" always
            // shows as "DE".
            String upperCode = countryCode.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCode, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            codeView.setText(upperCode);
         } else {
            // With no server, the container is hidden, but the flag, name and code it holds are
            // left unchanged for the next time it is shown.
            VpnFragmentBinding binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            View containerView = binding.container;
            Intrinsics.checkNotNullExpressionValue(containerView, "container");
            containerView.setVisibility(8);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
