/*
 * Obtains the CallHistoryDao from the single PersistenceModule instance, using a Context that is
 * fetched from the provider on each get call rather than at create time.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.dao.CallHistoryDao;

public final class PersistenceModule_ProvideCallHistoryDaoFactory implements Factory<CallHistoryDao> {
  private final Provider<Context> contextProvider;

  private PersistenceModule_ProvideCallHistoryDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallHistoryDao get() {
    return provideCallHistoryDao(contextProvider.get());
  }

  public static PersistenceModule_ProvideCallHistoryDaoFactory create(
      Provider<Context> contextProvider) {
    return new PersistenceModule_ProvideCallHistoryDaoFactory(contextProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
   * callers never receive a null DAO. The Context passed in is forwarded unchanged.
   */
  public static CallHistoryDao provideCallHistoryDao(Context context) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.provideCallHistoryDao(context));
  }
}
