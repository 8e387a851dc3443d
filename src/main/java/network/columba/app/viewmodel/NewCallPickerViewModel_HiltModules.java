/*
 * Adds NewCallPickerViewModel to two class-keyed map multibindings. BindsModule maps its class key
 * to the injected instance, typed as ViewModel, and KeyModule maps the same key to the constant
 * true.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewCallPickerViewModel_HiltModules {
  private NewCallPickerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewCallPickerViewModel.class)
    public abstract ViewModel binds(NewCallPickerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewCallPickerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
