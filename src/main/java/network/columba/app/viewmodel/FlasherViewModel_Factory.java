/*
 * Builds a FlasherViewModel from a Context provider. get reads the provider on each call and
 * passes the Context to newInstance, which calls the constructor. create is the only way to make
 * the factory, since its constructor is private.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FlasherViewModel_Factory implements Factory<FlasherViewModel> {
  private final Provider<Context> contextProvider;

  private FlasherViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FlasherViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static FlasherViewModel_Factory create(Provider<Context> contextProvider) {
    return new FlasherViewModel_Factory(contextProvider);
  }

  public static FlasherViewModel newInstance(Context context) {
    return new FlasherViewModel(context);
  }
}
