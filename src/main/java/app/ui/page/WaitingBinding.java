/*
 * Binding for a waiting layout with no variables, which only tracks whether a rebind is pending.
 * invalidateAll sets one bit and requests a rebind, and hasPendingBindings reports that bit.
 * executeBindings clears the bit without touching any view.
 */
package app.ui.page;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltara.vpn.R;

public class WaitingBinding extends BaseWaitingBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private final LinearLayout waitingLayout;
    private long dirtyFlags;

    public WaitingBinding(DataBindingComponent bindingComponent, View rootView) {
        // The array has two slots: the root layout and, through viewIds, the view with id waiting
        // in slot 1.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, includedLayouts, viewIds));
    }

    private WaitingBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (ImageView) bindings[1]);
        dirtyFlags = -1L;
        waitingLayout = ((LinearLayout) bindings[0]);
        waitingLayout.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, so hasPendingBindings returns false afterwards.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single bit, so a pending pass is reported until executeBindings runs.
            dirtyFlags = 0b0001;
        }
        super.requestRebind();
    }



    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.waiting, 1);
    }
}
