package app.ui.page;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the waiting indicator binding. It exposes no views or variables.
 */
public abstract class BaseWaitingBinding extends ViewDataBinding {

    protected BaseWaitingBinding(Object componentObject, View rootView, int localFieldCount, ImageView imageView) {
        super(componentObject, rootView, localFieldCount);
    }

    /** No variable is set by its binding id here; the bindings' own setters are used. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }


}
