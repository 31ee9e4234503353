/*
 * Displays the alive or dead status that MainActivity sends in the isAlive extra. bindPage copies
 * that extra into the StatusSource view model, defaulting to false when it is absent. Pressing
 * back always closes the page with result 34.
 */
package com.caltara.vpn.view;

import androidx.lifecycle.ViewModelLazy;

import base.PageModel;

import com.caltara.vpn.R;

import app.ui.page.ContentBaseBinding;

import factory.StatusFactoryProducer;
import factory.StatusStoreProducer;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import viewmodel.StatusSource;

public final class StatusActivity extends PageModel {
  private final Lazy viewModel;
  
  static {
    new Companion(null);
  }
  
  public StatusActivity() {
    // The StatusSource instance is obtained through this activity's store and factory producers on
    // the first getViewModel call.
    this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(StatusSource.class), new StatusStoreProducer(this), new StatusFactoryProducer(this));
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_status;
  }
  
  @Override
  public void bindPage() {
    ((ContentBaseBinding)getBinding()).setLifecycleOwner(this);
    ((ContentBaseBinding)getBinding()).setPageModel(this);
    ((ContentBaseBinding)getBinding()).setStatusSource(getViewModel());
    getViewModel().getAlive().setValue(getIntent().getBooleanExtra("isAlive", false));
  }
  
  public StatusSource getViewModel() {
    return (StatusSource)this.viewModel.getValue();
  }
  
  @Override
  public void onBackPressed() {
    // 34 tells MainActivity to refresh its state
    setResult(34);
    // setResult runs before finish, so onPageResult in MainActivity receives 34 instead of the
    // default canceled code.
    finish();
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
