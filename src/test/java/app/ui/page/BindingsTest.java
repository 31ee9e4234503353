/*
 * Inflates two bindings through DataBindingUtil under Robolectric and checks what they show: a
 * server row's name, flag and selection colour, and the status page's look when no status source
 * is set.
 */
package app.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.caltara.vpn.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.DolphinServer;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void aSelectedRowIsBlueAndAnUnselectedOneWhite() {
    TimeItemBinding row = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_server, null, false);
    // Mask 0 keeps the host and selected arguments, so the row starts selected.
    DolphinServer london = new DolphinServer(3, "London", "loc_uk", "", true, 0, null);
    row.setItemModel(london);
    row.executePendingBindings();
    assertEquals("London", row.tvTime.getText().toString());
    assertEquals(R.mipmap.loc_uk, shadowOf(row.icon.getDrawable()).getCreatedFromResId());
    // The row's background is a plain colour drawable, so its colour is compared directly.
    assertEquals(context.getColor(R.color.blue_bg), ((ColorDrawable) row.getRoot().getBackground()).getColor());
    london.setSelected(false);
    // DolphinServer tells no one about setSelected, so the row is given the server again to mark
    // it for a rebind.
    row.setItemModel(london);
    row.executePendingBindings();
    assertEquals(context.getColor(R.color.white), ((ColorDrawable) row.getRoot().getBackground()).getColor());
  }

  @Test
  public void aMissingStatusReadsAsDied() {
    PageStatusBinding page = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.activity_status, null, false);
    page.executePendingBindings();
    assertEquals(R.mipmap.status_died, shadowOf(page.icon.getDrawable()).getCreatedFromResId());
    ArrayList<View> found = new ArrayList<>();
    page.getRoot().findViewsWithText(found, context.getString(R.string.txt_status_died), View.FIND_VIEWS_WITH_TEXT);
    page.getRoot().findViewsWithText(found, context.getString(R.string.page_status), View.FIND_VIEWS_WITH_TEXT);
    // One view should hold the died text and one the page title.
    assertEquals(2, found.size());
    // The included title bar also gets its icon.
    assertNotNull(page.titleBinding.icon.getDrawable());
  }
}
