/*
 * Connects the main page's views to MainViewModel and MainActivity. Two LiveData local fields, the
 * shown state and the selected server, report changes through onFieldChange, which sets one dirty
 * bit for each. Setting either variable or invalidating sets the other bits. executeBindings takes
 * and clears the bits under the lock, then redoes only the parts whose bits are set: the state
 * views, the server views or the click listeners.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.caltara.vpn.view.MainActivity;

import dolphin.ui.StateViewsKt;

import servers.DolphinServer;

import status.DolphinState;

import viewmodel.MainViewModel;

/**
 * Binds the main page: the state animation and the connect button's look and word follow the shown
 * state, the flag and name follow the selected server, and the page model takes the clicks.
 */
public class MainBinding extends ViewDataBinding {

    public final DrawerLayout drawerLayout;
    private final TextView menuButton;
    private final LottieAnimationView stateAnimation;
    private final TextView connectButton;
    private final ImageView serverIcon;
    private final TextView serverName;
    private final TextView privacyEntry;
    private final TextView closeEntry;
    protected MainActivity pageModel;
    protected MainViewModel viewModel;
    // 0b00001 the shown state changed, 0b00010 the server changed, 0b00100 a new page model,
    // 0b01000 a new view model, 0b10000 everything
    private long dirtyFlags;

    public MainBinding(DataBindingComponent bindingComponent, View rootView) {
        // With no id table, the eight views come from the binding tags in the layout, with slot 0
        // as the root.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 8, null, null));
    }

    private MainBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Local field 0 is the shown state's LiveData, 1 the server's.
        super(bindingComponent, rootView, 2);
        drawerLayout = (DrawerLayout) bindings[0];
        menuButton = (TextView) bindings[1];
        stateAnimation = (LottieAnimationView) bindings[2];
        connectButton = (TextView) bindings[3];
        serverIcon = (ImageView) bindings[4];
        serverName = (TextView) bindings[5];
        privacyEntry = (TextView) bindings[6];
        closeEntry = (TextView) bindings[7];
        // Clears every view's tag, the root's included, before setRootTag marks the root with this
        // binding.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        setRootTag(rootView);
        invalidateAll();
    }

    public void setPageModel(MainActivity pageModel) {
        this.pageModel = pageModel;
        synchronized (this) {
            // A new page model redraws nothing: 0b00100 only falls in the listener mask 0b10100.
            dirtyFlags |= 0b00100;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // A new view model re-reads both LiveData, because 0b01000 falls in 0b11001 and
            // 0b11010 but not in 0b10100.
            dirtyFlags |= 0b01000;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Variables are set only through the typed setters; the generic path refuses every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes, which carry field id 0, mark anything. The local field then
        // picks the bit.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Field 0 is the state, so a new state value sets 0b00001 and only the state block
            // runs.
            dirtyFlags |= localFieldId == 0 ? 0b00001 : 0b00010;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Both models are copied once, so the whole pass works on one pair even if a setter runs
        // meanwhile.
        MainActivity pageModel = this.pageModel;
        MainViewModel viewModel = this.viewModel;

        if ((dirty & 0b11001L) != 0) {
            LiveData<DolphinState> stateData = viewModel != null ? viewModel.getMutableState() : null;
            // Registered before its value is read, so later changes reach onFieldChange.
            updateLiveDataRegistration(0, stateData);
            DolphinState state = stateData != null ? stateData.getValue() : null;
            // Without a state value, the animation and the button keep what they last showed.
            if (state != null) {
                StateViewsKt.setStateAnimation(stateAnimation, state);
                StateViewsKt.setStateBackground(connectButton, state);
                StateViewsKt.setStateText(connectButton, state);
            }
        }
        if ((dirty & 0b11010L) != 0) {
            LiveData<DolphinServer> serverData = viewModel != null ? viewModel.getServerData() : null;
            // Moving the registration to the current LiveData drops the old model's, so only this
            // model's server changes reach onFieldChange.
            updateLiveDataRegistration(1, serverData);
            DolphinServer server = serverData != null ? serverData.getValue() : null;
            if (server != null) {
                StateViewsKt.setImageByName(serverIcon, server.getIconName());
                TextViewBindingAdapter.setText(serverName, server.getName());
            }
        }
        if ((dirty & 0b10100L) != 0 && pageModel != null) {
            // Each lambda captures this pass's page model, and a later new model replaces them
            // all.
            menuButton.setOnClickListener(view -> pageModel.openDrawer());
            connectButton.setOnClickListener(view -> pageModel.restartVpn());
            serverIcon.setOnClickListener(view -> pageModel.openLocations());
            serverName.setOnClickListener(view -> pageModel.openLocations());
            privacyEntry.setOnClickListener(view -> pageModel.openText());
            closeEntry.setOnClickListener(view -> pageModel.closeDrawer());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no included bindings, so only this binding's own bits count.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0b10000 lies in all three masks, so the first pass after this redoes every part.
            dirtyFlags = 0b10000;
        }
        super.requestRebind();
    }
}
