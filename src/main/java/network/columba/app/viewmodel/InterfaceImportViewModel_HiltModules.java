/*
 * Registers InterfaceImportViewModel with Dagger under one lazy class key in two maps. The binding
 * map gets the view model itself, and the key map gets true for the same class.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InterfaceImportViewModel_HiltModules {
  /**
   * Private, because the outer class only groups the modules.
   */
  private InterfaceImportViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InterfaceImportViewModel.class)
    public abstract ViewModel binds(InterfaceImportViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InterfaceImportViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
