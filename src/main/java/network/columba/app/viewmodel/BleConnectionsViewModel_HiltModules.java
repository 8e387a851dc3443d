/*
 * Registers BleConnectionsViewModel in two Dagger map multibindings, both keyed lazily by the
 * class name. BindsModule maps the key to the instance as a ViewModel. KeyModule maps the same key
 * to true.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BleConnectionsViewModel_HiltModules {
  private BleConnectionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BleConnectionsViewModel.class)
    public abstract ViewModel binds(BleConnectionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BleConnectionsViewModel.class)
    public static boolean provide() {
      // The value is a constant, so this entry contributes only its key.
      return true;
    }
  }
}
