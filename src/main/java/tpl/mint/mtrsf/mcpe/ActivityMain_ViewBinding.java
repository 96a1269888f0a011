/*
 * Connects ActivityMain's layout to its fields and routes taps on the four buttons to
 * onViewClicked. The constructor looks each id up under a root view, assigns the activity's fields
 * and installs a listener per button, keeping each button so unbind can detach it. unbind clears
 * every field and listener and works only once. ButterKnife.bind(this) in onCreate reaches this
 * class after setContentView, so every id can be found.
 */
package tpl.mint.mtrsf.mcpe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  private View buttonInstructionsView;

  private View buttonAboutView;

  private View buttonPolicyView;

  private View buttonNextView;

  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target) {
    // With no root given, lookups search the window's decor view, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMain_ViewBinding(final ActivityMain target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or of the wrong type; the quoted text
    // identifies the field in that message.
    target.layoutSlider = Utils.findRequiredViewAsType(source, R.id.layoutSlider, "field 'layoutSlider'", SliderLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonInstructions, "method 'onViewClicked'");
    // Stored so unbind can later remove the listener installed below.
    buttonInstructionsView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so one
    // tap forwards one call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAbout, "method 'onViewClicked'");
    buttonAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPolicy, "method 'onViewClicked'");
    buttonPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNext, "method 'onViewClicked'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four buttons are found again for the list; their order, instructions, about, policy,
    // next, matches the ids in the activity's @BindViews.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonInstructions, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonAbout, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPolicy, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMain target = this.target;
    // A second call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields leaves no view reachable through them after unbinding.
    target.layoutSlider = null;
    target.text = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing each listener drops the anonymous handlers that reference target before the stored
    // views are released.
    buttonInstructionsView.setOnClickListener(null);
    buttonInstructionsView = null;
    buttonAboutView.setOnClickListener(null);
    buttonAboutView = null;
    buttonPolicyView.setOnClickListener(null);
    buttonPolicyView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
