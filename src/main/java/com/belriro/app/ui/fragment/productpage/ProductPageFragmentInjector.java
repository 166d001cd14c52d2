/*
 * Fills the injected fields of a ProductPageFragment. The BusFragment injector runs first on the
 * same instance, then contentLoader is set from its provider, and the static create method only
 * wraps the constructor.
 */
package com.belriro.app.ui.fragment.productpage;

import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProductPageFragmentInjector implements MembersInjector<ProductPageFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<ContentsManager> contentLoaderProvider;

  public ProductPageFragmentInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<ContentsManager> contentLoaderProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contentLoaderProvider != null;
    this.contentLoaderProvider = contentLoaderProvider;
  }

  @Override
  public void injectMembers(ProductPageFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }    membersInjector.injectMembers(instance);
    // Each injection calls get() again, so the provider decides whether fragments share one
    // ContentsManager. A null instance is rejected before any field is touched.
    instance.contentLoader = contentLoaderProvider.get();
  }

  public static MembersInjector<ProductPageFragment> create(
      MembersInjector<BusFragment> membersInjector,
      Provider<ContentsManager> contentLoaderProvider) {    return new ProductPageFragmentInjector(
        membersInjector, contentLoaderProvider);
  }
}
