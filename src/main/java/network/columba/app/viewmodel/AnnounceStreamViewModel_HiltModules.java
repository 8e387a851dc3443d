/*
 * Registers AnnounceStreamViewModel in Dagger maps keyed lazily by its class: BindsModule adds the
 * view model as a ViewModel entry, and KeyModule puts true under the same key in a Boolean map.
 */
package network.columba.app.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnnounceStreamViewModel_HiltModules {
  private AnnounceStreamViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AnnounceStreamViewModel.class)
    public abstract ViewModel binds(AnnounceStreamViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AnnounceStreamViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
