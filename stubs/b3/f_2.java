// Stand-in for the VPN core library (not served by any registry): the contract that asks Android for
// permission to run a VPN. Its result is true when starting failed (the user refused).
package b3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

public final class f_2 extends ActivityResultContract<Void, Boolean> {
  @Override
  public Intent createIntent(Context context, Void input) {
    return VpnService.prepare(context);
  }

  /** With the permission already given, no dialog is needed and starting has not failed. */
  @Override
  public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
    return VpnService.prepare(context) == null ? new SynchronousResult<>(false) : null;
  }

  @Override
  public Boolean parseResult(int resultCode, Intent intent) {
    return resultCode != Activity.RESULT_OK;
  }
}
