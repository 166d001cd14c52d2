/*
 * Fills the injected members of SettingsPiDateBirthFragment. injectMembers first runs the
 * BusFragment injector for the inherited members, then assigns a SettingsManager taken from the
 * provider to birthDatePresenter. create is a static factory that calls the same constructor.
 */
package com.belriro.app.ui.fragment.settings;

import dagger.MembersInjector;

import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class SettingsPiDateBirthFragment_MembersInjector implements MembersInjector<SettingsPiDateBirthFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<SettingsManager> presenterProvider;

  public SettingsPiDateBirthFragment_MembersInjector(MembersInjector<BusFragment> supertypeInjector, Provider<SettingsManager> presenterProvider) {
    // These asserts only run when assertions are enabled; otherwise null arguments are stored as
    // given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SettingsPiDateBirthFragment instance) {
    // A null target throws at once, before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection; whether that returns a shared instance depends on how
    // the provider is bound.
    instance.birthDatePresenter = presenterProvider.get();
  }

  public static MembersInjector<SettingsPiDateBirthFragment> create(MembersInjector<BusFragment> supertypeInjector, Provider<SettingsManager> presenterProvider) {
    return new SettingsPiDateBirthFragment_MembersInjector(supertypeInjector, presenterProvider);
  }
}
