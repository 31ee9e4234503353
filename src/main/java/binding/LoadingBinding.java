/*
 * Holds the loading page's views for code that drives the progress itself. The constructor maps
 * the root, the bar and the label out of the inflated layout. The dirty flag exists only so
 * hasPendingBindings reports a pass as pending after invalidateAll.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.caltara.vpn.R;

/**
 * Binds the loading page: the progress bar and its percent label, both found by id. There are no
 * variables, so executeBindings only clears the pending flag.
 */
public class LoadingBinding extends ViewDataBinding {

    private static final SparseIntArray viewIds;
    public final SeekBar seekBar;
    public final TextView progressText;
    private long dirtyFlags;

    public LoadingBinding(DataBindingComponent bindingComponent, View rootView) {
        // Three slots: the root sits at 0, and the bar and the label sit at the indexes that the
        // id table assigns them.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, null, viewIds));
    }

    private LoadingBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0);
        ((View) bindings[0]).setTag(null);
        seekBar = (SeekBar) bindings[1];
        progressText = (TextView) bindings[2];
        setRootTag(rootView);
        // Schedules the first pass. With no variables, that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0b0001;
        }
        super.requestRebind();
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.seek_bar, 1);
        viewIds.put(R.id.progress_text, 2);
    }
}
