/*
 * Supplies a new ServerAdapter built from DolphinRepository.getServers() on each invoke; the
 * shared INSTANCE serves as a lazy initializer.
 */
package com.caltara.vpn.view;

import server.ServerAdapter;

import dolphin.ui.DolphinRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterProvider extends Lambda<ServerAdapter> implements Function0<ServerAdapter> {
  public static final AdapterProvider INSTANCE = new AdapterProvider();
  
  AdapterProvider() {
    super(0);
  }
  
  @Override
  public final ServerAdapter invoke() {
    return new ServerAdapter(DolphinRepository.getServers());
  }
}
