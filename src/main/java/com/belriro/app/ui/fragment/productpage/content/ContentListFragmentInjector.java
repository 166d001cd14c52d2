/*
 * Dagger members injector for ContentListFragment. injectMembers rejects null, runs the
 * ContentFragment injector first so inherited fields are filled, then sets albumService from its
 * provider, which is asked once per injection. create is a static factory for the same
 * constructor; the asserts check the arguments only when assertions are enabled.
 */
package com.belriro.app.ui.fragment.productpage.content;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.ContentsManager;

public final class ContentListFragmentInjector implements MembersInjector<ContentListFragment> {
  private final MembersInjector<ContentFragment> parentInjector;
  private final Provider<ContentsManager> albumServiceProvider;

  public ContentListFragmentInjector(MembersInjector<ContentFragment> parentInjector, Provider<ContentsManager> albumServiceProvider) {  
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert albumServiceProvider != null;
    this.albumServiceProvider = albumServiceProvider;
  }

  @Override
  public void injectMembers(ContentListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.albumService = albumServiceProvider.get();
  }

  public static MembersInjector<ContentListFragment> create(MembersInjector<ContentFragment> parentInjector, Provider<ContentsManager> albumServiceProvider) {  
      return new ContentListFragmentInjector(parentInjector, albumServiceProvider);
  }
}
