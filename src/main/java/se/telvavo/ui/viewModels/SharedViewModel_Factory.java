/*
 * Creates SharedViewModel objects for Dagger by pairing a held Repository provider with the static
 * newInstance constructor.
 */
package se.telvavo.ui.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.telvavo.model.Repository;

public final class SharedViewModel_Factory implements Factory<SharedViewModel> {
  private final Provider<Repository> repoProvider;

  public SharedViewModel_Factory(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SharedViewModel get() {
    // Each call queries the provider again and builds a new view model, so nothing is cached here.
    return newInstance(repoProvider.get());
  }

  public static SharedViewModel_Factory create(Provider<Repository> repoProvider) {
    return new SharedViewModel_Factory(repoProvider);
  }

  public static SharedViewModel newInstance(Repository repo) {
    return new SharedViewModel(repo);
  }
}
