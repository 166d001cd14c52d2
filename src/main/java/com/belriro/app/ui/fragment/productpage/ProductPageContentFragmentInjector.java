/*
 * Fills the injected fields of a ProductPageContentFragment in two steps. The injector for
 * ProductPageFragment runs first on the same instance, then contentLoader2 is set from its
 * provider. The static create method only wraps the constructor, and both collaborators are kept
 * for every later injection.
 */
package com.belriro.app.ui.fragment.productpage;

import com.belriro.app.network.managers.ContentsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProductPageContentFragmentInjector implements MembersInjector<ProductPageContentFragment> {
  private final MembersInjector<ProductPageFragment> membersInjector;
  private final Provider<ContentsManager> contentLoader2Provider;

  public ProductPageContentFragmentInjector(
      MembersInjector<ProductPageFragment> membersInjector,
      Provider<ContentsManager> contentLoader2Provider) {  
    // These asserts check only when assertions are enabled; otherwise a null argument is stored
    // and fails at the first injection.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contentLoader2Provider != null;
    this.contentLoader2Provider = contentLoader2Provider;
  }

  @Override
  public void injectMembers(ProductPageContentFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }    membersInjector.injectMembers(instance);
    instance.contentLoader2 = contentLoader2Provider.get();
  }

  public static MembersInjector<ProductPageContentFragment> create(
      MembersInjector<ProductPageFragment> membersInjector,
      Provider<ContentsManager> contentLoader2Provider) {    return new ProductPageContentFragmentInjector(
        membersInjector, contentLoader2Provider);
  }
}
