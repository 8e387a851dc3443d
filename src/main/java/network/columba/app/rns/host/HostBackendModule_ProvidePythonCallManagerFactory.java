/*
 * Supplies the PythonCallManager by passing seven dependencies to
 * HostBackendModule.INSTANCE.providePythonCallManager(): a Context, the ChaquopyRnsBackend, the
 * PythonNetworkTransport, a CallLifecycleRecorder, the CallCoordinator, a ServiceSettingsAccessor
 * and a CallsFromContactsGate. get() resolves the seven Providers, and the static method delegates
 * to the module and rejects a null result. The transport is itself produced from the
 * ChaquopyRnsBackend, and the CallCoordinator is also handed to that backend. Both the backend and
 * the coordinator are therefore reached by more than one path in a single get().
 */
package network.columba.app.rns.host;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import network.columba.app.rns.api.call.CallLifecycleRecorder;
import network.columba.app.rns.backend.py.ChaquopyRnsBackend;
import network.columba.app.rns.host.persistence.CallsFromContactsGate;
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor;

import tech.solvivio.lxst.core.CallCoordinator;

public final class HostBackendModule_ProvidePythonCallManagerFactory implements Factory<PythonCallManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ChaquopyRnsBackend> backendProvider;

  private final Provider<PythonNetworkTransport> transportProvider;

  private final Provider<CallLifecycleRecorder> callLifecycleRecorderProvider;

  private final Provider<CallCoordinator> callCoordinatorProvider;

  private final Provider<ServiceSettingsAccessor> settingsAccessorProvider;

  private final Provider<CallsFromContactsGate> contactsGateProvider;

  /**
   * Private constructor, reachable only through create(). Every Provider is stored unresolved, so
   * nothing in the call stack is built when this factory is created.
   */
  private HostBackendModule_ProvidePythonCallManagerFactory(Provider<Context> contextProvider,
      Provider<ChaquopyRnsBackend> backendProvider,
      Provider<PythonNetworkTransport> transportProvider,
      Provider<CallLifecycleRecorder> callLifecycleRecorderProvider,
      Provider<CallCoordinator> callCoordinatorProvider,
      Provider<ServiceSettingsAccessor> settingsAccessorProvider,
      Provider<CallsFromContactsGate> contactsGateProvider) {
    this.contextProvider = contextProvider;
    this.backendProvider = backendProvider;
    this.transportProvider = transportProvider;
    this.callLifecycleRecorderProvider = callLifecycleRecorderProvider;
    this.callCoordinatorProvider = callCoordinatorProvider;
    this.settingsAccessorProvider = settingsAccessorProvider;
    this.contactsGateProvider = contactsGateProvider;
  }

  @Override
  public PythonCallManager get() {
    // Java evaluates arguments left to right, so the Context resolves first, then the backend,
    // then the transport, and the contacts gate last. If one Provider throws, the later ones are
    // never resolved and no manager is produced.
    return providePythonCallManager(contextProvider.get(), backendProvider.get(), transportProvider.get(), callLifecycleRecorderProvider.get(), callCoordinatorProvider.get(), settingsAccessorProvider.get(), contactsGateProvider.get());
  }

  public static HostBackendModule_ProvidePythonCallManagerFactory create(
      Provider<Context> contextProvider, Provider<ChaquopyRnsBackend> backendProvider,
      Provider<PythonNetworkTransport> transportProvider,
      Provider<CallLifecycleRecorder> callLifecycleRecorderProvider,
      Provider<CallCoordinator> callCoordinatorProvider,
      Provider<ServiceSettingsAccessor> settingsAccessorProvider,
      Provider<CallsFromContactsGate> contactsGateProvider) {
    // Each create() call allocates a new factory. Unlike the CallCoordinator factory, this one
    // holds per-graph Providers and cannot be a shared singleton.
    return new HostBackendModule_ProvidePythonCallManagerFactory(contextProvider, backendProvider, transportProvider, callLifecycleRecorderProvider, callCoordinatorProvider, settingsAccessorProvider, contactsGateProvider);
  }

  /**
   * Callers that already hold all seven objects can use this directly. The parameters must stay in
   * the order the module method declares.
   */
  public static PythonCallManager providePythonCallManager(Context context,
      ChaquopyRnsBackend backend, PythonNetworkTransport transport,
      CallLifecycleRecorder callLifecycleRecorder, CallCoordinator callCoordinator,
      ServiceSettingsAccessor settingsAccessor, CallsFromContactsGate contactsGate) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers such as provideLocalRnsBackend never see a null manager.
    return Preconditions.checkNotNullFromProvides(HostBackendModule.INSTANCE.providePythonCallManager(context, backend, transport, callLifecycleRecorder, callCoordinator, settingsAccessor, contactsGate));
  }
}
