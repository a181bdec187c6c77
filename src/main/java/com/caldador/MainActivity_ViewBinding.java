/*
 * Connects MainActivity's view fields and click handlers to a root view, and undoes that wiring in
 * unbind. The constructor finds each id under the root, casts the view to the field's type and
 * stores it in the activity. The nine clickable views are also kept here so their listeners can be
 * removed later. Eight of them pass clicks to onViewClicked(View), which switches on the id, while
 * the rate view calls the no-argument onViewClicked(). unbind works only once: it clears the
 * target, nulls every bound field and removes each listener, and a second call throws.
 */
package com.caldador;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.florent37.shapeofview.shapes.RoundRectView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is also how a repeated unbind
   * is detected.
   */
  private MainActivity target;

  /**
   * These references are kept only so unbind can remove the listeners set in the constructor.
   */
  private View goClickView;
  private View clearClickView;
  private View downloadClickView;
  private View backClickView;
  private View homeClickView;
  private View forwardClickView;
  private View refreshClickView;
  private View shareClickView;
  private View rateClickView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root so any id in the activity's layout can be found.
    // The layout must already be set, which MainActivity does by calling setContentView before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another type, so a layout mismatch shows up at bind time instead of as a later
    // null.
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", EditText.class);
    // Views that have click handlers are first found without a type, so one reference can be cast
    // for the field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.view_go, "field 'mViewGo' and method 'onViewClicked'");
    target.mViewGo = Utils.castView(view, R.id.view_go, "field 'mViewGo'", RoundRectView.class);
    goClickView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners. After one
    // click, any further click on a bound view is ignored until the main thread runs the re-enable
    // step that the first click posted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so onViewClicked can tell the buttons apart by id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_clear, "field 'mViewClear' and method 'onViewClicked'");
    target.mViewClear = Utils.castView(view, R.id.view_clear, "field 'mViewClear'", RoundRectView.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_download, "field 'mViewDownload' and method 'onViewClicked'");
    target.mViewDownload = Utils.castView(view, R.id.view_download, "field 'mViewDownload'", RoundRectView.class);
    downloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vieaw_back, "field 'mVieawBack' and method 'onViewClicked'");
    target.mVieawBack = Utils.castView(view, R.id.vieaw_back, "field 'mVieawBack'", RoundRectView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_home, "field 'mViewHome' and method 'onViewClicked'");
    target.mViewHome = Utils.castView(view, R.id.view_home, "field 'mViewHome'", RoundRectView.class);
    homeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_foward, "field 'mViewFoward' and method 'onViewClicked'");
    target.mViewFoward = Utils.castView(view, R.id.view_foward, "field 'mViewFoward'", RoundRectView.class);
    forwardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_refresh, "field 'mViewRefresh' and method 'onViewClicked'");
    target.mViewRefresh = Utils.castView(view, R.id.view_refresh, "field 'mViewRefresh'", RoundRectView.class);
    refreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_share, "field 'mViewShare' and method 'onViewClicked'");
    target.mViewShare = Utils.castView(view, R.id.view_share, "field 'mViewShare'", RoundRectView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mLinearLayout2'", LinearLayout.class);
    target.mAdsViewContainer = Utils.findRequiredViewAsType(source, R.id.adsViewContainer, "field 'mAdsViewContainer'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mViewSplash = Utils.findRequiredViewAsType(source, R.id.view_splash, "field 'mViewSplash'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.view_rate, "field 'viewRate' and method 'onViewClicked'");
    target.viewRate = Utils.castView(view, R.id.view_rate, "field 'viewRate'", LinearLayout.class);
    rateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The rate view's handler takes no argument, so the clicked view is not passed.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the following lines can
    // still reach the activity.
    MainActivity target = this.target;
    // A null target means unbind has already run, and the exception prevents a second release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUrl = null;
    target.mViewGo = null;
    target.mViewClear = null;
    target.mViewDownload = null;
    target.mLinearLayout = null;
    target.mVieawBack = null;
    target.mViewHome = null;
    target.mViewFoward = null;
    target.mViewRefresh = null;
    target.mViewShare = null;
    target.mLinearLayout2 = null;
    target.mAdsViewContainer = null;
    target.mWebView = null;
    target.mImageView = null;
    target.mViewSplash = null;
    target.viewRate = null;

    // Removing the listeners means these views no longer hold the anonymous listeners, and through
    // them the activity they capture.
    goClickView.setOnClickListener(null);
    goClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    homeClickView.setOnClickListener(null);
    homeClickView = null;
    forwardClickView.setOnClickListener(null);
    forwardClickView = null;
    refreshClickView.setOnClickListener(null);
    refreshClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    rateClickView.setOnClickListener(null);
    rateClickView = null;
  }
}
