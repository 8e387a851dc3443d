/*
 * Registers DiscoveredInterfacesViewModel under one lazy class key in two Dagger maps. BindsModule
 * maps the key to the instance as a ViewModel, and KeyModule maps it to a Boolean. A separate
 * ProvideFactory class calls this KeyModule.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DiscoveredInterfacesViewModel_HiltModules {
  private DiscoveredInterfacesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DiscoveredInterfacesViewModel.class)
    public abstract ViewModel binds(DiscoveredInterfacesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DiscoveredInterfacesViewModel.class)
    public static boolean provide() {
      // Always true; the entry exists for its key, not its value.
      return true;
    }
  }
}
