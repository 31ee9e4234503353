/*
 * Binds one list row to a server item. The row shows an icon chosen by the item's icon name, the
 * item's name as text, and a background that is blue when the item is selected and white
 * otherwise. setItemModel stores the item, marks it dirty and requests a rebind. executeBindings
 * takes and clears the flags under the lock and refreshes all three views together.
 */
package app.ui.page;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.caltara.vpn.R;

import servers.DolphinServer;
import dolphin.ui.StateViewsKt;

public class TimeItemBinding extends BaseTimeItemBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;
    private final LinearLayout timetext;
    private long dirtyFlags;

    public TimeItemBinding(DataBindingComponent bindingComponent, View rootView) {
        // The array has four slots: the root layout, the icon, a text view, and, through viewIds,
        // the view with id tv_time in slot 3.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 4, includedLayouts, viewIds));
    }

    private TimeItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // There are no observed local fields, so onFieldChange never has one to handle.
        super(bindingComponent, rootView, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        dirtyFlags = -1L;
        icon.setTag(null);
        timetext = ((LinearLayout) bindings[0]);
        timetext.setTag(null);

        tvTime.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int bindingId, Object binding, int bindingField) {
        return false;
    }

    @Override
    public void setItemModel(DolphinServer itemModel) {
        this.itemModel = itemModel;
        synchronized (this) {
            dirtyFlags |= 0b0001;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        DolphinServer itemModel = this.itemModel;

        String modelStatName = null;
        String tvTimeText = null;
        boolean itemModelShowingTime = false;
        int timetextJavaLangIntR = 0;

        // Bit 0 is a new item and bit 1 is full invalidation; either one refreshes every view of
        // the row.
        if ((dirty & 0b0011L) != 0) {

            // With a null item, the icon name and text stay null and the row counts as unselected,
            // so it gets the white background.
            if (itemModel != null) {
                modelStatName = itemModel.getIconName();
                itemModelShowingTime = itemModel.isSelected();
                tvTimeText = itemModel.getName();
            }
            if ((dirty & 0b0011) != 0) {
                if (itemModelShowingTime) {
                    dirty |= 0b1000L;
                } else {
                    dirty |= 0b0100L;
                }
            }

            // Selected items get the blue background, others white
            timetextJavaLangIntR = getColorFromResource(timetext, itemModelShowingTime ? R.color.blue_bg : R.color.white);
        }
        if ((dirty & 0b0011L) != 0) {
            StateViewsKt.setImageByName(icon, modelStatName);
            // The resolved colour int is wrapped as a drawable to serve as the background.
            ViewBindingAdapter.setBackground(this.timetext, Converters.convertColorToDrawable(timetextJavaLangIntR));
            TextViewBindingAdapter.setText(this.tvTime, tvTimeText);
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
            // Replaces the constructor's all-ones value with bit 1, which the refresh mask covers,
            // so the row is bound once with whatever item is set.
            dirtyFlags = 0b0010;
        }
        super.requestRebind();
    }



    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tv_time, 3);
    }
}
