package app.ui.page;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import base.PageModel;

public abstract class PageTitleBinding extends ViewDataBinding {

    protected PageModel pageModel;
    protected String title;
    public final ImageView icon;

    protected PageTitleBinding(Object componentObject, View rootView, int localFieldCount, ImageView icon) {
        super(componentObject, rootView, localFieldCount);
        this.icon = icon;
    }

    public abstract void setPageModel(PageModel pageModel);

    public abstract void setTitle(String title);

    /** No variable is set by its binding id here; the bindings' own setters are used. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

}
