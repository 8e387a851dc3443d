/*
 * Obtains the CallHistoryDeletionDao from the single PersistenceModule instance. The Context is
 * fetched from its provider each time get runs, and create only stores that provider.
 */
package network.columba.app.rns.host.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.dao.CallHistoryDeletionDao;

public final class PersistenceModule_ProvideCallHistoryDeletionDaoFactory implements Factory<CallHistoryDeletionDao> {
  private final Provider<Context> contextProvider;

  private PersistenceModule_ProvideCallHistoryDeletionDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallHistoryDeletionDao get() {
    return provideCallHistoryDeletionDao(contextProvider.get());
  }

  public static PersistenceModule_ProvideCallHistoryDeletionDaoFactory create(
      Provider<Context> contextProvider) {
    return new PersistenceModule_ProvideCallHistoryDeletionDaoFactory(contextProvider);
  }

  /**
   * Static entry for callers that already have a Context. A null result from the module method
   * becomes a NullPointerException here instead of reaching the caller.
   */
  public static CallHistoryDeletionDao provideCallHistoryDeletionDao(Context context) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.provideCallHistoryDeletionDao(context));
  }
}
