/*
 * Binds a status page: a text and an icon show whether the status source's alive LiveData holds
 * true, and an included title bar gets the page model and a fixed title. Each setter stores its
 * value, sets a dirty bit and requests a rebind. executeBindings then takes and clears the bits
 * under the lock and updates only the views whose inputs changed. Changes of the observed LiveData
 * come back through onFieldChange, set a bit and trigger the same pass, which ends by running the
 * title bar's own bindings.
 */
package app.ui.page;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.caltara.vpn.R;

import base.PageModel;
import dolphin.ui.StateViewsKt;
import viewmodel.StatusSource;

public class PageStatusBinding extends ContentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private final ConstraintLayout rootLayout;
    private final TextView statusText;
    // One bit per bound value; a set bit means that binding must be refreshed
    private long dirtyFlags;

    public PageStatusBinding(DataBindingComponent bindingComponent, View rootView) {
        // The mapped array has four slots: the root layout, the icon, the status text, and the
        // included title binding in slot 3.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 4, includedLayouts, viewIds));
    }

    private PageStatusBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // There are two observed local fields: slot 0 is the title binding and slot 1 is the alive
        // LiveData.
        super(bindingComponent, rootView, 2, (ImageView) bindings[1], (PageTitleBinding) bindings[3]);
        dirtyFlags = -1L;
        rootLayout = ((ConstraintLayout) bindings[0]);
        rootLayout.setTag(null);
        statusText = ((TextView) bindings[2]);
        statusText.setTag(null);
        icon.setTag(null);
        setContainedBinding(titleBinding);
        setRootTag(rootView);
        // This replaces the all-ones start value with only the full-invalidation bit, so the first
        // pass both sets the title and reads the status.
        invalidateAll();
    }

    private boolean onChangeTitleBinding(PageTitleBinding binding, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                dirtyFlags |= 0b0001;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStatusData(LiveData liveData, int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                dirtyFlags |= 0b0010;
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
            case 1:
                return onChangeStatusData((LiveData) binding, bindingField);
        }
        return false;
    }

    @Override
    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
        synchronized (this) {
            dirtyFlags |= 0b0100;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setStatusSource(StatusSource statusSource) {
        this.statusSource = statusSource;
        synchronized (this) {
            dirtyFlags |= 0b1000;
        }
        notifyPropertyChanged(4);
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
        StatusSource statusSource = this.statusSource;
        String statusTextJavaLangStringTxtStatusAliveStatusTextJavaLangStringTxtStatusDied = null;
        LiveData liveData = null;
        boolean liveStatusAlive = false;
        Boolean statusValue = null;

        // Bits 1, 3 and 4 cover a LiveData change, a new status source and full invalidation, and
        // each of these needs the value read again.
        if ((dirty & 0b011010L) != 0) {

            if (statusSource != null) {
                liveData = statusSource.getAlive();
            }
            // Registering here makes each later change of the LiveData call onChangeStatusData and
            // schedule another pass. Passing null drops the previous registration for slot 1.
            updateLiveDataRegistration(1, liveData);

            statusValue = liveData != null ? (Boolean) liveData.getValue() : null;
            // A null source, a null LiveData or a null value unboxes to false, so the page then
            // shows the died text. For example, a value of true picks txt_status_alive and the
            // alive image.
            liveStatusAlive = safeUnbox(statusValue);
            if ((dirty & 0b011010L) != 0) {
                if (liveStatusAlive) {
                    dirty |= 0b1000000L;
                } else {
                    dirty |= 0b0100000L;
                }
            }

            statusTextJavaLangStringTxtStatusAliveStatusTextJavaLangStringTxtStatusDied = liveStatusAlive ? statusText.getResources().getString(R.string.txt_status_alive) : statusText.getResources().getString(R.string.txt_status_died);
        }
        if ((dirty & 0b011010L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, statusTextJavaLangStringTxtStatusAliveStatusTextJavaLangStringTxtStatusDied);
            StateViewsKt.setAliveImage(this.icon, liveStatusAlive);
        }
        // The page model is forwarded when it changes or on full invalidation.
        if ((dirty & 0b010100L) != 0) {
            this.titleBinding.setPageModel(pageModel);
        }
        // The title is a fixed string resource, so only full invalidation sets it.
        if ((dirty & 0b010000L) != 0) {
            this.titleBinding.setTitle(this.getRoot().getResources().getString(R.string.page_status));
        }
        // Runs the title bar's pending bindings now, so it updates in the same pass as this page.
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
            // This is an assignment, not an OR, so any earlier pending bits are replaced by the
            // full-invalidation bit, which every mask in executeBindings includes.
            dirtyFlags = 0b010000;
        }
        titleBinding.invalidateAll();
        super.requestRebind();
    }



    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        String[] titlebinding = {"layout_page_title"};
        int[] layoutPageTitle = {3};
        // Root slot 0 includes layout_page_title, and its binding fills slot 3 of the mapped
        // array.
        includedLayouts.setIncludes(0, titlebinding, layoutPageTitle,
                new int[]{R.layout.layout_page_title});
        viewIds = null;
    }
}
