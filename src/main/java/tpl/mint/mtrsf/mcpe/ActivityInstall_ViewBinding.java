/*
 * Connects ActivityInstall to its layout: the constructor finds each required view by id, stores
 * it in the activity's fields, and routes clicks on both buttons to onViewClicked through
 * debouncing listeners. It keeps the target and the two button views so that unbind can clear the
 * fields and detach the listeners. Clearing target is what makes a second unbind throw.
 */
package tpl.mint.mtrsf.mcpe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds ActivityInstall's views and click handlers by id. unbind undoes this exactly once.
 */
public class ActivityInstall_ViewBinding implements Unbinder {
  private ActivityInstall target;

  private View buttonInstallView;
  private View buttonPrevView;

  @UiThread
  public ActivityInstall_ViewBinding(ActivityInstall target) {
    // Searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityInstall_ViewBinding(final ActivityInstall target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the quoted description names the
    // field in that error.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonInstall, "method 'onViewClicked'");
    buttonInstallView = view;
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
    // The list order fixes the indices the tests use: 0 is Install and 1 is Prev.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonInstall, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityInstall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.aviProgress = null;
    target.buttonList = null;

    buttonInstallView.setOnClickListener(null);
    buttonInstallView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
  }
}
