/*
 * Binds the locations page. Its only variable is the page model, which is passed down to the
 * included title binding along with the page's fixed title. executeBindings sets the title's
 * variables first and then runs the title binding in the same pass. Invalidation, pending checks
 * and the lifecycle owner all reach the title binding as well, so the two behave as one.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.BasePageBinding;
import app.ui.page.PageTitleBinding;

import base.PageModel;

import com.caltara.vpn.R;

/**
 * Binds the location page: the server list, found by id, and an included title bar.
 */
public class LocationsBinding extends BasePageBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    public final RecyclerView locationList;
    private long dirtyFlags;

    public LocationsBinding(DataBindingComponent bindingComponent, View rootView) {
        // The root at index 0, the included title layout at 1 and the list at 2.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIds));
    }

    private LocationsBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0, (PageTitleBinding) bindings[1]);
        ((View) bindings[0]).setTag(null);
        locationList = (RecyclerView) bindings[2];
        // Registers the title binding as contained, so its own rebind requests run through this
        // binding.
        setContainedBinding(titleBinding);
        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included title binding has the same owner as this one.
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        // There are no observed fields, so nothing can be marked dirty here.
        return false;
    }

    @Override
    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
        synchronized (this) {
            // Bit 0b0001 re-sends only the page model. In the next pass, 0b0010 & 0b0001 is 0, so
            // the title is left alone, while 0b0011 & 0b0001 passes the model on.
            dirtyFlags |= 0b0001;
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
        // The title string is fixed, so only a full invalidate (0b0010) sets it.
        if ((dirty & 0b0010L) != 0) {
            this.titleBinding.setTitle(this.getRoot().getResources().getString(R.string.page_locations));
        }
        if ((dirty & 0b0011L) != 0) {
            this.titleBinding.setPageModel(this.pageModel);
        }
        // This runs after both setters, so the title binds the new values in this pass rather than
        // in a later frame.
        executeBindingsOn(this.titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending title work counts too, since it would run in this binding's pass.
        return titleBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0b0010;
        }
        titleBinding.invalidateAll();
        super.requestRebind();
    }

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        // The include sits in the root, index 0, and fills slot 1 with the layout_page_title
        // binding.
        includedLayouts.setIncludes(0, new String[] {"layout_page_title"}, new int[] {1},
                new int[] {R.layout.layout_page_title});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.location_list, 2);
    }
}
