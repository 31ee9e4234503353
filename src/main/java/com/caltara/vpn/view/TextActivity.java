/*
 * Shows the activity_text layout with itself bound as page model; MainActivity.openText opens it
 * after closing the drawer.
 */
package com.caltara.vpn.view;

import androidx.lifecycle.ViewModelLazy;

import base.PageModel;

import com.caltara.vpn.R;

import app.ui.page.BasePageBinding;

import factory.TextFactoryProducer;
import factory.TextStoreProducer;

import kotlin.jvm.internal.Reflection;

import viewmodel.TextViewModel;

public final class TextActivity extends PageModel {
  public TextActivity() {
    new ViewModelLazy(Reflection.getOrCreateKotlinClass(TextViewModel.class), new TextStoreProducer(this), new TextFactoryProducer(this));
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_text;
  }
  
  /**
   * Only the lifecycle owner and page model are bound; no view model is set on the binding.
   */
  @Override
  public void bindPage() {
    ((BasePageBinding)getBinding()).setLifecycleOwner(this);
    ((BasePageBinding)getBinding()).setPageModel(this);
  }
}
