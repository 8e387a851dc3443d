/*
 * Fills the five injected fields of a MainActivity by direct assignment, using the same pattern as
 * the application injector. create stores the providers, and injectMembers resolves each one with
 * get() in declaration order. Each resolved value goes to a static setter, which writes the
 * matching MainActivity field.
 */
package network.columba.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.util.CrashReportManager;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<InterfaceRepository> interfaceRepositoryProvider;

  private final Provider<CrashReportManager> crashReportManagerProvider;

  /**
   * Holds the RnsTransportAdmin provider under the name transportAdmin. The setter and the
   * MainActivity field share that name, so a rename must change all three.
   */
  private final Provider<RnsTransportAdmin> transportAdminProvider;

  /**
   * What get() returns is decided by the component's binding; MainActivityVisibility_Factory
   * itself builds a new object on each get().
   */
  private final Provider<MainActivityVisibility> mainActivityVisibilityProvider;

  private MainActivity_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<MainActivityVisibility> mainActivityVisibilityProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.interfaceRepositoryProvider = interfaceRepositoryProvider;
    this.crashReportManagerProvider = crashReportManagerProvider;
    this.transportAdminProvider = transportAdminProvider;
    this.mainActivityVisibilityProvider = mainActivityVisibilityProvider;
  }

  /**
   * If a get() throws, the fields assigned before it stay set. For example, a failure in
   * crashReportManagerProvider leaves settingsRepository and interfaceRepository filled and the
   * last two unset. A null instance causes NullPointerException in the first setter.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectInterfaceRepository(instance, interfaceRepositoryProvider.get());
    injectCrashReportManager(instance, crashReportManagerProvider.get());
    injectTransportAdmin(instance, transportAdminProvider.get());
    injectMainActivityVisibility(instance, mainActivityVisibilityProvider.get());
  }

  /**
   * Returns a new injector on each call. The five Provider types are all distinct, so misordered
   * arguments fail to compile.
   */
  public static MembersInjector<MainActivity> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InterfaceRepository> interfaceRepositoryProvider,
      Provider<CrashReportManager> crashReportManagerProvider,
      Provider<RnsTransportAdmin> transportAdminProvider,
      Provider<MainActivityVisibility> mainActivityVisibilityProvider) {
    return new MainActivity_MembersInjector(settingsRepositoryProvider, interfaceRepositoryProvider, crashReportManagerProvider, transportAdminProvider, mainActivityVisibilityProvider);
  }

  /**
   * Setters store their argument with no null check and can be called alone to set one field.
   */
  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectInterfaceRepository(MainActivity instance,
      InterfaceRepository interfaceRepository) {
    instance.interfaceRepository = interfaceRepository;
  }

  public static void injectCrashReportManager(MainActivity instance,
      CrashReportManager crashReportManager) {
    instance.crashReportManager = crashReportManager;
  }

  public static void injectTransportAdmin(MainActivity instance, RnsTransportAdmin transportAdmin) {
    instance.transportAdmin = transportAdmin;
  }

  public static void injectMainActivityVisibility(MainActivity instance,
      MainActivityVisibility mainActivityVisibility) {
    instance.mainActivityVisibility = mainActivityVisibility;
  }
}
