/*
 * Dagger members injector for PeopleContentFragment. injectMembers rejects null, runs the
 * ContentFragment injector first so inherited fields are filled, then sets contentService from its
 * provider, asked once per injection. create is a static factory for the same constructor; the
 * asserts check arguments only when assertions are enabled.
 */
package com.belriro.app.ui.fragment.productpage.content;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.StationsManager;

public final class PeopleContentFragmentInjector implements MembersInjector<PeopleContentFragment> {
  private final MembersInjector<ContentFragment> parentInjector;
  private final Provider<StationsManager> contentServiceProvider;

  public PeopleContentFragmentInjector(MembersInjector<ContentFragment> parentInjector, Provider<StationsManager> contentServiceProvider) {  
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert contentServiceProvider != null;
    this.contentServiceProvider = contentServiceProvider;
  }

  @Override
  public void injectMembers(PeopleContentFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.contentService = contentServiceProvider.get();
  }

  public static MembersInjector<PeopleContentFragment> create(MembersInjector<ContentFragment> parentInjector, Provider<StationsManager> contentServiceProvider) {  
      return new PeopleContentFragmentInjector(parentInjector, contentServiceProvider);
  }
}
