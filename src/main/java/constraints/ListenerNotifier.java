/*
 * Calls onConstraintChanged on every listener in the list it was built with, on whatever thread
 * runs it.
 */
package constraints;

import androidx.work.impl.constraints.ConstraintListener;

import java.util.List;

/** Tells a snapshot of the tracker's listeners its current state. */
final class ListenerNotifier implements Runnable {
  private final ConstraintTracker tracker;
  private final List listeners;

  ListenerNotifier(ConstraintTracker tracker, List listeners) {
    this.tracker = tracker;
    this.listeners = listeners;
  }

  @Override
  public void run() {
    // tracker.state is read again for each listener, so each one gets the value current when its
    // turn comes.
    for (Object listener : listeners) {
      ((ConstraintListener) listener).onConstraintChanged(tracker.state);
    }
  }
}
