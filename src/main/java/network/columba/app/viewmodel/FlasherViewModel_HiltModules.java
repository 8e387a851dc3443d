/*
 * Registers FlasherViewModel under one lazy class key in two Dagger maps. BindsModule maps it to
 * the instance as a ViewModel, and KeyModule maps it to a Boolean.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FlasherViewModel_HiltModules {
  private FlasherViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FlasherViewModel.class)
    public abstract ViewModel binds(FlasherViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FlasherViewModel.class)
    public static boolean provide() {
      // Constant true; the map entry's key is what matters here.
      return true;
    }
  }
}
