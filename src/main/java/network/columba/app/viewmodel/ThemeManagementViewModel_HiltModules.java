/*
 * Registers ThemeManagementViewModel under its class key twice. BindsModule adds it into the
 * ViewModel map, and KeyModule adds the value true under the same key.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ThemeManagementViewModel_HiltModules {
  private ThemeManagementViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * The constructor is private and binds is abstract, so this module is never instantiated.
     */
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ThemeManagementViewModel.class)
    public abstract ViewModel binds(ThemeManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ThemeManagementViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
