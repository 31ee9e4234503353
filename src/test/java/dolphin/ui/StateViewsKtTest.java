/*
 * Checks the view helpers in StateViewsKt on plain views: the word, text colour and background for
 * each DolphinState, a flag image by icon name, the progress cap, and HTML read from a raw
 * resource. Drawables are identified by the resource id Robolectric recorded when building them.
 */
package dolphin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltara.vpn.R;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import status.DolphinState;

@RunWith(RobolectricTestRunner.class)
public class StateViewsKtTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void eachStateHasItsWordColourAndBackground() {
    // Rows are read by ordinal, so they must follow DolphinState's declaration order, with
    // connect_default for ordinal 0; a fifth state would run past the table with
    // ArrayIndexOutOfBoundsException.
    int[][] looks = {
        {R.string.connect_default, R.color.white, R.drawable.blue_action_corner},
        {R.string.connect_alive, R.color.white, R.drawable.blue_action_corner},
        {R.string.connect_waking, R.color.blue_28dbfb, R.drawable.blue_action_stroke},
        {R.string.connect_sleeping, R.color.blue_28dbfb, R.drawable.blue_action_stroke},
    };
    TextView button = new TextView(context);
    for (DolphinState state : DolphinState.values()) {
      int[] look = looks[state.ordinal()];
      StateViewsKt.setStateText(button, state);
      StateViewsKt.setStateBackground(button, state);
      assertEquals(context.getString(look[0]), button.getText().toString());
      assertEquals(context.getColor(look[1]), button.getCurrentTextColor());
      assertEquals(look[2], shadowOf(button.getBackground()).getCreatedFromResId());
    }
  }

  @Test
  public void anUnknownIconNameFallsBackToTheDefault() {
    ImageView flag = new ImageView(context);
    StateViewsKt.setImageByName(flag, "loc_ca");
    assertEquals(R.mipmap.loc_ca, shadowOf(flag.getDrawable()).getCreatedFromResId());
    StateViewsKt.setImageByName(flag, "loc_nowhere");
    assertEquals(R.mipmap.dol_default, shadowOf(flag.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void progressIsCappedAt100() {
    SeekBar bar = new SeekBar(context);
    bar.setMax(200);
    bar.setProgress(95);
    // 95 plus 10 would be 105, within the bar's maximum of 200, yet 100 is expected, so the cap is
    // 100 whatever the maximum.
    StateViewsKt.adjustProgress(bar, 10);
    assertEquals(100, bar.getProgress());
  }

  @Test
  public void htmlFromAResourceClosesItsStream() {
    // An array, so the anonymous stream can set it: a captured local must be effectively final.
    boolean[] closed = {false};
    Resources resources = context.getResources();
    Resources tracked = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
      @Override
      public InputStream openRawResource(int id) {
        return new FilterInputStream(resources.openRawResource(id)) {
          @Override
          public void close() throws IOException {
            closed[0] = true;
            super.close();
          }
        };
      }
    };
    // The TextView takes its resources from this context, so the helper's raw resource opens
    // through tracked and its close is recorded.
    TextView text = new TextView(new ContextWrapper(context) {
      @Override
      public Resources getResources() {
        return tracked;
      }
    });
    StateViewsKt.setHtmlFromResource(text, R.raw.privacy);
    assertTrue(text.getText().toString().contains("Privacy policy"));
    assertTrue(closed[0]);
  }
}
