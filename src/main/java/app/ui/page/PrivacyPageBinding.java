/*
 * Binds a privacy page: a text view filled from an HTML raw resource, plus an included title bar
 * that gets a fixed title and the page model. Setting the page model marks a dirty bit and
 * requests a rebind. executeBindings takes and clears the bits under the lock and loads the text
 * and title only on full invalidation. It forwards the model when the model or everything changed,
 * then runs the title bar's bindings.
 */
package app.ui.page;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.caltara.vpn.R;

import base.PageModel;
import dolphin.ui.StateViewsKt;

public class PrivacyPageBinding extends BasePageBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private final ConstraintLayout rootLayout;
    private final TextView privacyText;
    private long dirtyFlags;

    public PrivacyPageBinding(DataBindingComponent bindingComponent, View rootView) {
        // The array has three slots: the root layout, the privacy text, and the title binding from
        // the include in slot 2.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIds));
    }

    private PrivacyPageBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // There is one observed local field, the title binding in slot 0.
        super(bindingComponent, rootView, 1, (PageTitleBinding) bindings[2]);
        dirtyFlags = -1L;
        rootLayout = ((ConstraintLayout) bindings[0]);
        rootLayout.setTag(null);
        privacyText = ((TextView) bindings[1]);
        privacyText.setTag(null);
        setContainedBinding(titleBinding);
        setRootTag(rootView);
        invalidateAll();
    }

    private boolean onChangeTitleBinding(PageTitleBinding binding, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                // Bit 0 records that the included title binding reported a change.
                dirtyFlags |= 0b0001;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        switch (bindingId) {
            case 0:
                return onChangeTitleBinding((PageTitleBinding) binding, bindingField);
        }
        return false;
    }

    @Override
    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
        synchronized (this) {
            dirtyFlags |= 0b0010;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        PageModel pageModel = this.pageModel;

        // Bit 2 is set only by invalidateAll, so the HTML is loaded once per full invalidation and
        // not on each model change.
        if ((dirty & 0b0100L) != 0) {
            StateViewsKt.setHtmlFromResource(this.privacyText, R.raw.privacy);
            this.titleBinding.setTitle(this.getRoot().getResources().getString(R.string.page_privacy));
        }
        // Bit 1 is a new page model and bit 2 is full invalidation.
        if ((dirty & 0b0110L) != 0) {
            this.titleBinding.setPageModel(pageModel);
        }
        // Runs the title bar's pending bindings in this same pass.
        executeBindingsOn(this.titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the constructor's all-ones value so that the first pass runs both blocks of
            // executeBindings.
            dirtyFlags = 0b0100;
        }
        titleBinding.invalidateAll();
        super.requestRebind();
    }



    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        String[] titlebinding = {"layout_page_title"};
        int[] layoutPageTitle = {2};
        includedLayouts.setIncludes(0, titlebinding, layoutPageTitle,
                new int[]{R.layout.layout_page_title});
        viewIds = null;
    }
}
