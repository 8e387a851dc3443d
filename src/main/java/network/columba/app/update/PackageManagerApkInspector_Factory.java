/*
 * Supplies PackageManagerApkInspector objects to Dagger: get takes a Context from the stored
 * provider and passes it to newInstance, which constructs a new inspector on every call.
 */
package network.columba.app.update;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PackageManagerApkInspector_Factory implements Factory<PackageManagerApkInspector> {
  private final Provider<Context> contextProvider;

  private PackageManagerApkInspector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManagerApkInspector get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only stores the provider; the Context is not requested until get runs.
   */
  public static PackageManagerApkInspector_Factory create(Provider<Context> contextProvider) {
    return new PackageManagerApkInspector_Factory(contextProvider);
  }

  public static PackageManagerApkInspector newInstance(Context context) {
    return new PackageManagerApkInspector(context);
  }
}
