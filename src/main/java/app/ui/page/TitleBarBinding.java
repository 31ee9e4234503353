/*
 * Binds a page's title bar: a text that shows the title, and an icon that calls onBackPressed on
 * the bound page model when clicked. Each setter stores its value, marks a dirty bit and requests
 * a rebind. executeBindings takes and clears the bits under the lock. It attaches the click
 * listener only on full invalidation and sets the text when the title or everything changed.
 */
package app.ui.page;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import base.PageModel;
import callback.BackClickHandler;
import callback.BackClickListener;

public class TitleBarBinding extends PageTitleBinding implements BackClickHandler {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private final ConstraintLayout rootLayout;
    private final TextView titleText;
    private final View.OnClickListener backClickListener;
    private long dirtyFlags;

    public TitleBarBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIds));
    }

    private TitleBarBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (ImageView) bindings[1]);
        dirtyFlags = -1L;
        icon.setTag(null);
        rootLayout = ((ConstraintLayout) bindings[0]);
        rootLayout.setTag(null);
        titleText = ((TextView) bindings[2]);
        titleText.setTag(null);
        setRootTag(rootView);
        // The listener is created once, with this object as handler and callback id 1, and is
        // attached to the icon in executeBindings.
        backClickListener = new BackClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        return false;
    }

    @Override
    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
        synchronized (this) {
            // No view reads the page model, so marking it only schedules a pass. The model itself
            // is read later, at click time.
            dirtyFlags |= 0b0010;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 0b0001;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    // The back icon closes the hosting page, if one is bound
    @Override
    public final void onBackClick(int callbackId, View view) {
        // PageModel is used here as a ComponentActivity; with no model set, the click does
        // nothing.
        ComponentActivity activity = pageModel;
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        String title = this.title;
        // Bit 2 is set only by invalidateAll, so the listener is attached whenever everything is
        // invalidated, including the first pass.
        if ((dirty & 0b0100L) != 0) {
            this.icon.setOnClickListener(this.backClickListener);
        }
        // Bit 0 is a new title and bit 2 is full invalidation.
        if ((dirty & 0b0101L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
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
            dirtyFlags = 0b0100;
        }
        super.requestRebind();
    }

    static  {
        includedLayouts = null;
        viewIds = null;
    }
}
