/*
 * Forwards each broadcast, with its context and intent unchanged, to the tracker it was built for.
 * The receiver holds no state of its own, so all handling happens in the tracker's onReceive.
 */
package constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the broadcasts it receives to its tracker. */
final class TrackerBroadcastReceiver extends BroadcastReceiver {
  private final BroadcastReceiverConstraintTracker tracker;

  TrackerBroadcastReceiver(BroadcastReceiverConstraintTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    tracker.onReceive(context, intent);
  }
}
