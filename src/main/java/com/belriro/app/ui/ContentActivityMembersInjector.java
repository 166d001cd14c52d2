/*
 * Dagger members injector for ContentActivity. It runs the AppCompatActivity injector, then sets
 * bus from its provider. ContentActivity.onCreate calls bus.register right after its component
 * inject call, so bus must be filled by that injection.
 */
package com.belriro.app.ui;

import android.support.v7.app.AppCompatActivity;
import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ContentActivity's Bus after the fields of its supertypes.
 */
public final class ContentActivityMembersInjector implements MembersInjector<ContentActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;

  private final Provider<Bus> busProvider;

  public ContentActivityMembersInjector(MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ContentActivity instance) {
    // A null target fails fast with NullPointerException, before the supertype injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  /**
   * Static factory that adds nothing beyond the constructor.
   */
  public static MembersInjector<ContentActivity> create(MembersInjector<AppCompatActivity> supertypeInjector, Provider<Bus> busProvider) {
    return new ContentActivityMembersInjector(supertypeInjector, busProvider);
  }
}
