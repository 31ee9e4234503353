/*
 * Abstract base for the binding of a list row that shows an icon and a text for one DolphinServer
 * item. It holds the two views and the bound item, and leaves storing the item and refreshing the
 * views to a concrete subclass.
 */
package app.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import servers.DolphinServer;

public abstract class BaseTimeItemBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView tvTime;
    protected DolphinServer itemModel;

    protected BaseTimeItemBinding(Object componentObject, View rootView, int localFieldCount, ImageView imageView, TextView textView, TextView textView1) {
        super(componentObject, rootView, localFieldCount);
        this.icon = imageView;
        this.tvTime = textView;
    }

    public abstract void setItemModel(DolphinServer itemModel);

    /** No variable is set by its binding id here; the bindings' own setters are used. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

}
