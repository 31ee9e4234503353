/*
 * Checks ConstraintTracker's listener rules with a tracker whose state reads as a and which counts
 * its startTracking and stopTracking calls. The executor runs each task at once on the calling
 * thread. idle runs what was posted to the main looper, so every notification has arrived before
 * seen is compared.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Runnable::run);
  private final List<Object> seen = new ArrayList<>();
  private final ConstraintListener<Object> listener = seen::add;
  private int starts;
  private int stops;

  private final ConstraintTracker tracker = new ConstraintTracker(context, executor) {
    @Override
    public Object readState() {
      return "a";
    }

    @Override
    public void startTracking() {
      starts++;
    }

    @Override
    public void stopTracking() {
      stops++;
    }
  };

  @Test
  public void aBroadcastReceiverTrackerTellsListenersWhatItReceivesWhileTracking() {
    // Its state reads as 0 at first, and each broadcast on the filter's action sets it to the
    // level extra.
    BroadcastReceiverConstraintTracker level = new BroadcastReceiverConstraintTracker(context, executor) {
      @Override
      public IntentFilter getIntentFilter() {
        return new IntentFilter("com.caltara.vpn.LEVEL");
      }

      @Override
      public void onReceive(Context context, Intent intent) {
        setState(intent.getIntExtra("level", 0));
      }

      @Override
      public Object readState() {
        return 0;
      }
    };
    level.addListener(listener);
    context.sendBroadcast(new Intent("com.caltara.vpn.LEVEL").putExtra("level", 7));
    idle();
    level.removeListener(listener);
    context.sendBroadcast(new Intent("com.caltara.vpn.LEVEL").putExtra("level", 9));
    idle();
    // seen holds the 0 read when the listener was added and the 7 received; the 9 came after
    // removal, so the listener never hears it.
    assertEquals(Arrays.asList(0, 7), seen);
  }

  @Test
  public void duplicateListenersCountOnceAndOnlyTheLastRemovalStopsTracking() {
    ConstraintListener<Object> other = state -> { };
    tracker.addListener(listener);
    tracker.addListener(listener);
    tracker.addListener(other);
    assertEquals(1, starts);
    // Only the first add starts tracking, and the listener hears a once although it was added
    // twice; other records nothing.
    assertEquals(Arrays.asList("a"), seen);
    tracker.removeListener(listener);
    tracker.removeListener(listener);
    // Two removals of listener still leave other, so tracking goes on until other is removed too.
    assertEquals(0, stops);
    tracker.removeListener(other);
    assertEquals(1, stops);
  }

  @Test
  public void equalStatesNotifyNoOneWhileNullTransitionsDo() {
    tracker.addListener(listener);
    // new String("a") equals the current a without being the same object, so states are compared
    // with equals and nobody is told; the second null repeats the first and is dropped as well.
    for (Object state : new Object[] {new String("a"), null, null, "b"}) {
      tracker.setState(state);
      idle();
    }
    assertEquals(Arrays.asList("a", null, "b"), seen);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
