/*
 * Builds PyxisUpdaterViewModel from a single Android Context, held as a Provider. Each get
 * resolves the context and passes it to newInstance, which calls the constructor, so every call
 * returns a new view model.
 */
package network.columba.app.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PyxisUpdaterViewModel_Factory implements Factory<PyxisUpdaterViewModel> {
  private final Provider<Context> contextProvider;

  private PyxisUpdaterViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PyxisUpdaterViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static PyxisUpdaterViewModel_Factory create(Provider<Context> contextProvider) {
    return new PyxisUpdaterViewModel_Factory(contextProvider);
  }

  public static PyxisUpdaterViewModel newInstance(Context context) {
    return new PyxisUpdaterViewModel(context);
  }
}
