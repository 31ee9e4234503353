/*
 * Picks the binding class for an inflated layout by its resource id, so DataBindingUtil's inflate
 * and setContentView hand back these bindings. getDataBinder compares the id with each layout in
 * turn and builds the matching binding over the root view. The other lookups answer nothing.
 */
package androidx.databinding;

import android.view.View;

import app.ui.page.PageStatusBinding;
import app.ui.page.PrivacyPageBinding;
import app.ui.page.TimeItemBinding;
import app.ui.page.TitleBarBinding;
import app.ui.page.WaitingBinding;

import binding.LoadingBinding;

import com.caltara.vpn.R;

import databinding.LocationsBinding;
import databinding.MainBinding;

/** Maps each layout of the app to its binding; DataBindingUtil loads this class by name. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each binding maps its own views from the root. An id not listed here falls through to the
    // final null.
    if (layoutId == R.layout.activity_loading) return new LoadingBinding(component, view);
    if (layoutId == R.layout.activity_main) return new MainBinding(component, view);
    if (layoutId == R.layout.activity_locations) return new LocationsBinding(component, view);
    if (layoutId == R.layout.activity_status) return new PageStatusBinding(component, view);
    if (layoutId == R.layout.activity_text) return new PrivacyPageBinding(component, view);
    if (layoutId == R.layout.layout_page_title) return new TitleBarBinding(component, view);
    if (layoutId == R.layout.item_server) return new TimeItemBinding(component, view);
    if (layoutId == R.layout.layout_waiting) return new WaitingBinding(component, view);
    return null;
  }

  /** No layout of the app has a merge root. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag maps to 0, so no layout is ever found from a view's tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
