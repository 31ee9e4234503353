/*
 * Ties the tracker lifecycle to a broadcast receiver: startTracking registers one receiver on the
 * application context with the subclass's intent filter, and stopTracking unregisters that same
 * receiver. Subclasses supply the filter and handle each delivered intent in onReceive.
 */
package constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Logger;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class BroadcastReceiverConstraintTracker extends ConstraintTracker {
  private static final String TAG = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
  /**
   * Created once per tracker and handed this tracker, so the instance registered in startTracking
   * is the same one stopTracking unregisters.
   */
  private final BroadcastReceiver receiver = new TrackerBroadcastReceiver(this);

  public BroadcastReceiverConstraintTracker(Context context, TaskExecutor taskExecutor) {
    super(context, taskExecutor);
  }

  public abstract IntentFilter getIntentFilter();
  public abstract void onReceive(Context context, Intent intent);

  @Override
  public void startTracking() {
    Logger.get().debug(TAG, String.format("%s: registering receiver", getClass().getSimpleName()));
    this.appContext.registerReceiver(this.receiver, getIntentFilter());
  }

  @Override
  public void stopTracking() {
    Logger.get().debug(TAG, String.format("%s: unregistering receiver", getClass().getSimpleName()));
    this.appContext.unregisterReceiver(this.receiver);
  }
}
