/*
 * Turns a plain view click into a handler call that carries the id fixed at construction.
 */
package callback;

import android.view.View;

/** A click listener that hands each click to its binding with the callback's id. */
public final class BackClickListener implements View.OnClickListener {
  private final BackClickHandler handler;
  private final int callbackId;

  public BackClickListener(BackClickHandler handler, int callbackId) {
    this.handler = handler;
    this.callbackId = callbackId;
  }

  @Override
  public void onClick(View view) {
    // The clicked view is passed through as well, so the handler can tell which view was pressed.
    handler.onBackClick(callbackId, view);
  }
}
