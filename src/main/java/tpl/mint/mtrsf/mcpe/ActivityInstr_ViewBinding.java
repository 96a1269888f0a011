/*
 * Attaches ActivityInstr's views and click handling, and can later detach them. The constructor
 * looks each id up under a root view, stores the results in the activity's fields and wires both
 * buttons to onViewClicked. unbind reverses that and may succeed only once. ButterKnife.bind(this)
 * in onCreate reaches this class after setContentView, so the ids exist by then.
 */
package tpl.mint.mtrsf.mcpe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class ActivityInstr_ViewBinding implements Unbinder {
  private ActivityInstr target;

  private View buttonPrevView;

  private View buttonNextView;

  @UiThread
  public ActivityInstr_ViewBinding(ActivityInstr target) {
    // Without an explicit root, the window's decor view is searched, which contains the layout set
    // by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityInstr_ViewBinding(final ActivityInstr target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has another type; the quoted text names the field
    // in that error.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonPrev, "method 'onViewClicked'");
    // The button is kept so unbind can remove its listener.
    buttonPrevView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap forwards one call to onViewClicked.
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
    // The same two buttons are looked up again by type; the list order, buttonPrev then
    // buttonNext, matches the ids in the activity's @BindViews.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityInstr target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Clearing the listeners drops the anonymous classes that hold target, after which the stored
    // views are released.
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
