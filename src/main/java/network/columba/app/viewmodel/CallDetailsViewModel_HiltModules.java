/*
 * Registers CallDetailsViewModel in two Dagger map multibindings keyed lazily by its class name.
 * BindsModule maps the key to the instance as a ViewModel, and KeyModule maps the same key to
 * true.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CallDetailsViewModel_HiltModules {
  private CallDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CallDetailsViewModel.class)
    public abstract ViewModel binds(CallDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CallDetailsViewModel.class)
    public static boolean provide() {
      // The value is a constant, so this entry contributes only its key.
      return true;
    }
  }
}
