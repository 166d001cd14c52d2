/*
 * Dagger members injector for ProductContentFragment. It runs the ContentFragment injector on the
 * instance first, then sets contentLoader from the provider. create() is the static factory for
 * it.
 */
package com.belriro.app.ui.fragment.productpage.content;

import com.belriro.app.network.managers.ContentsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProductContentFragmentInjector implements MembersInjector<ProductContentFragment> {
  private final MembersInjector<ContentFragment> parentMembersInjector;
  private final Provider<ContentsManager> loaderProvider;

  public ProductContentFragmentInjector(
      MembersInjector<ContentFragment> parentMembersInjector,
      Provider<ContentsManager> loaderProvider) {
    // These asserts only run when assertions are enabled, so a null argument can otherwise pass
    // through silently.
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert loaderProvider != null;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public void injectMembers(ProductContentFragment instance) {
    if (instance == null) {
      // A null instance is rejected before any injection happens.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent runs first so that base-class members are in place before this class's field is
    // set.
    parentMembersInjector.injectMembers(instance);
    instance.contentLoader = loaderProvider.get();
  }

  public static MembersInjector<ProductContentFragment> create(
      MembersInjector<ContentFragment> parentMembersInjector,
      Provider<ContentsManager> loaderProvider) {
    return new ProductContentFragmentInjector(parentMembersInjector, loaderProvider);
  }
}
