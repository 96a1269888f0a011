/*
 * Connects ActivityAbout's annotated fields and click handler to views in its layout, and removes
 * those connections on unbind. The constructor looks up each required view by id, sets a click
 * listener on each of the three buttons and also collects them into buttonList. unbind clears
 * every field and listener the constructor set.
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

import com.wang.avi.AVLoadingIndicatorView;

public class ActivityAbout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already gone.
   */
  private ActivityAbout target;

  /**
   * Kept so unbind can remove the listeners set on these buttons.
   */
  private View buttonShareView;
  private View buttonPrevView;
  private View buttonNextView;

  @UiThread
  public ActivityAbout_ViewBinding(ActivityAbout target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAbout_ViewBinding(final ActivityAbout target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field or method name if the id is missing or the
    // view has another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonShare, "method 'onViewClicked'");
    buttonShareView = view;
    // Debouncing stops a quick double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPrev, "method 'onViewClicked'");
    buttonPrevView = view;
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
    // Holds Share, Prev and Next in annotation order, the same views that got click listeners
    // above.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonShare, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityAbout target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing the listeners stops clicks from reaching the released activity.
    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
