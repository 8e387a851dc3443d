/*
 * Adds MigrationViewModel to two class-keyed map multibindings. BindsModule maps its class key to
 * the injected instance, typed as ViewModel, and KeyModule maps the same key to the constant true.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MigrationViewModel_HiltModules {
  private MigrationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MigrationViewModel.class)
    public abstract ViewModel binds(MigrationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MigrationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
