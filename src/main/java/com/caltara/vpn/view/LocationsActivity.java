package com.caltara.vpn.view;

import a6.l_2;
import a6.o_2;

import androidx.lifecycle.ViewModelLazy;

import base.PageModel;

import com.caltara.vpn.R;

import databinding.LocationsBinding;

import factory.LocationsFactoryProducer;
import factory.LocationsStoreProducer;

import n5.e_2;
import n5.f_2;
import n5.t_2;

import server.Server;
import server.ServerAdapter;

import viewmodel.LocationsViewModel;

/**
 * Server picker page. Selecting any server sets result 17 and closes the page, so MainActivity
 * receives the outcome through its activityLauncher.
 */
public final class LocationsActivity extends PageModel {
  private final e_2 adapter;
  
  static {
    new Companion(null);
  }
  
  public LocationsActivity() {
    LocationsFactoryProducer locationsFactoryProducer = new LocationsFactoryProducer(this);
    new ViewModelLazy(o_2.b(LocationsViewModel.class), new LocationsStoreProducer(this), locationsFactoryProducer);
    adapter = f_2.a(AdapterProvider.INSTANCE);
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
    final class ServerSelectedListener extends l_2 implements z5.l_2 {
      ServerSelectedListener() {
        super(1);
      }
      
      /**
       * The server argument is not read here. MainActivity takes the choice from ServerRepository
       * instead.
       */
      public final void onServerSelected(Server server) {
        // 17 tells MainActivity that a new location was picked
        LocationsActivity.this.setResult(17);
        // setResult has to run before finish, or MainActivity gets the default cancelled code and
        // ignores the pick.
        LocationsActivity.this.finish();
      }
      
      @Override
      public Object k(Object o) {
        onServerSelected((Server)o);
        return t_2.a;
      }
    }
    getAdapter().setOnServerSelected(new ServerSelectedListener());
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(a6.g_2 marker) {
      this();
    }
  }
}
