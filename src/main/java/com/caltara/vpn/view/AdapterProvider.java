package com.caltara.vpn.view;

import a6.l_2;

import server.ServerAdapter;

import util.ServerRepository;

import z5.a_2;

final class AdapterProvider extends l_2 implements a_2 {
  public static final AdapterProvider INSTANCE = new AdapterProvider();
  
  AdapterProvider() {
    super(0);
  }
  
  @Override
  public final ServerAdapter b() {
    // Each call builds a new adapter over the server list as it is at that moment.
    return new ServerAdapter(ServerRepository.getServers());
  }
}
