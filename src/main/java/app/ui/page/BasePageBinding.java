package app.ui.page;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import base.PageModel;

/**
 * Base for page bindings that hold an included title bar binding, fixed at construction.
 */
public abstract class BasePageBinding extends ViewDataBinding {

    public final PageTitleBinding titleBinding;
    protected PageModel pageModel;

    protected BasePageBinding(Object componentObject, View rootView, int localFieldCount, PageTitleBinding binding) {
        super(componentObject, rootView, localFieldCount);
        this.titleBinding = binding;
    }

    public abstract void setPageModel(PageModel pageModel);

    /** No variable is set by its binding id here; the bindings' own setters are used. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

}
