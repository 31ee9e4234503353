/*
 * Holds one constraint value shared by a set of listeners and keeps tracking running only while at
 * least one listener is registered. Adding the first listener reads the current state and starts
 * tracking, and each newly added listener is told the current state at once. setState stores a
 * changed value and hands a copy of the listener set to the main-thread executor for notification.
 * Adding, removing and setting all run under one lock.
 */
package constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ConstraintTracker {
  private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
  protected final Context appContext;
  private final Object lock;
  private final Set listeners;
  /**
   * Null until the first listener triggers readState, unless setState ran earlier.
   */
  Object state;
  protected final TaskExecutor taskExecutor;

  ConstraintTracker(Context context, TaskExecutor taskExecutor) {
    this.lock = new Object();
    this.listeners = new LinkedHashSet();
    this.appContext = context.getApplicationContext();
    this.taskExecutor = taskExecutor;
  }

  public void addListener(ConstraintListener listener) {
    synchronized (this.lock) {
      if (this.listeners.add(listener)) {
        // The first listener starts tracking.
        if (this.listeners.size() == 1) {
          this.state = readState();
          Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), this.state));
          startTracking();
        }
        listener.onConstraintChanged(this.state);
      }
    }
  }

  public abstract Object readState();

  public void removeListener(ConstraintListener listener) {
    synchronized (this.lock) {
      // Stops only when the listener was actually present and the set is now empty; removing an
      // unknown listener does nothing.
      if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
        stopTracking();
      }
    }
  }

  public void setState(Object obj) {
    synchronized (this.lock) {
      Object obj2 = this.state;
      // The reference check skips identical values, including null replaced by null; the equals
      // check skips equal values, so listeners hear only real changes.
      if (obj2 != obj) {
        if (obj2 == null || !obj2.equals(obj)) {
          this.state = obj;
          // The set is copied so that listeners added or removed after this point do not change
          // who is notified for this value.
          ArrayList arrayList = new ArrayList(this.listeners);
          this.taskExecutor.getMainThreadExecutor().execute(new ListenerNotifier(this, arrayList));
        }
      }
    }
  }

  public abstract void startTracking();

  public abstract void stopTracking();
}
