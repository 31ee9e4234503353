/*
 * Lets one handler serve several click listeners, which it tells apart by callbackId.
 */
package callback;

import android.view.View;

/** Receives the clicks of a binding's BackClickListener. */
public interface BackClickHandler {
  void onBackClick(int callbackId, View view);
}
