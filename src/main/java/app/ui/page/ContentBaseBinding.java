/*
 * Gives page bindings that show an icon and a status their shared fields. The title binding and
 * field count go to BasePageBinding, the icon is kept here, and each subclass decides how a new
 * StatusSource is stored and rebound.
 */
package app.ui.page;

import android.view.View;
import android.widget.ImageView;

import viewmodel.StatusSource;

/**
 * Base for a page binding with an included title bar, an icon and a status source.
 */
public abstract class ContentBaseBinding extends BasePageBinding {

    public final ImageView icon;
    protected StatusSource statusSource;

    protected ContentBaseBinding(Object componentObject, View rootView, int localFieldCount, ImageView icon, PageTitleBinding binding) {
        super(componentObject, rootView, localFieldCount, binding);
        this.icon = icon;
    }

    public abstract void setStatusSource(StatusSource statusSource);

}
