/*
 * Registers InterfaceManagementViewModel with Dagger under a lazy class key. BindsModule adds the
 * view model to a ViewModel map, and KeyModule adds true to a Boolean map, both keyed by the same
 * class.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InterfaceManagementViewModel_HiltModules {
  /**
   * Private, because the outer class only groups the modules.
   */
  private InterfaceManagementViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InterfaceManagementViewModel.class)
    public abstract ViewModel binds(InterfaceManagementViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InterfaceManagementViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
