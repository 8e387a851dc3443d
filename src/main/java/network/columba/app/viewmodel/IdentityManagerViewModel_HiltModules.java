/*
 * Registers IdentityManagerViewModel under one lazy class key in two Dagger maps. BindsModule maps
 * the key to the instance typed as ViewModel, and KeyModule maps it to a Boolean value.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IdentityManagerViewModel_HiltModules {
  private IdentityManagerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IdentityManagerViewModel.class)
    public abstract ViewModel binds(IdentityManagerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IdentityManagerViewModel.class)
    public static boolean provide() {
      // Always returns true; only the key gives this entry meaning.
      return true;
    }
  }
}
