/*
 * Shows the server list and reports a pick back to the caller. The adapter is built lazily from
 * the repository's server list the first time it is needed. bindPage binds that adapter to the
 * list view and attaches a selection listener. Picking any server sets result code 17 and closes
 * the page, and the chosen server is not put into the result.
 */
package com.caltara.vpn.view;

import androidx.lifecycle.ViewModelLazy;

import base.PageModel;

import com.caltara.vpn.R;

import databinding.LocationsBinding;

import factory.LocationsFactoryProducer;
import factory.LocationsStoreProducer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import server.ServerAdapter;

import servers.DolphinServer;

import viewmodel.LocationsViewModel;

public final class LocationsActivity extends PageModel {
  /**
   * Holds the ServerAdapter produced by AdapterProvider and is read only through getAdapter, which
   * casts the untyped Lazy value.
   */
  private final Lazy adapter;
  
  static {
    new Companion(null);
  }
  
  public LocationsActivity() {
    new ViewModelLazy(Reflection.getOrCreateKotlinClass(LocationsViewModel.class), new LocationsStoreProducer(this), new LocationsFactoryProducer(this));
    // The server list is read on the first getAdapter call, not while the activity is being
    // constructed.
    adapter = LazyKt.lazy(AdapterProvider.INSTANCE);
  }
  
  private final ServerAdapter getAdapter() {
    return (ServerAdapter)adapter.getValue();
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_locations;
  }
  
  @Override
  public void bindPage() {
    ((LocationsBinding)getBinding()).setLifecycleOwner(this);
    ((LocationsBinding)getBinding()).setPageModel(this);
    ((LocationsBinding)getBinding()).locationList.setAdapter(getAdapter());
    // The adapter calls this with the chosen server, but the server argument is ignored; only the
    // result code reaches the caller.
    final class ServerSelectedListener extends Lambda<Unit> implements Function1<DolphinServer, Unit> {
      ServerSelectedListener() {
        super(1);
      }
      
      public final void onServerSelected(DolphinServer server) {
        // 17 tells MainActivity that a new location was picked
        LocationsActivity.this.setResult(17);
        LocationsActivity.this.finish();
      }
      
      @Override
      public Unit invoke(DolphinServer server) {
        onServerSelected(server);
        return Unit.INSTANCE;
      }
    }
    getAdapter().setOnServerSelected(new ServerSelectedListener());
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
