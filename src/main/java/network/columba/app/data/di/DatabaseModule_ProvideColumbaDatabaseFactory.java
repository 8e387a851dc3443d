/*
 * A Dagger factory for the ColumbaDatabase. get() takes a Context from its provider and passes it
 * to DatabaseModule.provideColumbaDatabase, throwing if that returns null.
 */
package network.columba.app.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.data.db.ColumbaDatabase;

public final class DatabaseModule_ProvideColumbaDatabaseFactory implements Factory<ColumbaDatabase> {
  private final Provider<Context> contextProvider;

  private DatabaseModule_ProvideColumbaDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ColumbaDatabase get() {
    // The Context is resolved on each get() call, not at construction, so creating the factory
    // opens nothing.
    return provideColumbaDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideColumbaDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideColumbaDatabaseFactory(contextProvider);
  }

  public static ColumbaDatabase provideColumbaDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideColumbaDatabase(context));
  }
}
