/*
 * Dagger members injector for AddToPlaylistDialogFragment. It runs the supertype injector and then
 * takes bus and presenter from their providers. The static create method builds it, and the
 * constructor asserts that every dependency is non-null.
 */
package com.belriro.app.ui;

import android.support.v4.app.DialogFragment;
import com.belriro.app.network.managers.PlaylistsManager;
import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills AddToPlaylistDialogFragment's fields after the DialogFragment fields.
 */
public final class AddToPlaylistDialogFragmentMembersInjector implements MembersInjector<AddToPlaylistDialogFragment> {
  private final MembersInjector<DialogFragment> supertypeInjector;

  private final Provider<Bus> busProvider;

  private final Provider<PlaylistsManager> presenterProvider;

  public AddToPlaylistDialogFragmentMembersInjector(MembersInjector<DialogFragment> supertypeInjector, Provider<Bus> busProvider, Provider<PlaylistsManager> presenterProvider) {
    // These asserts check only when assertions are enabled on the VM. Otherwise a null provider is
    // stored and fails later at get().
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AddToPlaylistDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are set first, so anything the supertype injector wrote to the same fields would
    // be replaced by the lines below.
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
    // presenter is typed PlaylistsManager. get() is called on every injection, so whether
    // instances are shared depends on the provider's binding.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<AddToPlaylistDialogFragment> create(MembersInjector<DialogFragment> supertypeInjector, Provider<Bus> busProvider, Provider<PlaylistsManager> presenterProvider) {
    return new AddToPlaylistDialogFragmentMembersInjector(supertypeInjector, busProvider, presenterProvider);
  }
}
