/*
 * Builds the application's object graph as nested scopes. One singleton scope is created from an
 * application context module. From it come retained-activity, activity, fragment, view, view-model
 * and service scopes, and each scope holds references to the scopes above it. Objects are created
 * on demand by per-scope switching providers, which map an integer id to one construction
 * expression. Singleton and retained-lifecycle providers are wrapped in DoubleCheck, so each
 * builds its object once and then returns that same instance. Entry points inject fields into the
 * application, the main activity and the Reticulum service, while view models are found through
 * class-keyed maps of providers.
 */
package network.columba.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.time.Clock;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import network.columba.app.audio.CallMicrophoneAdmissionCoordinator;
import network.columba.app.audio.MicrophoneAdmissionArbiter;
import network.columba.app.data.crypto.IdentityKeyEncryptor;
import network.columba.app.data.crypto.IdentityKeyMigrator;
import network.columba.app.data.crypto.IdentityKeyProvider;
import network.columba.app.data.database.InterfaceDatabase;
import network.columba.app.data.database.dao.InterfaceDao;
import network.columba.app.data.db.ColumbaDatabase;
import network.columba.app.data.db.dao.AnnounceDao;
import network.columba.app.data.db.dao.BlockedPeerDao;
import network.columba.app.data.db.dao.CallHistoryDao;
import network.columba.app.data.db.dao.CallHistoryDeletionDao;
import network.columba.app.data.db.dao.ContactDao;
import network.columba.app.data.db.dao.ConversationDao;
import network.columba.app.data.db.dao.CustomThemeDao;
import network.columba.app.data.db.dao.DraftDao;
import network.columba.app.data.db.dao.LocalIdentityDao;
import network.columba.app.data.db.dao.MessageDao;
import network.columba.app.data.db.dao.PeerActivityDao;
import network.columba.app.data.db.dao.PeerIconDao;
import network.columba.app.data.db.dao.PeerIdentityDao;
import network.columba.app.data.db.dao.PreferredPropagationNodeDao;
import network.columba.app.data.db.dao.ReceivedLocationDao;
import network.columba.app.data.db.dao.ThreadDao;
import network.columba.app.data.di.DatabaseModule_ProvideAnnounceDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideBlockedPeerDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideColumbaDatabaseFactory;
import network.columba.app.data.di.DatabaseModule_ProvideContactDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideConversationDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideCustomThemeDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideDraftDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideIODispatcherFactory;
import network.columba.app.data.di.DatabaseModule_ProvideLocalIdentityDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideMessageDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvidePeerActivityDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvidePeerIconDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvidePeerIdentityDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvidePreferredPropagationNodeDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideReceivedLocationDaoFactory;
import network.columba.app.data.di.DatabaseModule_ProvideThreadDaoFactory;
import network.columba.app.data.repository.AnnounceRepository;
import network.columba.app.data.repository.BleStatusRepository;
import network.columba.app.data.repository.BlockedPeerRepository;
import network.columba.app.data.repository.CallHistoryRepository;
import network.columba.app.data.repository.ContactRepository;
import network.columba.app.data.repository.ConversationRepository;
import network.columba.app.data.repository.CustomThemeRepository;
import network.columba.app.data.repository.IdentityRepository;
import network.columba.app.data.repository.PeerActivityRepository;
import network.columba.app.data.repository.PreferredPropagationNodeRepository;
import network.columba.app.data.repository.ReceivedLocationRepository;
import network.columba.app.data.storage.AttachmentStorageManager;
import network.columba.app.di.InterfaceDatabaseModule_ProvideApplicationScopeFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideClockFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideDefaultDispatcherFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideInterfaceDaoFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory;
import network.columba.app.di.InterfaceDatabaseModule_ProvideIoDispatcherFactory;
import network.columba.app.di.UpdateConfigModule_ProvideUpdateConfigFactory;
import network.columba.app.migration.MigrationExporter;
import network.columba.app.migration.MigrationImporter;
import network.columba.app.notifications.CallNotificationHelper;
import network.columba.app.notifications.NotificationHelper;
import network.columba.app.repository.InterfaceRepository;
import network.columba.app.repository.SettingsRepository;
import network.columba.app.rns.api.RnsBackend;
import network.columba.app.rns.api.RnsCore;
import network.columba.app.rns.api.RnsLxmf;
import network.columba.app.rns.api.RnsTelemetry;
import network.columba.app.rns.api.RnsTelephony;
import network.columba.app.rns.api.RnsTransportAdmin;
import network.columba.app.rns.api.call.CallLifecycleRecorder;
import network.columba.app.rns.backend.py.ChaquopyRnsBackend;
import network.columba.app.rns.host.HostBackendModule_ProvideCallCoordinatorFactory;
import network.columba.app.rns.host.HostBackendModule_ProvideChaquopyRnsBackendFactory;
import network.columba.app.rns.host.HostBackendModule_ProvideLocalRnsBackendFactory;
import network.columba.app.rns.host.HostBackendModule_ProvidePythonCallManagerFactory;
import network.columba.app.rns.host.HostBackendModule_ProvidePythonNetworkTransportFactory;
import network.columba.app.rns.host.PythonCallManager;
import network.columba.app.rns.host.PythonNetworkTransport;
import network.columba.app.rns.host.ReticulumService;
import network.columba.app.rns.host.ReticulumService_MembersInjector;
import network.columba.app.rns.host.call.ServiceCallLifecycle;
import network.columba.app.rns.host.call.ServiceProcessIdentity;
import network.columba.app.rns.host.di.PersistenceModule_ProvideCallHistoryDaoFactory;
import network.columba.app.rns.host.di.PersistenceModule_ProvideCallHistoryDeletionDaoFactory;
import network.columba.app.rns.host.di.PersistenceModule_ProvideCallLifecycleRecorderFactory;
import network.columba.app.rns.host.di.PersistenceModule_ProvideCallsFromContactsGateFactory;
import network.columba.app.rns.host.di.PersistenceModule_ProvideServiceSettingsAccessorFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideProcessTypeFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsBackendFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsCoreFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsLxmfFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsTelemetryFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsTelephonyFactory;
import network.columba.app.rns.host.di.ProcessAwareBackendModule_ProvideRnsTransportAdminFactory;
import network.columba.app.rns.host.persistence.BackendInitializer;
import network.columba.app.rns.host.persistence.CallsFromContactsGate;
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor;
import network.columba.app.rns.host.process.ProcessType;
import network.columba.app.service.ActiveConversationManager;
import network.columba.app.service.AttachmentStorageService;
import network.columba.app.service.AutoAnnounceManager;
import network.columba.app.service.ConversationLinkManager;
import network.columba.app.service.IdentityResolutionManager;
import network.columba.app.service.IncomingCallPresenter;
import network.columba.app.service.InterfaceConfigManager;
import network.columba.app.service.InterfaceImportManager;
import network.columba.app.service.LocationSharingManager;
import network.columba.app.service.MessageCollector;
import network.columba.app.service.PropagationNodeManager;
import network.columba.app.service.TelemetryCollectorManager;
import network.columba.app.service.UpdateChecker;
import network.columba.app.service.manager.InterfaceTransportObserver;
import network.columba.app.service.manager.RnsTransportRecoveryManager;
import network.columba.app.startup.ConfigApplyFlagManager;
import network.columba.app.startup.ServiceIdentityVerifier;
import network.columba.app.startup.StartupConfigLoader;
import network.columba.app.update.ApkUpdateManager;
import network.columba.app.update.HttpsUpdateHttp;
import network.columba.app.update.PackageManagerApkInspector;
import network.columba.app.update.UpdateConfig;
import network.columba.app.util.CrashReportManager;
import network.columba.app.viewmodel.AnnounceStreamViewModel;
import network.columba.app.viewmodel.AnnounceStreamViewModel_HiltModules;
import network.columba.app.viewmodel.AnnounceStreamViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.AnnounceStreamViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.ApkSharingViewModel;
import network.columba.app.viewmodel.ApkSharingViewModel_HiltModules;
import network.columba.app.viewmodel.ApkSharingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.ApkSharingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.AppUpdateViewModel;
import network.columba.app.viewmodel.AppUpdateViewModel_HiltModules;
import network.columba.app.viewmodel.AppUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.AppUpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.AttachmentViewModel;
import network.columba.app.viewmodel.AttachmentViewModel_HiltModules;
import network.columba.app.viewmodel.AttachmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.AttachmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.BleConnectionsViewModel;
import network.columba.app.viewmodel.BleConnectionsViewModel_HiltModules;
import network.columba.app.viewmodel.BleConnectionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.BleConnectionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.BlockedUsersViewModel;
import network.columba.app.viewmodel.BlockedUsersViewModel_HiltModules;
import network.columba.app.viewmodel.BlockedUsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.BlockedUsersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.CallDetailsViewModel;
import network.columba.app.viewmodel.CallDetailsViewModel_HiltModules;
import network.columba.app.viewmodel.CallDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.CallDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.CallViewModel;
import network.columba.app.viewmodel.CallViewModel_HiltModules;
import network.columba.app.viewmodel.CallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.CallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.ChatsViewModel;
import network.columba.app.viewmodel.ChatsViewModel_HiltModules;
import network.columba.app.viewmodel.ChatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.ChatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.ContactsViewModel;
import network.columba.app.viewmodel.ContactsViewModel_HiltModules;
import network.columba.app.viewmodel.ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.DebugViewModel;
import network.columba.app.viewmodel.DebugViewModel_HiltModules;
import network.columba.app.viewmodel.DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.DebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel;
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel_HiltModules;
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.FlasherViewModel;
import network.columba.app.viewmodel.FlasherViewModel_HiltModules;
import network.columba.app.viewmodel.FlasherViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.FlasherViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.IdentityManagerViewModel;
import network.columba.app.viewmodel.IdentityManagerViewModel_HiltModules;
import network.columba.app.viewmodel.IdentityManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.IdentityManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.IdentityUnlockViewModel;
import network.columba.app.viewmodel.IdentityUnlockViewModel_HiltModules;
import network.columba.app.viewmodel.IdentityUnlockViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.IdentityUnlockViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.InterfaceImportViewModel;
import network.columba.app.viewmodel.InterfaceImportViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.InterfaceImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.InterfaceManagementViewModel;
import network.columba.app.viewmodel.InterfaceManagementViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.InterfaceManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.InterfaceStatsViewModel;
import network.columba.app.viewmodel.InterfaceStatsViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.InterfaceStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.MessageDetailViewModel;
import network.columba.app.viewmodel.MessageDetailViewModel_HiltModules;
import network.columba.app.viewmodel.MessageDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.MessageDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.MessagingViewModel;
import network.columba.app.viewmodel.MessagingViewModel_HiltModules;
import network.columba.app.viewmodel.MessagingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.MessagingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.MigrationViewModel;
import network.columba.app.viewmodel.MigrationViewModel_HiltModules;
import network.columba.app.viewmodel.MigrationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.MigrationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.NewCallPickerViewModel;
import network.columba.app.viewmodel.NewCallPickerViewModel_HiltModules;
import network.columba.app.viewmodel.NewCallPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.NewCallPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.NewCallViewModel;
import network.columba.app.viewmodel.NewCallViewModel_HiltModules;
import network.columba.app.viewmodel.NewCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.NewCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.NotificationSettingsViewModel;
import network.columba.app.viewmodel.NotificationSettingsViewModel_HiltModules;
import network.columba.app.viewmodel.NotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.NotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.OnboardingViewModel;
import network.columba.app.viewmodel.OnboardingViewModel_HiltModules;
import network.columba.app.viewmodel.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.PropagationNodesViewModel;
import network.columba.app.viewmodel.PropagationNodesViewModel_HiltModules;
import network.columba.app.viewmodel.PropagationNodesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.PropagationNodesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.PyxisUpdaterViewModel;
import network.columba.app.viewmodel.PyxisUpdaterViewModel_HiltModules;
import network.columba.app.viewmodel.PyxisUpdaterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.PyxisUpdaterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.RNodeWizardViewModel;
import network.columba.app.viewmodel.RNodeWizardViewModel_HiltModules;
import network.columba.app.viewmodel.RNodeWizardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.RNodeWizardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.SettingsViewModel;
import network.columba.app.viewmodel.SettingsViewModel_HiltModules;
import network.columba.app.viewmodel.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.TcpClientWizardViewModel;
import network.columba.app.viewmodel.TcpClientWizardViewModel_HiltModules;
import network.columba.app.viewmodel.TcpClientWizardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.TcpClientWizardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.ThemeEditorViewModel;
import network.columba.app.viewmodel.ThemeEditorViewModel_HiltModules;
import network.columba.app.viewmodel.ThemeEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.ThemeEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import network.columba.app.viewmodel.ThemeManagementViewModel;
import network.columba.app.viewmodel.ThemeManagementViewModel_HiltModules;
import network.columba.app.viewmodel.ThemeManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import network.columba.app.viewmodel.ThemeManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import tech.solvivio.lxst.core.CallCoordinator;

/**
 * Unchecked and raw-type warnings are suppressed for the whole graph. Providers are stored under
 * their exact types but put into maps as raw Provider, and every switch case casts its result back
 * to T.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerColumbaApplication_HiltComponents_SingletonC {
  // Private, so the only way to start a graph is builder(), which forces the context module check
  // in Builder.build.
  private DaggerColumbaApplication_HiltComponents_SingletonC() {
  }

  public static Builder builder() {
    // Returns a fresh, empty builder on every call; nothing is shared between two builders, so two
    // calls can yield two independent singleton graphs.
    return new Builder();
  }

  // Collects the one input the singleton scope cannot create itself, the ApplicationContextModule
  // that every Context- or Application-taking binding reads.
  public static final class Builder {
    /**
     * Stays null until applicationContextModule is called; build refuses to continue while it is
     * null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull rejects a null argument at once, so the failure points at this call rather
      // than at build. Calling the setter twice simply keeps the last module.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ColumbaApplication_HiltComponents.SingletonC build() {
      // Fails if the module was never supplied. Otherwise it constructs the singleton scope, whose
      // constructor only assigns providers and does not yet create any application object.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Creates one retained-activity scope for each SavedStateHandleHolder it is given. The parent
  // singleton is fixed when the builder is made by retainedComponentBuilder, so it cannot be
  // swapped afterwards.
  private static final class ActivityRetainedCBuilder implements ColumbaApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Required input; it remains null until savedStateHandleHolder is called, and build checks it.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder is rejected here rather than deferred to build.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // The holder is handed to the new scope's constructor, which passes it to initialize. Only
      // the lifecycle provider is set up there; the holder is not kept in a field.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builds an activity scope under a given retained scope. Both parents are captured at
  // construction, and only the Activity itself is supplied afterwards.
  private static final class ActivityCBuilder implements ColumbaApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The one required input, checked in build; its value is passed on to ActivityCImpl's
     * constructor, which keeps only the parent scopes in fields.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null activities are rejected here, so build's requirement check only catches the case
      // where the setter was never called.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each build returns a new ActivityCImpl, so two activities never share activity-scope
      // state, while both still share the same retained and singleton parents.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Builds a fragment scope under an activity scope. It captures the whole parent chain so the
  // fragment can later hand it on to views inside it.
  private static final class FragmentCBuilder implements ColumbaApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Required input; it stays null until fragment is called and is checked in build.
     */
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The new fragment scope receives all three parents. Their order matters because the
      // constructor assigns them positionally to singleton, retained and activity fields.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds the scope for a view that lives inside a fragment. It carries four parents, one more
  // than ViewCBuilder, because the fragment scope sits between the activity and the view.
  private static final class ViewWithFragmentCBuilder implements ColumbaApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Required input, checked in build before the scope is created.
     */
    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The View is passed to the scope's constructor along with the four parents; a new scope is
      // created for each build call.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds the scope for a view attached directly to an activity. It has no fragment parent, which
  // is the only difference from ViewWithFragmentCBuilder.
  private static final class ViewCBuilder implements ColumbaApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Required input; stays null until view is called and is checked in build.
     */
    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // Returns a new ViewCImpl linked to the captured singleton, retained and activity scopes.
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds the per-request view-model scope. It captures the singleton and retained scopes, and
  // the caller must supply both a SavedStateHandle and a ViewModelLifecycle before build.
  private static final class ViewModelCBuilder implements ColumbaApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Required; later read by the view models that take saved state, through ViewModelCImpl's
     * field.
     */
    private SavedStateHandle savedStateHandle;

    /**
     * Required by build; it is passed to the scope's initialize methods but is not stored in any
     * field.
     */
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected here, so build's check only catches a handle that was never set.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ViewModelC build() {
      // The two requirement checks run in this order, so if both inputs are missing the error
      // names SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build creates a fresh ViewModelCImpl with its own set of thirty-two switching
      // providers.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Builds a service scope directly under the singleton scope. It skips the activity chain, so
  // services reach only singleton bindings.
  private static final class ServiceCBuilder implements ColumbaApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Required input; stays null until service is called and is checked in build.
     */
    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ColumbaApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // A new service scope is made per build; the Service instance goes only to the constructor,
      // which keeps the singleton parent.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Scope for a view inside a fragment. It declares no bindings or injection methods of its own,
  // so what it can supply comes from the parent scopes it stores.
  private static final class ViewWithFragmentCImpl extends ColumbaApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Self reference that follows the same pattern as the other scopes, where a scope passes
     * itself down to the builders and providers it creates.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      // Only the parent scopes are kept; the view parameter is not assigned to a field.
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Fragment-level scope. It adds no bindings, delegates view-model factory setup to its activity,
  // and creates builders for views nested in the fragment.
  private static final class FragmentCImpl extends ColumbaApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self reference handed to ViewWithFragmentCBuilder so nested views know which fragment scope
     * they belong to.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // As in the other child scopes, the constructor keeps only the parents; the Fragment
      // argument is not stored.
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's factory setup. A view model requested from a fragment is
      // therefore checked against the same key map and built through a ViewModelCBuilder tied to
      // the same retained scope as the activity's.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Every call returns a new builder carrying this fragment as the nearest parent.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Scope for a view attached to an activity. It holds its three parents and adds no bindings.
  private static final class ViewCImpl extends ColumbaApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self reference, kept in the same form as the other scopes.
     */
    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // The View argument is accepted but only the parents are assigned.
      this.activityCImpl = activityCImpl;


    }
  }

  // Activity-level scope. It injects MainActivity, supplies the view-model key set and factory
  // pieces, and creates builders for fragment and view scopes beneath it.
  private static final class ActivityCImpl extends ColumbaApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed to FragmentCBuilder and ViewCBuilder so children can reach this
     * activity scope.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      // The Activity instance itself is not kept; this scope's bindings come from the singleton
      // and retained parents.
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Public entry point that forwards to the private helper, which does the field-by-field
      // injection.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory-factory on every call. It pairs the set of allowed view-model keys
      // with a fresh ViewModelCBuilder bound to this activity's singleton and retained scopes. No
      // view model is created here; creation happens later, when the factory builds a
      // ViewModelCImpl.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // LazyClassKeyMap lets callers look up entries by Class while the backing map is keyed by
      // the class-name strings held in each LazyMapKey. The backing map is assembled again on
      // every call.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfObjectAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Hands out a new ViewModelCBuilder each time, so every view-model creation gets its own
      // scope with its own SavedStateHandle.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment under this activity gets its own builder and therefore its own fragment
      // scope.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // A new builder per call, carrying this activity scope as the view's nearest parent.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets MainActivity's injected fields from singleton providers. Each get returns the one
     * shared instance and builds it only on first use, so the activity sees the same objects as
     * the rest of the app. For example, if the application was injected first, SettingsRepository
     * is already built and is simply returned here.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectSettingsRepository(instance, singletonCImpl.settingsRepositoryProvider.get());
      MainActivity_MembersInjector.injectInterfaceRepository(instance, singletonCImpl.interfaceRepositoryProvider.get());
      MainActivity_MembersInjector.injectCrashReportManager(instance, singletonCImpl.crashReportManagerProvider.get());
      // The transport admin comes from the process-selected backend. On a fresh graph, this get
      // would first resolve ProcessType and RnsBackend before wrapping the backend.
      MainActivity_MembersInjector.injectTransportAdmin(instance, singletonCImpl.provideRnsTransportAdminProvider.get());
      // MainActivityVisibility is the same cached instance that IncomingCallPresenter receives, so
      // any state the activity records in it is seen by the presenter.
      MainActivity_MembersInjector.injectMainActivityVisibility(instance, singletonCImpl.mainActivityVisibilityProvider.get());
      return instance;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Boolean> keySetMapOfClassOfObjectAndBooleanBuilder() {
      // Lists the thirty-two view-model classes this activity may create. The 32 given to
      // newMapBuilder is an expected-size hint matching the number of put calls. A class named
      // here must also appear in ViewModelCImpl's provider map and in its switch, so adding a view
      // model means updating all three together.
      return MapBuilder.<String, Boolean>newMapBuilder(32).put(AnnounceStreamViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AnnounceStreamViewModel_HiltModules.KeyModule.provide()).put(ApkSharingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ApkSharingViewModel_HiltModules.KeyModule.provide()).put(AppUpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppUpdateViewModel_HiltModules.KeyModule.provide()).put(AttachmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AttachmentViewModel_HiltModules.KeyModule.provide()).put(BleConnectionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BleConnectionsViewModel_HiltModules.KeyModule.provide()).put(BlockedUsersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BlockedUsersViewModel_HiltModules.KeyModule.provide()).put(CallDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CallDetailsViewModel_HiltModules.KeyModule.provide()).put(CallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CallViewModel_HiltModules.KeyModule.provide()).put(ChatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChatsViewModel_HiltModules.KeyModule.provide()).put(ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactsViewModel_HiltModules.KeyModule.provide()).put(DebugViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DebugViewModel_HiltModules.KeyModule.provide()).put(DiscoveredInterfacesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DiscoveredInterfacesViewModel_HiltModules.KeyModule.provide()).put(FlasherViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FlasherViewModel_HiltModules.KeyModule.provide()).put(IdentityManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, IdentityManagerViewModel_HiltModules.KeyModule.provide()).put(IdentityUnlockViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, IdentityUnlockViewModel_HiltModules.KeyModule.provide()).put(InterfaceImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InterfaceImportViewModel_HiltModules.KeyModule.provide()).put(InterfaceManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InterfaceManagementViewModel_HiltModules.KeyModule.provide()).put(InterfaceStatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InterfaceStatsViewModel_HiltModules.KeyModule.provide()).put(MessageDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MessageDetailViewModel_HiltModules.KeyModule.provide()).put(MessagingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MessagingViewModel_HiltModules.KeyModule.provide()).put(MigrationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MigrationViewModel_HiltModules.KeyModule.provide()).put(NewCallPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewCallPickerViewModel_HiltModules.KeyModule.provide()).put(NewCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewCallViewModel_HiltModules.KeyModule.provide()).put(NotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationSettingsViewModel_HiltModules.KeyModule.provide()).put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide()).put(PropagationNodesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PropagationNodesViewModel_HiltModules.KeyModule.provide()).put(PyxisUpdaterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PyxisUpdaterViewModel_HiltModules.KeyModule.provide()).put(RNodeWizardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RNodeWizardViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(TcpClientWizardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TcpClientWizardViewModel_HiltModules.KeyModule.provide()).put(ThemeEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ThemeEditorViewModel_HiltModules.KeyModule.provide()).put(ThemeManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ThemeManagementViewModel_HiltModules.KeyModule.provide()).build();
    }
  }

  // One scope per view-model creation request. It keeps the SavedStateHandle for the view models
  // that need it and sets up one provider per view-model class. None of these providers is cached,
  // so the scope only describes how to build each class.
  private static final class ViewModelCImpl extends ColumbaApplication_HiltComponents.ViewModelC {
    /**
     * Kept because cases 6, 8, 17, 19 and 30 of the switching provider read it back from this
     * scope and pass it to their view models.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Passed into every switching provider so the provider can read savedStateHandle from this
     * scope when get runs.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each provider field below is assigned once by initialize or initialize2 and is read when the
     * view-model provider map is assembled.
     */
    private Provider<AnnounceStreamViewModel> announceStreamViewModelProvider;

    private Provider<ApkSharingViewModel> apkSharingViewModelProvider;

    private Provider<AppUpdateViewModel> appUpdateViewModelProvider;

    private Provider<AttachmentViewModel> attachmentViewModelProvider;

    private Provider<BleConnectionsViewModel> bleConnectionsViewModelProvider;

    private Provider<BlockedUsersViewModel> blockedUsersViewModelProvider;

    private Provider<CallDetailsViewModel> callDetailsViewModelProvider;

    private Provider<CallViewModel> callViewModelProvider;

    private Provider<ChatsViewModel> chatsViewModelProvider;

    private Provider<ContactsViewModel> contactsViewModelProvider;

    private Provider<DebugViewModel> debugViewModelProvider;

    private Provider<DiscoveredInterfacesViewModel> discoveredInterfacesViewModelProvider;

    private Provider<FlasherViewModel> flasherViewModelProvider;

    private Provider<IdentityManagerViewModel> identityManagerViewModelProvider;

    private Provider<IdentityUnlockViewModel> identityUnlockViewModelProvider;

    private Provider<InterfaceImportViewModel> interfaceImportViewModelProvider;

    private Provider<InterfaceManagementViewModel> interfaceManagementViewModelProvider;

    private Provider<InterfaceStatsViewModel> interfaceStatsViewModelProvider;

    private Provider<MessageDetailViewModel> messageDetailViewModelProvider;

    private Provider<MessagingViewModel> messagingViewModelProvider;

    private Provider<MigrationViewModel> migrationViewModelProvider;

    private Provider<NewCallPickerViewModel> newCallPickerViewModelProvider;

    private Provider<NewCallViewModel> newCallViewModelProvider;

    private Provider<NotificationSettingsViewModel> notificationSettingsViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<PropagationNodesViewModel> propagationNodesViewModelProvider;

    private Provider<PyxisUpdaterViewModel> pyxisUpdaterViewModelProvider;

    private Provider<RNodeWizardViewModel> rNodeWizardViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<TcpClientWizardViewModel> tcpClientWizardViewModelProvider;

    private Provider<ThemeEditorViewModel> themeEditorViewModelProvider;

    /**
     * The last of thirty-two provider fields; its id, 31, is the highest case in the switch.
     */
    private Provider<ThemeManagementViewModel> themeManagementViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Provider setup is split across two methods. Neither calls get, so their order does not
      // matter and no view model exists when the constructor returns.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The last argument is the switch id, and here the ids 0 to 31 follow the alphabetical order
      // of the view-model classes. Each id must match its case in SwitchingProvider.get: for
      // example, id 7 reaches case 7, which constructs CallViewModel from contacts, announces,
      // telephony and the microphone admission coordinator.
      this.announceStreamViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.apkSharingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.appUpdateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.attachmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.bleConnectionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.blockedUsersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.callDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.callViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.chatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.contactsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.debugViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.discoveredInterfacesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.flasherViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.identityManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.identityUnlockViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.interfaceImportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.interfaceManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.interfaceStatsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.messageDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.messagingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.migrationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.newCallPickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.newCallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.notificationSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      // Id 24, OnboardingViewModel, ends the first half; initialize2 continues from id 25.
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 25 to 31 cover the remaining view models in the same alphabetical order.
      this.propagationNodesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.pyxisUpdaterViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.rNodeWizardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.tcpClientWizardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.themeEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.themeManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Like the key map, the provider map is rebuilt on each call and wrapped so Class lookups
      // resolve through the class-name keys.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty, because every view model here is built only from bindings and the SavedStateHandle,
      // and none takes caller-supplied assisted arguments.
      return Collections.<Class<?>, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    private Map<String, javax.inject.Provider<ViewModel>> hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder(
        ) {
      // Keyed by each view model's Binds LazyMapKey name. Each typed provider is cast to raw
      // Provider to fit the Provider<ViewModel> value type. The cast is unchecked, but each switch
      // case returns the class its key names, so a lookup by class yields that class.
      return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(32).put(AnnounceStreamViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) announceStreamViewModelProvider)).put(ApkSharingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) apkSharingViewModelProvider)).put(AppUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) appUpdateViewModelProvider)).put(AttachmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) attachmentViewModelProvider)).put(BleConnectionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) bleConnectionsViewModelProvider)).put(BlockedUsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) blockedUsersViewModelProvider)).put(CallDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) callDetailsViewModelProvider)).put(CallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) callViewModelProvider)).put(ChatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) chatsViewModelProvider)).put(ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) contactsViewModelProvider)).put(DebugViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) debugViewModelProvider)).put(DiscoveredInterfacesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) discoveredInterfacesViewModelProvider)).put(FlasherViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) flasherViewModelProvider)).put(IdentityManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) identityManagerViewModelProvider)).put(IdentityUnlockViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) identityUnlockViewModelProvider)).put(InterfaceImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) interfaceImportViewModelProvider)).put(InterfaceManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) interfaceManagementViewModelProvider)).put(InterfaceStatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) interfaceStatsViewModelProvider)).put(MessageDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) messageDetailViewModelProvider)).put(MessagingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) messagingViewModelProvider)).put(MigrationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) migrationViewModelProvider)).put(NewCallPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newCallPickerViewModelProvider)).put(NewCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newCallViewModelProvider)).put(NotificationSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) notificationSettingsViewModelProvider)).put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) onboardingViewModelProvider)).put(PropagationNodesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) propagationNodesViewModelProvider)).put(PyxisUpdaterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pyxisUpdaterViewModelProvider)).put(RNodeWizardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) rNodeWizardViewModelProvider)).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)).put(TcpClientWizardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) tcpClientWizardViewModelProvider)).put(ThemeEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) themeEditorViewModelProvider)).put(ThemeManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) themeManagementViewModelProvider)).build();
    }

    /**
     * Turns an integer id into one constructor call, so a single class serves all thirty-two view
     * models. It reads singleton bindings through singletonCImpl at get time, not when the
     * provider is made.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Selects the switch case; it is fixed at construction and never changes.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // No caching happens here: each call constructs a new view model. Its dependencies come
        // from singleton providers and are the shared, once-built instances.
        switch (id) {
          case 0: // network.columba.app.viewmodel.AnnounceStreamViewModel 
          // Takes seven singletons. Of these, RnsCore, announce, contacts, blocked peers and
          // identity resolution are also used by ChatsViewModel, so both screens work against the
          // same objects.
          return (T) new AnnounceStreamViewModel(singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.blockedPeerRepositoryProvider.get(), singletonCImpl.identityResolutionManagerProvider.get());

          case 1: // network.columba.app.viewmodel.ApkSharingViewModel 
          // Receives the Application rather than a plain Context; provideApplication reads it from
          // the context module on every construction.
          return (T) new ApkSharingViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 2: // network.columba.app.viewmodel.AppUpdateViewModel 
          // The update manager is a singleton built from UpdateConfig, the HTTPS client and the
          // APK inspector, so on first use this case pulls in all three.
          return (T) new AppUpdateViewModel(singletonCImpl.apkUpdateManagerProvider.get());

          case 3: // network.columba.app.viewmodel.AttachmentViewModel 
          // The attachment storage service it receives is shared with other callers of
          // attachmentStorageServiceProvider and is built from Context and ConversationRepository.
          return (T) new AttachmentViewModel(singletonCImpl.attachmentStorageServiceProvider.get());

          case 4: // network.columba.app.viewmodel.BleConnectionsViewModel 
          // Only dependency is the cached BLE status repository, which itself wraps the transport
          // admin.
          return (T) new BleConnectionsViewModel(singletonCImpl.bleStatusRepositoryProvider.get());

          case 5: // network.columba.app.viewmodel.BlockedUsersViewModel 
          return (T) new BlockedUsersViewModel(singletonCImpl.blockedPeerRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get());

          case 6: // network.columba.app.viewmodel.CallDetailsViewModel 
          // The SavedStateHandle comes first, giving this view model the saved state of its own
          // scope, followed by call history, announces, blocked peers, core and telephony.
          return (T) new CallDetailsViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.callHistoryRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.blockedPeerRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get());

          case 7: // network.columba.app.viewmodel.CallViewModel 
          // Receives the microphone admission coordinator, which wraps the same
          // MicrophoneAdmissionArbiter instance that MessagingViewModel gets directly.
          return (T) new CallViewModel(singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.callMicrophoneAdmissionCoordinatorProvider.get());

          case 8: // network.columba.app.viewmodel.ChatsViewModel 
          // Twelve arguments, ending with the SavedStateHandle. Every other argument is a
          // singleton, so two ChatsViewModel instances differ only in their saved state.
          return (T) new ChatsViewModel(singletonCImpl.conversationRepositoryProvider.get(), singletonCImpl.callHistoryRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.blockedPeerRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.receivedLocationRepositoryProvider.get(), singletonCImpl.identityResolutionManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 9: // network.columba.app.viewmodel.ContactsViewModel 
          // All four arguments are singletons shared with the chats and messaging screens.
          return (T) new ContactsViewModel(singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.receivedLocationRepositoryProvider.get(), singletonCImpl.identityResolutionManagerProvider.get());

          case 10: // network.columba.app.viewmodel.DebugViewModel 
          // The last argument comes directly from InterfaceDatabaseModule's io dispatcher factory.
          // It is not the cached provideIODispatcherProvider from DatabaseModule, and it is
          // obtained afresh on each construction.
          return (T) new DebugViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), InterfaceDatabaseModule_ProvideIoDispatcherFactory.provideIoDispatcher());

          case 11: // network.columba.app.viewmodel.DiscoveredInterfacesViewModel 
          // Receives both the transport admin and the whole RnsBackend, together with settings,
          // interfaces and the interface config manager.
          return (T) new DiscoveredInterfacesViewModel(singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideRnsBackendProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 12: // network.columba.app.viewmodel.FlasherViewModel 
          // Depends only on the Context, so building it resolves no other binding.
          return (T) new FlasherViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // network.columba.app.viewmodel.IdentityManagerViewModel 
          // Gets the identity key provider directly, alongside the identity repository that
          // already holds the same provider instance.
          return (T) new IdentityManagerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.identityKeyProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 14: // network.columba.app.viewmodel.IdentityUnlockViewModel 
          // Context, identity, settings and RnsCore; all but the Context are cached singletons.
          return (T) new IdentityUnlockViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get());

          case 15: // network.columba.app.viewmodel.InterfaceImportViewModel 
          // The import manager it receives is built from interfaces, backend, transport admin,
          // observer and InterfaceConfigManager, so the first creation of this view model can pull
          // in much of the graph.
          return (T) new InterfaceImportViewModel(singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.interfaceImportManagerProvider.get());

          case 16: // network.columba.app.viewmodel.InterfaceManagementViewModel 
          // Receives the InterfaceTransportObserver singleton, which InterfaceConfigManager and
          // the recovery manager also hold.
          return (T) new InterfaceManagementViewModel(singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), singletonCImpl.bleStatusRepositoryProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get(), singletonCImpl.provideRnsBackendProvider.get());

          case 17: // network.columba.app.viewmodel.InterfaceStatsViewModel 
          // The SavedStateHandle comes first, and the Context is obtained from the module last.
          return (T) new InterfaceStatsViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // network.columba.app.viewmodel.MessageDetailViewModel 
          // A single dependency: the shared ConversationRepository.
          return (T) new MessageDetailViewModel(singletonCImpl.conversationRepositoryProvider.get());

          case 19: // network.columba.app.viewmodel.MessagingViewModel 
          // Twenty arguments, the most of any view model here, ending with the SavedStateHandle.
          // ActiveConversationManager is the same singleton that NotificationHelper holds, so
          // changes made through this view model are seen wherever notifications are built.
          return (T) new MessagingViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.conversationRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.activeConversationManagerProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.locationSharingManagerProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.conversationLinkManagerProvider.get(), singletonCImpl.receivedLocationRepositoryProvider.get(), singletonCImpl.blockedPeerRepositoryProvider.get(), singletonCImpl.identityResolutionManagerProvider.get(), singletonCImpl.notificationHelperProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.microphoneAdmissionArbiterProvider.get(), viewModelCImpl.savedStateHandle);

          case 20: // network.columba.app.viewmodel.MigrationViewModel 
          // Exporter and importer are both singletons, and each receives ColumbaDatabase and
          // InterfaceDatabase.
          return (T) new MigrationViewModel(singletonCImpl.migrationExporterProvider.get(), singletonCImpl.migrationImporterProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 21: // network.columba.app.viewmodel.NewCallPickerViewModel 
          // Built only from CallHistoryRepository, which reads the call-history DAO obtained
          // through PersistenceModule.
          return (T) new NewCallPickerViewModel(singletonCImpl.callHistoryRepositoryProvider.get());

          case 22: // network.columba.app.viewmodel.NewCallViewModel 
          // Announces and RnsCore, both cached.
          return (T) new NewCallViewModel(singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get());

          case 23: // network.columba.app.viewmodel.NotificationSettingsViewModel 
          // Settings plus the notification helper, which itself depends on settings and on
          // ActiveConversationManager.
          return (T) new NotificationSettingsViewModel(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.notificationHelperProvider.get());

          case 24: // network.columba.app.viewmodel.OnboardingViewModel 
          // Six singletons, including the crash report manager that MainActivity and the
          // application also receive.
          return (T) new OnboardingViewModel(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), singletonCImpl.crashReportManagerProvider.get(), singletonCImpl.notificationHelperProvider.get());

          case 25: // network.columba.app.viewmodel.PropagationNodesViewModel 
          // Receives the preferred propagation node repository directly as well as
          // PropagationNodeManager, which holds the same repository instance.
          return (T) new PropagationNodesViewModel(singletonCImpl.preferredPropagationNodeRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.identityRepositoryProvider.get());

          case 26: // network.columba.app.viewmodel.PyxisUpdaterViewModel 
          // Context only; nothing else in the graph is resolved for it.
          return (T) new PyxisUpdaterViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 27: // network.columba.app.viewmodel.RNodeWizardViewModel 
          // Context, interfaces and InterfaceConfigManager; the last of these can trigger a large
          // part of the graph on first use.
          return (T) new RNodeWizardViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 28: // network.columba.app.viewmodel.SettingsViewModel 
          // Seventeen arguments spanning the backend facades, managers and repositories. The first
          // SettingsViewModel in a fresh process therefore builds most of the singleton graph.
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.provideRnsBackendProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.locationSharingManagerProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.telemetryCollectorManagerProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.updateCheckerProvider.get(), singletonCImpl.crashReportManagerProvider.get(), singletonCImpl.notificationHelperProvider.get());

          case 29: // network.columba.app.viewmodel.TcpClientWizardViewModel 
          // Interfaces and the interface config manager, the same pair that RNodeWizardViewModel
          // uses apart from its Context.
          return (T) new TcpClientWizardViewModel(singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 30: // network.columba.app.viewmodel.ThemeEditorViewModel 
          // Custom themes and settings; SettingsRepository already holds the same
          // CustomThemeRepository instance.
          return (T) new ThemeEditorViewModel(singletonCImpl.customThemeRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 31: // network.columba.app.viewmodel.ThemeManagementViewModel 
          // A single dependency on the shared custom theme repository.
          return (T) new ThemeManagementViewModel(singletonCImpl.customThemeRepositoryProvider.get());

          // Reached only for an id outside 0 to 31. initialize and initialize2 never pass such an
          // id, and the error carries the value received.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Retained-activity scope. It provides one ActivityRetainedLifecycle per scope and creates
  // activity builders that share it.
  private static final class ActivityRetainedCImpl extends ColumbaApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned in initialize and read by getActivityRetainedLifecycle.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // The holder is passed in but not read by initialize; only the lifecycle provider is set up.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a single for this scope: the first call creates it, and
      // later calls from any activity built in this scope return the same one.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder, and every ActivityCImpl built from it shares this
      // retained scope and its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Delegates to the cached provider, so repeated calls never create a second lifecycle
      // object.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the other scopes, but with one case, since the lifecycle is the
     * only binding owned here.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        // Only id 0 is ever passed, from initialize.
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The factory is called with no arguments; the DoubleCheck wrapper above turns its
          // result into a per-scope single.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 has no binding in this scope.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service scope with one job: injecting ReticulumService from singleton bindings.
  private static final class ServiceCImpl extends ColumbaApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Self reference kept in the same form as the other scopes.
     */
    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      // The Service argument is not stored; injection uses only singleton providers.
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectReticulumService(ReticulumService reticulumService) {
      // Public entry point that forwards to the private helper, which does the field injection.
      injectReticulumService2(reticulumService);
    }

    private ReticulumService injectReticulumService2(ReticulumService instance) {
      // The backend injected here is the process-selected one, which also backs RnsCore, RnsLxmf,
      // RnsTelephony, RnsTransportAdmin and RnsTelemetry, so the service and those facades share
      // one backend.
      ReticulumService_MembersInjector.injectRnsBackend(instance, singletonCImpl.provideRnsBackendProvider.get());
      // BackendInitializer is built from Context, IdentityRepository and IdentityKeyProvider.
      // Requesting it on a fresh graph also opens ColumbaDatabase through the identity repository.
      ReticulumService_MembersInjector.injectBackendInitializer(instance, singletonCImpl.backendInitializerProvider.get());
      return instance;
    }
  }

  // Root scope. It holds every application-wide provider, injects ColumbaApplication, exposes
  // telephony and settings to outside callers, and creates retained and service scopes. Apart from
  // the context module, all objects live inside their DoubleCheck wrappers and are built on first
  // request.
  private static final class SingletonCImpl extends ColumbaApplication_HiltComponents.SingletonC {
    /**
     * Read by the switching provider whenever a Context or Application is needed; provideContext
     * is called on each use rather than cached.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference given to every switching provider and child builder, so all of them reach
     * this one instance's providers.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Process type decides which backend provideRnsBackendProvider returns; it is detected from
     * the Context once and then cached.
     */
    private Provider<ProcessType> provideProcessTypeProvider;

    private Provider<CallCoordinator> provideCallCoordinatorProvider;

    /**
     * A single Python backend instance, shared by the local RnsBackend, PythonCallManager and
     * PythonNetworkTransport because id 4 is cached.
     */
    private Provider<ChaquopyRnsBackend> provideChaquopyRnsBackendProvider;

    private Provider<PythonNetworkTransport> providePythonNetworkTransportProvider;

    /**
     * This DAO comes through PersistenceModule from the Context, not from the ColumbaDatabase DAO
     * helpers further down.
     */
    private Provider<CallHistoryDao> provideCallHistoryDaoProvider;

    private Provider<ServiceProcessIdentity> serviceProcessIdentityProvider;

    private Provider<ServiceCallLifecycle> serviceCallLifecycleProvider;

    private Provider<CallLifecycleRecorder> provideCallLifecycleRecorderProvider;

    private Provider<ServiceSettingsAccessor> provideServiceSettingsAccessorProvider;

    private Provider<CallsFromContactsGate> provideCallsFromContactsGateProvider;

    private Provider<PythonCallManager> providePythonCallManagerProvider;

    /**
     * Two providers share the RnsBackend type. This one, id 3, builds the in-process backend from
     * the Python pieces; provideRnsBackendProvider, id 1, chooses by process type and receives
     * this one only as a Lazy.
     */
    private Provider<RnsBackend> provideLocalRnsBackendProvider;

    /**
     * The backend every facade below is built from: RnsCore, RnsLxmf, RnsTelephony,
     * RnsTransportAdmin and RnsTelemetry all wrap what this returns.
     */
    private Provider<RnsBackend> provideRnsBackendProvider;

    private Provider<RnsCore> provideRnsCoreProvider;

    private Provider<RnsLxmf> provideRnsLxmfProvider;

    private Provider<RnsTelephony> provideRnsTelephonyProvider;

    private Provider<RnsTransportAdmin> provideRnsTransportAdminProvider;

    /**
     * One CoroutineScope instance, passed to eight consumers: the interface database, auto
     * announce, propagation node, telemetry, recovery, InterfaceConfigManager, microphone
     * coordinator and location sharing.
     */
    private Provider<CoroutineScope> provideApplicationScopeProvider;

    /**
     * Typed as a DelegateFactory at assignment because the database binding needs a reference to
     * its own provider.
     */
    private Provider<InterfaceDatabase> provideInterfaceDatabaseProvider;

    private Provider<InterfaceRepository> interfaceRepositoryProvider;

    private Provider<StartupConfigLoader> startupConfigLoaderProvider;

    private Provider<ConfigApplyFlagManager> configApplyFlagManagerProvider;

    private Provider<ServiceIdentityVerifier> serviceIdentityVerifierProvider;

    private Provider<InterfaceTransportObserver> interfaceTransportObserverProvider;

    private Provider<IdentityRepository> identityRepositoryProvider;

    /**
     * The one ColumbaDatabase behind every DAO helper method of this class.
     */
    private Provider<ColumbaDatabase> provideColumbaDatabaseProvider;

    private Provider<CoroutineDispatcher> provideIODispatcherProvider;

    /**
     * One encryptor instance, shared by the identity repository, key migrator, key provider,
     * migration exporter and migration importer.
     */
    private Provider<IdentityKeyEncryptor> identityKeyEncryptorProvider;

    private Provider<IdentityKeyMigrator> identityKeyMigratorProvider;

    private Provider<IdentityKeyProvider> identityKeyProvider;

    private Provider<CustomThemeRepository> customThemeRepositoryProvider;

    private Provider<SettingsRepository> settingsRepositoryProvider;

    private Provider<MessageCollector> messageCollectorProvider;

    private Provider<CallNotificationHelper> callNotificationHelperProvider;

    /**
     * Shared by MainActivity injection and IncomingCallPresenter, so both hold the same object.
     */
    private Provider<MainActivityVisibility> mainActivityVisibilityProvider;

    private Provider<IncomingCallPresenter> incomingCallPresenterProvider;

    private Provider<ConversationRepository> conversationRepositoryProvider;

    private Provider<AttachmentStorageManager> attachmentStorageManagerProvider;

    private Provider<AnnounceRepository> announceRepositoryProvider;

    private Provider<ContactRepository> contactRepositoryProvider;

    /**
     * Shared by NotificationHelper and MessagingViewModel.
     */
    private Provider<ActiveConversationManager> activeConversationManagerProvider;

    private Provider<NotificationHelper> notificationHelperProvider;

    private Provider<AutoAnnounceManager> autoAnnounceManagerProvider;

    private Provider<IdentityResolutionManager> identityResolutionManagerProvider;

    private Provider<PreferredPropagationNodeRepository> preferredPropagationNodeRepositoryProvider;

    private Provider<Clock> provideClockProvider;

    private Provider<PropagationNodeManager> propagationNodeManagerProvider;

    private Provider<CrashReportManager> crashReportManagerProvider;

    private Provider<RnsTelemetry> provideRnsTelemetryProvider;

    private Provider<TelemetryCollectorManager> telemetryCollectorManagerProvider;

    private Provider<InterfaceConfigManager> provideInterfaceConfigManagerProvider;

    private Provider<RnsTransportRecoveryManager> rnsTransportRecoveryManagerProvider;

    private Provider<BlockedPeerRepository> blockedPeerRepositoryProvider;

    private Provider<UpdateConfig> provideUpdateConfigProvider;

    private Provider<HttpsUpdateHttp> httpsUpdateHttpProvider;

    private Provider<PackageManagerApkInspector> packageManagerApkInspectorProvider;

    private Provider<ApkUpdateManager> apkUpdateManagerProvider;

    private Provider<AttachmentStorageService> attachmentStorageServiceProvider;

    private Provider<BleStatusRepository> bleStatusRepositoryProvider;

    private Provider<CallHistoryDeletionDao> provideCallHistoryDeletionDaoProvider;

    private Provider<CallHistoryRepository> callHistoryRepositoryProvider;

    /**
     * The arbiter is shared: CallMicrophoneAdmissionCoordinator wraps it and MessagingViewModel
     * receives it directly.
     */
    private Provider<MicrophoneAdmissionArbiter> microphoneAdmissionArbiterProvider;

    private Provider<CallMicrophoneAdmissionCoordinator> callMicrophoneAdmissionCoordinatorProvider;

    private Provider<ReceivedLocationRepository> receivedLocationRepositoryProvider;

    private Provider<InterfaceImportManager> interfaceImportManagerProvider;

    private Provider<LocationSharingManager> locationSharingManagerProvider;

    private Provider<PeerActivityRepository> peerActivityRepositoryProvider;

    private Provider<ConversationLinkManager> conversationLinkManagerProvider;

    private Provider<MigrationExporter> migrationExporterProvider;

    private Provider<MigrationImporter> migrationImporterProvider;

    private Provider<UpdateChecker> updateCheckerProvider;

    /**
     * Last provider field, assigned in initialize3 with id 71, the highest id in this scope.
     */
    private Provider<BackendInitializer> backendInitializerProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The three initialize methods only assign providers and construct nothing. Their split and
      // order matter only in that every field must be set before the first get, which cannot
      // happen before this constructor returns. The ids do not follow field order: for example,
      // provideRnsCoreProvider, the fourteenth field assigned, uses id 0.
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Every assignment in this scope wraps its switching provider in DoubleCheck. That wrapper
      // is what makes each binding a single; the switching provider itself would build a new
      // object on every get.
      this.provideProcessTypeProvider = DoubleCheck.provider(new SwitchingProvider<ProcessType>(singletonCImpl, 2));
      this.provideCallCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<CallCoordinator>(singletonCImpl, 5));
      this.provideChaquopyRnsBackendProvider = DoubleCheck.provider(new SwitchingProvider<ChaquopyRnsBackend>(singletonCImpl, 4));
      this.providePythonNetworkTransportProvider = DoubleCheck.provider(new SwitchingProvider<PythonNetworkTransport>(singletonCImpl, 7));
      this.provideCallHistoryDaoProvider = DoubleCheck.provider(new SwitchingProvider<CallHistoryDao>(singletonCImpl, 10));
      this.serviceProcessIdentityProvider = DoubleCheck.provider(new SwitchingProvider<ServiceProcessIdentity>(singletonCImpl, 11));
      this.serviceCallLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ServiceCallLifecycle>(singletonCImpl, 9));
      this.provideCallLifecycleRecorderProvider = DoubleCheck.provider(new SwitchingProvider<CallLifecycleRecorder>(singletonCImpl, 8));
      this.provideServiceSettingsAccessorProvider = DoubleCheck.provider(new SwitchingProvider<ServiceSettingsAccessor>(singletonCImpl, 12));
      this.provideCallsFromContactsGateProvider = DoubleCheck.provider(new SwitchingProvider<CallsFromContactsGate>(singletonCImpl, 13));
      this.providePythonCallManagerProvider = DoubleCheck.provider(new SwitchingProvider<PythonCallManager>(singletonCImpl, 6));
      this.provideLocalRnsBackendProvider = DoubleCheck.provider(new SwitchingProvider<RnsBackend>(singletonCImpl, 3));
      // Id 1 selects the backend from ProcessType, Context and a Lazy over id 3. The five facade
      // providers that follow all read this provider, so they wrap one backend.
      this.provideRnsBackendProvider = DoubleCheck.provider(new SwitchingProvider<RnsBackend>(singletonCImpl, 1));
      // RnsCore is id 0 and the first binding the application injection requests, so on a fresh
      // graph its get triggers process-type detection and backend selection.
      this.provideRnsCoreProvider = DoubleCheck.provider(new SwitchingProvider<RnsCore>(singletonCImpl, 0));
      this.provideRnsLxmfProvider = DoubleCheck.provider(new SwitchingProvider<RnsLxmf>(singletonCImpl, 14));
      this.provideRnsTelephonyProvider = DoubleCheck.provider(new SwitchingProvider<RnsTelephony>(singletonCImpl, 15));
      this.provideRnsTransportAdminProvider = DoubleCheck.provider(new SwitchingProvider<RnsTransportAdmin>(singletonCImpl, 16));
      // Assigned before the interface database because case 19 reads it. Since providers resolve
      // lazily, what matters is only that it is set before the first get.
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 20));
      // The database factory receives its own provider, so it is wired through a delegate.
      DelegateFactory.setDelegate(this.provideInterfaceDatabaseProvider = new DelegateFactory<>(), DoubleCheck.provider(new SwitchingProvider<InterfaceDatabase>(singletonCImpl, 19)));
      // InterfaceRepository reads interfaceDao(), which goes through the delegate set on the line
      // above.
      this.interfaceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<InterfaceRepository>(singletonCImpl, 18));
      // StartupConfigLoader's first get builds the interface repository, identity repository,
      // settings repository and transport observer in that argument order.
      this.startupConfigLoaderProvider = DoubleCheck.provider(new SwitchingProvider<StartupConfigLoader>(singletonCImpl, 17));
      this.configApplyFlagManagerProvider = DoubleCheck.provider(new SwitchingProvider<ConfigApplyFlagManager>(singletonCImpl, 30));
      this.serviceIdentityVerifierProvider = DoubleCheck.provider(new SwitchingProvider<ServiceIdentityVerifier>(singletonCImpl, 31));
      this.interfaceTransportObserverProvider = DoubleCheck.provider(new SwitchingProvider<InterfaceTransportObserver>(singletonCImpl, 29));
      this.identityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<IdentityRepository>(singletonCImpl, 21));
      // MessageCollector, id 32, pulls in core, LXMF, conversation, announce, contact and identity
      // repositories, the notification helper and two DAOs.
      this.messageCollectorProvider = DoubleCheck.provider(new SwitchingProvider<MessageCollector>(singletonCImpl, 32));
      this.callNotificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<CallNotificationHelper>(singletonCImpl, 40));
      this.mainActivityVisibilityProvider = DoubleCheck.provider(new SwitchingProvider<MainActivityVisibility>(singletonCImpl, 41));
      // IncomingCallPresenter is assigned after both of its later-numbered dependencies, the call
      // notification helper and MainActivityVisibility, but it would work in any order because
      // nothing is resolved here.
      this.incomingCallPresenterProvider = DoubleCheck.provider(new SwitchingProvider<IncomingCallPresenter>(singletonCImpl, 39));
      this.conversationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ConversationRepository>(singletonCImpl, 33));
      this.attachmentStorageManagerProvider = DoubleCheck.provider(new SwitchingProvider<AttachmentStorageManager>(singletonCImpl, 34));
      this.announceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AnnounceRepository>(singletonCImpl, 35));
      this.contactRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ContactRepository>(singletonCImpl, 36));
      this.activeConversationManagerProvider = DoubleCheck.provider(new SwitchingProvider<ActiveConversationManager>(singletonCImpl, 38));
      // NotificationHelper, id 37, needs ActiveConversationManager, id 38, assigned just above.
      // Both are singletons, so the helper and MessagingViewModel see the same manager.
      this.notificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHelper>(singletonCImpl, 37));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      // DatabaseModule's IO dispatcher, cached here and given to IdentityRepository.
      // DebugViewModel instead calls a different module's io dispatcher factory directly.
      this.provideIODispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 23));
      this.identityKeyEncryptorProvider = DoubleCheck.provider(new SwitchingProvider<IdentityKeyEncryptor>(singletonCImpl, 24));
      this.identityKeyMigratorProvider = DoubleCheck.provider(new SwitchingProvider<IdentityKeyMigrator>(singletonCImpl, 25));
      this.identityKeyProvider = DoubleCheck.provider(new SwitchingProvider<IdentityKeyProvider>(singletonCImpl, 26));
      // Cached, so every DAO helper and every repository taking the database share one instance.
      // The first request opens it from the Context.
      this.provideColumbaDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<ColumbaDatabase>(singletonCImpl, 22));
      this.customThemeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CustomThemeRepository>(singletonCImpl, 28));
      // SettingsRepository, id 27, depends on CustomThemeRepository, id 28. Resolving settings
      // therefore first builds the theme repository and its DAO, which opens ColumbaDatabase.
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 27));
      this.autoAnnounceManagerProvider = DoubleCheck.provider(new SwitchingProvider<AutoAnnounceManager>(singletonCImpl, 42));
      this.identityResolutionManagerProvider = DoubleCheck.provider(new SwitchingProvider<IdentityResolutionManager>(singletonCImpl, 43));
      this.preferredPropagationNodeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PreferredPropagationNodeRepository>(singletonCImpl, 45));
      this.provideClockProvider = DoubleCheck.provider(new SwitchingProvider<Clock>(singletonCImpl, 46));
      // PropagationNodeManager takes ten arguments, including this cached Clock and a default
      // dispatcher obtained directly from its module on each construction.
      this.propagationNodeManagerProvider = DoubleCheck.provider(new SwitchingProvider<PropagationNodeManager>(singletonCImpl, 44));
      this.crashReportManagerProvider = DoubleCheck.provider(new SwitchingProvider<CrashReportManager>(singletonCImpl, 47));
      this.provideRnsTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<RnsTelemetry>(singletonCImpl, 49));
      this.telemetryCollectorManagerProvider = DoubleCheck.provider(new SwitchingProvider<TelemetryCollectorManager>(singletonCImpl, 48));
      this.provideInterfaceConfigManagerProvider = DoubleCheck.provider(new SwitchingProvider<InterfaceConfigManager>(singletonCImpl, 51));
      // The recovery manager, id 50, depends on InterfaceConfigManager, id 51, assigned on the
      // line above, and on ConfigApplyFlagManager and the transport observer from initialize.
      this.rnsTransportRecoveryManagerProvider = DoubleCheck.provider(new SwitchingProvider<RnsTransportRecoveryManager>(singletonCImpl, 50));
      this.blockedPeerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BlockedPeerRepository>(singletonCImpl, 52));
      this.provideUpdateConfigProvider = DoubleCheck.provider(new SwitchingProvider<UpdateConfig>(singletonCImpl, 54));
      this.httpsUpdateHttpProvider = DoubleCheck.provider(new SwitchingProvider<HttpsUpdateHttp>(singletonCImpl, 55));
      this.packageManagerApkInspectorProvider = DoubleCheck.provider(new SwitchingProvider<PackageManagerApkInspector>(singletonCImpl, 56));
      // ApkUpdateManager is built from the three providers just above it: UpdateConfig, the HTTPS
      // client and the APK inspector.
      this.apkUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<ApkUpdateManager>(singletonCImpl, 53));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.attachmentStorageServiceProvider = DoubleCheck.provider(new SwitchingProvider<AttachmentStorageService>(singletonCImpl, 57));
      this.bleStatusRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BleStatusRepository>(singletonCImpl, 58));
      this.provideCallHistoryDeletionDaoProvider = DoubleCheck.provider(new SwitchingProvider<CallHistoryDeletionDao>(singletonCImpl, 60));
      // CallHistoryRepository combines the PersistenceModule call-history DAOs with two
      // ColumbaDatabase DAOs, the local identity DAO and the peer icon DAO.
      this.callHistoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CallHistoryRepository>(singletonCImpl, 59));
      this.microphoneAdmissionArbiterProvider = DoubleCheck.provider(new SwitchingProvider<MicrophoneAdmissionArbiter>(singletonCImpl, 62));
      // The coordinator, id 61, wraps the arbiter, id 62, together with telephony and the
      // application scope.
      this.callMicrophoneAdmissionCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<CallMicrophoneAdmissionCoordinator>(singletonCImpl, 61));
      this.receivedLocationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ReceivedLocationRepository>(singletonCImpl, 63));
      this.interfaceImportManagerProvider = DoubleCheck.provider(new SwitchingProvider<InterfaceImportManager>(singletonCImpl, 64));
      this.locationSharingManagerProvider = DoubleCheck.provider(new SwitchingProvider<LocationSharingManager>(singletonCImpl, 65));
      this.peerActivityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PeerActivityRepository>(singletonCImpl, 67));
      // ConversationLinkManager needs the peer activity repository assigned on the line above,
      // plus RnsCore.
      this.conversationLinkManagerProvider = DoubleCheck.provider(new SwitchingProvider<ConversationLinkManager>(singletonCImpl, 66));
      this.migrationExporterProvider = DoubleCheck.provider(new SwitchingProvider<MigrationExporter>(singletonCImpl, 68));
      this.migrationImporterProvider = DoubleCheck.provider(new SwitchingProvider<MigrationImporter>(singletonCImpl, 69));
      this.updateCheckerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateChecker>(singletonCImpl, 70));
      // BackendInitializer, id 71, is the one binding only ReticulumService injection requests.
      this.backendInitializerProvider = DoubleCheck.provider(new SwitchingProvider<BackendInitializer>(singletonCImpl, 71));
    }

    @Override
    public void injectColumbaApplication(ColumbaApplication columbaApplication) {
      // Public entry point that forwards to the private helper, which does the field injection.
      injectColumbaApplication2(columbaApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set means no binding asks to change Hilt's fragment getContext behaviour, so the
      // library default applies.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call creates a new builder, so every retained-activity scope is independent while
      // sharing this singleton.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new service builder per call; each service gets its own scope with access only to
      // singletons.
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public RnsTelephony telephony() {
      // Entry point for code outside field injection. It returns the cached RnsTelephony and
      // builds the backend chain first if nothing has requested it yet.
      return provideRnsTelephonyProvider.get();
    }

    @Override
    public SettingsRepository settingsRepository() {
      // Entry point returning the shared SettingsRepository; the first call also builds the custom
      // theme repository it depends on.
      return settingsRepositoryProvider.get();
    }

    private InterfaceDao interfaceDao() {
      // Not cached: each call asks the module for a DAO from the cached InterfaceDatabase, going
      // through the delegate provider. Only InterfaceRepository uses it, and that repository is
      // itself cached.
      return InterfaceDatabaseModule_ProvideInterfaceDaoFactory.provideInterfaceDao(provideInterfaceDatabaseProvider.get());
    }

    private LocalIdentityDao localIdentityDao() {
      // Called separately for each of its seven consumers: the identity repository, key migrator,
      // key provider, and the conversation, contact, blocked-peer and call-history repositories.
      // Each call fetches a DAO from the one cached ColumbaDatabase.
      return DatabaseModule_ProvideLocalIdentityDaoFactory.provideLocalIdentityDao(provideColumbaDatabaseProvider.get());
    }

    private CustomThemeDao customThemeDao() {
      // Used only by CustomThemeRepository, so with that repository cached this runs once per
      // graph.
      return DatabaseModule_ProvideCustomThemeDaoFactory.provideCustomThemeDao(provideColumbaDatabaseProvider.get());
    }

    private ConversationDao conversationDao() {
      // Consumed by ConversationRepository and BlockedPeerRepository.
      return DatabaseModule_ProvideConversationDaoFactory.provideConversationDao(provideColumbaDatabaseProvider.get());
    }

    private MessageDao messageDao() {
      // Consumed by both ConversationRepository and MessageCollector, each of which gets the DAO
      // from its own call to this helper.
      return DatabaseModule_ProvideMessageDaoFactory.provideMessageDao(provideColumbaDatabaseProvider.get());
    }

    private PeerIdentityDao peerIdentityDao() {
      // Used only by ConversationRepository.
      return DatabaseModule_ProvidePeerIdentityDaoFactory.providePeerIdentityDao(provideColumbaDatabaseProvider.get());
    }

    private DraftDao draftDao() {
      // Used only by ConversationRepository, alongside the thread DAO.
      return DatabaseModule_ProvideDraftDaoFactory.provideDraftDao(provideColumbaDatabaseProvider.get());
    }

    private ThreadDao threadDao() {
      // Used only by ConversationRepository.
      return DatabaseModule_ProvideThreadDaoFactory.provideThreadDao(provideColumbaDatabaseProvider.get());
    }

    private AnnounceDao announceDao() {
      // Three consumers: AnnounceRepository, ContactRepository and BlockedPeerRepository.
      return DatabaseModule_ProvideAnnounceDaoFactory.provideAnnounceDao(provideColumbaDatabaseProvider.get());
    }

    private ContactDao contactDao() {
      // Used by ContactRepository and BlockedPeerRepository.
      return DatabaseModule_ProvideContactDaoFactory.provideContactDao(provideColumbaDatabaseProvider.get());
    }

    private PeerIconDao peerIconDao() {
      // Used by MessageCollector and CallHistoryRepository.
      return DatabaseModule_ProvidePeerIconDaoFactory.providePeerIconDao(provideColumbaDatabaseProvider.get());
    }

    private PreferredPropagationNodeDao preferredPropagationNodeDao() {
      // Used only by PreferredPropagationNodeRepository.
      return DatabaseModule_ProvidePreferredPropagationNodeDaoFactory.providePreferredPropagationNodeDao(provideColumbaDatabaseProvider.get());
    }

    private BlockedPeerDao blockedPeerDao() {
      // Used only by BlockedPeerRepository.
      return DatabaseModule_ProvideBlockedPeerDaoFactory.provideBlockedPeerDao(provideColumbaDatabaseProvider.get());
    }

    private ReceivedLocationDao receivedLocationDao() {
      // Used by ReceivedLocationRepository and also passed directly to LocationSharingManager,
      // bypassing the repository.
      return DatabaseModule_ProvideReceivedLocationDaoFactory.provideReceivedLocationDao(provideColumbaDatabaseProvider.get());
    }

    private PeerActivityDao peerActivityDao() {
      // Used only by PeerActivityRepository.
      return DatabaseModule_ProvidePeerActivityDaoFactory.providePeerActivityDao(provideColumbaDatabaseProvider.get());
    }

    /**
     * Sets twenty-two fields on the application. The gets run top to bottom, so on a fresh graph
     * RnsCore is resolved first, triggering process-type detection and backend selection before
     * any repository exists. Later gets reuse whatever earlier ones built along the way.
     */
    private ColumbaApplication injectColumbaApplication2(ColumbaApplication instance) {
      ColumbaApplication_MembersInjector.injectRnsCore(instance, provideRnsCoreProvider.get());
      ColumbaApplication_MembersInjector.injectRnsLxmf(instance, provideRnsLxmfProvider.get());
      ColumbaApplication_MembersInjector.injectRnsTelephony(instance, provideRnsTelephonyProvider.get());
      ColumbaApplication_MembersInjector.injectRnsTransportAdmin(instance, provideRnsTransportAdminProvider.get());
      // StartupConfigLoader's first resolution builds the interface and identity repositories,
      // settings and the transport observer. Those are then already cached when injected by name
      // further down.
      ColumbaApplication_MembersInjector.injectStartupConfigLoader(instance, startupConfigLoaderProvider.get());
      ColumbaApplication_MembersInjector.injectConfigApplyFlagManager(instance, configApplyFlagManagerProvider.get());
      ColumbaApplication_MembersInjector.injectServiceIdentityVerifier(instance, serviceIdentityVerifierProvider.get());
      ColumbaApplication_MembersInjector.injectMessageCollector(instance, messageCollectorProvider.get());
      // Resolving the presenter builds the call notification helper and MainActivityVisibility,
      // the same visibility object MainActivity later receives.
      ColumbaApplication_MembersInjector.injectIncomingCallPresenter(instance, incomingCallPresenterProvider.get());
      ColumbaApplication_MembersInjector.injectConversationRepository(instance, conversationRepositoryProvider.get());
      ColumbaApplication_MembersInjector.injectContactRepository(instance, contactRepositoryProvider.get());
      ColumbaApplication_MembersInjector.injectInterfaceRepository(instance, interfaceRepositoryProvider.get());
      ColumbaApplication_MembersInjector.injectAutoAnnounceManager(instance, autoAnnounceManagerProvider.get());
      ColumbaApplication_MembersInjector.injectIdentityRepository(instance, identityRepositoryProvider.get());
      // The key provider injected here is the same instance IdentityRepository was built with at
      // the StartupConfigLoader step.
      ColumbaApplication_MembersInjector.injectIdentityKeyProvider(instance, identityKeyProvider.get());
      ColumbaApplication_MembersInjector.injectSettingsRepository(instance, settingsRepositoryProvider.get());
      ColumbaApplication_MembersInjector.injectIdentityResolutionManager(instance, identityResolutionManagerProvider.get());
      ColumbaApplication_MembersInjector.injectPropagationNodeManager(instance, propagationNodeManagerProvider.get());
      ColumbaApplication_MembersInjector.injectCrashReportManager(instance, crashReportManagerProvider.get());
      ColumbaApplication_MembersInjector.injectTelemetryCollectorManager(instance, telemetryCollectorManagerProvider.get());
      ColumbaApplication_MembersInjector.injectInterfaceTransportObserver(instance, interfaceTransportObserverProvider.get());
      // Last injection. The recovery manager depends on InterfaceConfigManager, so by this point
      // the fifteen-argument config manager and its whole chain have been built.
      ColumbaApplication_MembersInjector.injectRnsTransportRecoveryManager(instance, rnsTransportRecoveryManagerProvider.get());
      return instance;
    }

    /**
     * Id-to-construction table for the singleton scope. It keeps no state besides the id, so
     * DoubleCheck at assignment is what makes each result a single; it reads other bindings
     * through singletonCImpl only when get runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        // Fixed at construction; ids 0 to 71 are each used exactly once in the initialize methods.
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case names its binding in a trailing comment. Two cases, 1 and 3, both return
        // RnsBackend, told apart only by which field holds them.
        switch (id) {
          case 0: // network.columba.app.rns.api.RnsCore 
          // Derived from the selected backend. A first RnsCore request resolves id 1, which
          // resolves id 2 and wraps id 3 in a Lazy without building it.
          return (T) ProcessAwareBackendModule_ProvideRnsCoreFactory.provideRnsCore(singletonCImpl.provideRnsBackendProvider.get());

          case 1: // network.columba.app.rns.api.RnsBackend 
          // DoubleCheck.lazy wraps the cached local backend provider without calling get. The
          // Python backend, call manager and their persistence pieces, ids 3 to 13, are built only
          // if the module later calls get on that Lazy, and then the result is the same instance
          // provideLocalRnsBackendProvider returns.
          return (T) ProcessAwareBackendModule_ProvideRnsBackendFactory.provideRnsBackend(singletonCImpl.provideProcessTypeProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DoubleCheck.lazy(singletonCImpl.provideLocalRnsBackendProvider));

          case 2: // network.columba.app.rns.host.process.ProcessType 
          // Detected from the Context only; it has no other graph dependency and is cached after
          // the first call.
          return (T) ProcessAwareBackendModule_ProvideProcessTypeFactory.provideProcessType(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // network.columba.app.rns.api.RnsBackend 
          // The local backend combines the cached Python backend with the call manager. Since the
          // call manager also takes the Python backend, both arguments refer to the same backend
          // instance.
          return (T) HostBackendModule_ProvideLocalRnsBackendFactory.provideLocalRnsBackend(singletonCImpl.provideChaquopyRnsBackendProvider.get(), singletonCImpl.providePythonCallManagerProvider.get());

          case 4: // network.columba.app.rns.backend.py.ChaquopyRnsBackend 
          // The Python backend needs the CallCoordinator, id 5. Because both are cached, the
          // coordinator it holds is the same one PythonCallManager receives.
          return (T) HostBackendModule_ProvideChaquopyRnsBackendFactory.provideChaquopyRnsBackend(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideCallCoordinatorProvider.get());

          case 5: // tech.solvivio.lxst.core.CallCoordinator 
          // Built with no arguments; its DoubleCheck wrapper makes it one coordinator shared by
          // the Python backend and the call manager.
          return (T) HostBackendModule_ProvideCallCoordinatorFactory.provideCallCoordinator();

          case 6: // network.columba.app.rns.host.PythonCallManager 
          // Seven arguments. The Python backend and the call coordinator here are the instances
          // the local backend already holds, and the settings accessor is the one
          // CallsFromContactsGate also receives.
          return (T) HostBackendModule_ProvidePythonCallManagerFactory.providePythonCallManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideChaquopyRnsBackendProvider.get(), singletonCImpl.providePythonNetworkTransportProvider.get(), singletonCImpl.provideCallLifecycleRecorderProvider.get(), singletonCImpl.provideCallCoordinatorProvider.get(), singletonCImpl.provideServiceSettingsAccessorProvider.get(), singletonCImpl.provideCallsFromContactsGateProvider.get());

          case 7: // network.columba.app.rns.host.PythonNetworkTransport 
          // The network transport wraps the same cached Python backend as the local backend and
          // the call manager.
          return (T) HostBackendModule_ProvidePythonNetworkTransportFactory.providePythonNetworkTransport(singletonCImpl.provideChaquopyRnsBackendProvider.get());

          case 8: // network.columba.app.rns.api.call.CallLifecycleRecorder 
          // The recorder is built from ServiceCallLifecycle, id 9, which in turn needs the
          // call-history DAO and the process identity.
          return (T) PersistenceModule_ProvideCallLifecycleRecorderFactory.provideCallLifecycleRecorder(singletonCImpl.serviceCallLifecycleProvider.get());

          case 9: // network.columba.app.rns.host.call.ServiceCallLifecycle 
          // Constructed directly rather than through a module; both arguments are cached
          // singletons.
          return (T) new ServiceCallLifecycle(singletonCImpl.provideCallHistoryDaoProvider.get(), singletonCImpl.serviceProcessIdentityProvider.get());

          case 10: // network.columba.app.data.db.dao.CallHistoryDao 
          // Obtained from the Context through PersistenceModule, not from the cached
          // ColumbaDatabase like the DAO helpers. ServiceCallLifecycle and CallHistoryRepository
          // share this one cached DAO.
          return (T) PersistenceModule_ProvideCallHistoryDaoFactory.provideCallHistoryDao(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // network.columba.app.rns.host.call.ServiceProcessIdentity 
          // No dependencies; its wrapper makes it one instance for the whole graph.
          return (T) new ServiceProcessIdentity();

          case 12: // network.columba.app.rns.host.persistence.ServiceSettingsAccessor 
          // Built from the Context alone and shared by the call manager and the
          // calls-from-contacts gate.
          return (T) PersistenceModule_ProvideServiceSettingsAccessorFactory.provideServiceSettingsAccessor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // network.columba.app.rns.host.persistence.CallsFromContactsGate 
          // Takes the same settings accessor instance as PythonCallManager, because id 12 is
          // cached.
          return (T) PersistenceModule_ProvideCallsFromContactsGateFactory.provideCallsFromContactsGate(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideServiceSettingsAccessorProvider.get());

          case 14: // network.columba.app.rns.api.RnsLxmf 
          // Like every facade below, built from the process-selected backend, id 1, not from the
          // local backend.
          return (T) ProcessAwareBackendModule_ProvideRnsLxmfFactory.provideRnsLxmf(singletonCImpl.provideRnsBackendProvider.get());

          case 15: // network.columba.app.rns.api.RnsTelephony 
          // Telephony wraps the selected backend. telephony() and every view model needing calls
          // receive this one instance.
          return (T) ProcessAwareBackendModule_ProvideRnsTelephonyFactory.provideRnsTelephony(singletonCImpl.provideRnsBackendProvider.get());

          case 16: // network.columba.app.rns.api.RnsTransportAdmin 
          // Wraps the selected backend. It is shared by MainActivity, the transport observer, the
          // BLE status repository and several managers.
          return (T) ProcessAwareBackendModule_ProvideRnsTransportAdminFactory.provideRnsTransportAdmin(singletonCImpl.provideRnsBackendProvider.get());

          case 17: // network.columba.app.startup.StartupConfigLoader 
          // Built directly from four singletons. The transport observer argument, in turn, needs
          // the Context, interface repository and transport admin.
          return (T) new StartupConfigLoader(singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get());

          case 18: // network.columba.app.repository.InterfaceRepository 
          // Takes a DAO from interfaceDao(), which is evaluated each time this case runs. With the
          // provider cached, that happens once.
          return (T) new InterfaceRepository(singletonCImpl.interfaceDao());

          case 19: // network.columba.app.data.database.InterfaceDatabase 
          // Receives provideInterfaceDatabaseProvider itself, the delegate, as its third argument,
          // so the module holds a way back to the cached database. It also needs the application
          // scope, which is resolved first.
          return (T) InterfaceDatabaseModule_ProvideInterfaceDatabaseFactory.provideInterfaceDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.provideInterfaceDatabaseProvider);

          case 20: // kotlinx.coroutines.CoroutineScope 
          // A single scope object created once; all eight consumers receive this instance.
          return (T) InterfaceDatabaseModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 21: // network.columba.app.data.repository.IdentityRepository 
          // Seven arguments, among them the key encryptor, key migrator and key provider, which
          // all share the same encryptor instance.
          return (T) new IdentityRepository(singletonCImpl.localIdentityDao(), singletonCImpl.provideColumbaDatabaseProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideIODispatcherProvider.get(), singletonCImpl.identityKeyEncryptorProvider.get(), singletonCImpl.identityKeyMigratorProvider.get(), singletonCImpl.identityKeyProvider.get());

          case 22: // network.columba.app.data.db.ColumbaDatabase 
          // Opened from the Context once; every DAO helper and database-taking class reuses it.
          return (T) DatabaseModule_ProvideColumbaDatabaseFactory.provideColumbaDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // kotlinx.coroutines.CoroutineDispatcher 
          // DatabaseModule's dispatcher, cached and passed only to IdentityRepository in this
          // scope.
          return (T) DatabaseModule_ProvideIODispatcherFactory.provideIODispatcher();

          case 24: // network.columba.app.data.crypto.IdentityKeyEncryptor 
          // No arguments; the wrapper makes it one encryptor shared across identity and migration
          // code.
          return (T) new IdentityKeyEncryptor();

          case 25: // network.columba.app.data.crypto.IdentityKeyMigrator 
          // The migrator gets its own local identity DAO from the helper but the shared encryptor.
          return (T) new IdentityKeyMigrator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.localIdentityDao(), singletonCImpl.identityKeyEncryptorProvider.get());

          case 26: // network.columba.app.data.crypto.IdentityKeyProvider 
          // Same inputs as the migrator: Context, a fresh local identity DAO from the helper and
          // the shared encryptor.
          return (T) new IdentityKeyProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.localIdentityDao(), singletonCImpl.identityKeyEncryptorProvider.get());

          case 27: // network.columba.app.repository.SettingsRepository 
          // Settings depend on custom themes, so the first settings request also builds the theme
          // repository and opens ColumbaDatabase.
          return (T) new SettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.customThemeRepositoryProvider.get());

          case 28: // network.columba.app.data.repository.CustomThemeRepository 
          // Built from customThemeDao(), which reads the cached ColumbaDatabase.
          return (T) new CustomThemeRepository(singletonCImpl.customThemeDao());

          case 29: // network.columba.app.service.manager.InterfaceTransportObserver 
          // The observer needs the interface repository and transport admin. Its first get
          // therefore resolves both the interface database and the selected backend.
          return (T) new InterfaceTransportObserver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get());

          case 30: // network.columba.app.startup.ConfigApplyFlagManager 
          // Context only.
          return (T) new ConfigApplyFlagManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 31: // network.columba.app.startup.ServiceIdentityVerifier 
          // Built from the identity repository alone.
          return (T) new ServiceIdentityVerifier(singletonCImpl.identityRepositoryProvider.get());

          case 32: // network.columba.app.service.MessageCollector 
          // Nine arguments, including two DAOs fetched from their helpers at construction time and
          // the notification helper, which brings in settings and ActiveConversationManager.
          return (T) new MessageCollector(singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.conversationRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.notificationHelperProvider.get(), singletonCImpl.peerIconDao(), singletonCImpl.messageDao());

          case 33: // network.columba.app.data.repository.ConversationRepository 
          // Eight arguments, six of them DAOs taken from the same cached ColumbaDatabase, plus the
          // attachment storage manager and the database itself.
          return (T) new ConversationRepository(singletonCImpl.conversationDao(), singletonCImpl.messageDao(), singletonCImpl.peerIdentityDao(), singletonCImpl.localIdentityDao(), singletonCImpl.attachmentStorageManagerProvider.get(), singletonCImpl.draftDao(), singletonCImpl.threadDao(), singletonCImpl.provideColumbaDatabaseProvider.get());

          case 34: // network.columba.app.data.storage.AttachmentStorageManager 
          // Context only; ConversationRepository is its one consumer here.
          return (T) new AttachmentStorageManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 35: // network.columba.app.data.repository.AnnounceRepository 
          // Built from announceDao(); the repository is cached, so this runs once.
          return (T) new AnnounceRepository(singletonCImpl.announceDao());

          case 36: // network.columba.app.data.repository.ContactRepository 
          // Three DAOs, each fetched from its own helper: contacts, local identities and
          // announces.
          return (T) new ContactRepository(singletonCImpl.contactDao(), singletonCImpl.localIdentityDao(), singletonCImpl.announceDao());

          case 37: // network.columba.app.notifications.NotificationHelper 
          // Combines settings with the shared ActiveConversationManager, so notifications can
          // consult the conversation state that MessagingViewModel maintains through the same
          // object.
          return (T) new NotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.activeConversationManagerProvider.get());

          case 38: // network.columba.app.service.ActiveConversationManager 
          // No arguments; one instance for the whole graph.
          return (T) new ActiveConversationManager();

          case 39: // network.columba.app.service.IncomingCallPresenter 
          // Five singletons, including the MainActivityVisibility instance MainActivity also
          // receives.
          return (T) new IncomingCallPresenter(singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.callNotificationHelperProvider.get(), singletonCImpl.mainActivityVisibilityProvider.get());

          case 40: // network.columba.app.notifications.CallNotificationHelper 
          // Context only.
          return (T) new CallNotificationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 41: // network.columba.app.MainActivityVisibility 
          // No arguments; its single instance is what links MainActivity and
          // IncomingCallPresenter.
          return (T) new MainActivityVisibility();

          case 42: // network.columba.app.service.AutoAnnounceManager 
          // Settings, identity, core and the shared application scope.
          return (T) new AutoAnnounceManager(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 43: // network.columba.app.service.IdentityResolutionManager 
          // Contact and conversation repositories plus RnsCore.
          return (T) new IdentityResolutionManager(singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.conversationRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get());

          case 44: // network.columba.app.service.PropagationNodeManager 
          // Ten arguments. The default dispatcher comes straight from its module on each
          // construction, while the Clock is the cached one from id 46.
          return (T) new PropagationNodeManager(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.contactRepositoryProvider.get(), singletonCImpl.announceRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.preferredPropagationNodeRepositoryProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get(), singletonCImpl.provideApplicationScopeProvider.get(), InterfaceDatabaseModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher(), singletonCImpl.provideClockProvider.get());

          case 45: // network.columba.app.data.repository.PreferredPropagationNodeRepository 
          // Built from its DAO helper; it is shared by PropagationNodeManager and
          // PropagationNodesViewModel.
          return (T) new PreferredPropagationNodeRepository(singletonCImpl.preferredPropagationNodeDao());

          case 46: // java.time.Clock 
          // Created once and given to PropagationNodeManager only.
          return (T) InterfaceDatabaseModule_ProvideClockFactory.provideClock();

          case 47: // network.columba.app.util.CrashReportManager 
          // Context only; the cached instance is injected into the application and MainActivity
          // and passed to settings and onboarding view models.
          return (T) new CrashReportManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 48: // network.columba.app.service.TelemetryCollectorManager 
          // Seven arguments, including RnsTelemetry, id 49, which wraps the same selected backend
          // as the other facades.
          return (T) new TelemetryCollectorManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.provideRnsTelemetryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 49: // network.columba.app.rns.api.RnsTelemetry 
          // Another facade over the selected backend, shared by the telemetry collector and
          // location sharing.
          return (T) ProcessAwareBackendModule_ProvideRnsTelemetryFactory.provideRnsTelemetry(singletonCImpl.provideRnsBackendProvider.get());

          case 50: // network.columba.app.service.manager.RnsTransportRecoveryManager 
          // Eight arguments, including InterfaceConfigManager; the first get of this manager also
          // builds that config manager if it does not exist yet.
          return (T) new RnsTransportRecoveryManager(singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.provideRnsBackendProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get(), singletonCImpl.configApplyFlagManagerProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 51: // network.columba.app.service.InterfaceConfigManager 
          // Fifteen arguments, the widest in this scope, so its first get builds most of the
          // graph: repositories, message collector, auto announce, identity resolution,
          // propagation node manager, transport observer and the database.
          return (T) InterfaceDatabaseModule_ProvideInterfaceConfigManagerFactory.provideInterfaceConfigManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.identityKeyProvider.get(), singletonCImpl.conversationRepositoryProvider.get(), singletonCImpl.messageCollectorProvider.get(), singletonCImpl.provideColumbaDatabaseProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.autoAnnounceManagerProvider.get(), singletonCImpl.identityResolutionManagerProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 52: // network.columba.app.data.repository.BlockedPeerRepository 
          // Five DAOs, each fetched from its helper; all come from the one cached ColumbaDatabase.
          return (T) new BlockedPeerRepository(singletonCImpl.blockedPeerDao(), singletonCImpl.localIdentityDao(), singletonCImpl.announceDao(), singletonCImpl.contactDao(), singletonCImpl.conversationDao());

          case 53: // network.columba.app.update.ApkUpdateManager 
          // The three update pieces are built first, in argument order, if not yet cached.
          return (T) new ApkUpdateManager(singletonCImpl.provideUpdateConfigProvider.get(), singletonCImpl.httpsUpdateHttpProvider.get(), singletonCImpl.packageManagerApkInspectorProvider.get());

          case 54: // network.columba.app.update.UpdateConfig 
          // Read from the Context through its module, once.
          return (T) UpdateConfigModule_ProvideUpdateConfigFactory.provideUpdateConfig(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 55: // network.columba.app.update.HttpsUpdateHttp 
          // No arguments; one client instance shared through its provider.
          return (T) new HttpsUpdateHttp();

          case 56: // network.columba.app.update.PackageManagerApkInspector 
          // Context only.
          return (T) new PackageManagerApkInspector(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 57: // network.columba.app.service.AttachmentStorageService 
          // Context plus the shared ConversationRepository.
          return (T) new AttachmentStorageService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.conversationRepositoryProvider.get());

          case 58: // network.columba.app.data.repository.BleStatusRepository 
          // Context plus the transport admin, which resolves the selected backend on first use.
          return (T) new BleStatusRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRnsTransportAdminProvider.get());

          case 59: // network.columba.app.data.repository.CallHistoryRepository 
          // Mixes the two call-history DAOs from PersistenceModule with the local identity and
          // peer icon DAOs from ColumbaDatabase.
          return (T) new CallHistoryRepository(singletonCImpl.provideCallHistoryDaoProvider.get(), singletonCImpl.provideCallHistoryDeletionDaoProvider.get(), singletonCImpl.localIdentityDao(), singletonCImpl.peerIconDao());

          case 60: // network.columba.app.data.db.dao.CallHistoryDeletionDao 
          // Obtained from the Context through PersistenceModule, like the call-history DAO, and
          // cached.
          return (T) PersistenceModule_ProvideCallHistoryDeletionDaoFactory.provideCallHistoryDeletionDao(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 61: // network.columba.app.audio.CallMicrophoneAdmissionCoordinator 
          // Wraps the shared arbiter with telephony and the application scope.
          return (T) new CallMicrophoneAdmissionCoordinator(singletonCImpl.microphoneAdmissionArbiterProvider.get(), singletonCImpl.provideRnsTelephonyProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 62: // network.columba.app.audio.MicrophoneAdmissionArbiter 
          // No arguments; one arbiter for the whole graph.
          return (T) new MicrophoneAdmissionArbiter();

          case 63: // network.columba.app.data.repository.ReceivedLocationRepository 
          // Built from receivedLocationDao(); location sharing gets its own DAO from the same
          // helper.
          return (T) new ReceivedLocationRepository(singletonCImpl.receivedLocationDao());

          case 64: // network.columba.app.service.InterfaceImportManager 
          // Five arguments, ending with InterfaceConfigManager, so the first import manager can
          // trigger that manager's large chain.
          return (T) new InterfaceImportManager(singletonCImpl.interfaceRepositoryProvider.get(), singletonCImpl.provideRnsBackendProvider.get(), singletonCImpl.provideRnsTransportAdminProvider.get(), singletonCImpl.interfaceTransportObserverProvider.get(), singletonCImpl.provideInterfaceConfigManagerProvider.get());

          case 65: // network.columba.app.service.LocationSharingManager 
          // Seven arguments. It takes the received-location DAO directly, alongside LXMF,
          // telemetry, settings, identity and the application scope.
          return (T) new LocationSharingManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideRnsLxmfProvider.get(), singletonCImpl.provideRnsTelemetryProvider.get(), singletonCImpl.receivedLocationDao(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 66: // network.columba.app.service.ConversationLinkManager 
          // RnsCore plus the peer activity repository.
          return (T) new ConversationLinkManager(singletonCImpl.provideRnsCoreProvider.get(), singletonCImpl.peerActivityRepositoryProvider.get());

          case 67: // network.columba.app.data.repository.PeerActivityRepository 
          // Built from peerActivityDao(); ConversationLinkManager is its one consumer.
          return (T) new PeerActivityRepository(singletonCImpl.peerActivityDao());

          case 68: // network.columba.app.migration.MigrationExporter 
          // The exporter receives both databases, settings, the shared encryptor and the key
          // provider.
          return (T) new MigrationExporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideColumbaDatabaseProvider.get(), singletonCImpl.provideInterfaceDatabaseProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.identityKeyEncryptorProvider.get(), singletonCImpl.identityKeyProvider.get());

          case 69: // network.columba.app.migration.MigrationImporter 
          // Same database pair and encryptor as the exporter. It takes PropagationNodeManager in
          // place of the key provider.
          return (T) new MigrationImporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideColumbaDatabaseProvider.get(), singletonCImpl.provideInterfaceDatabaseProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.propagationNodeManagerProvider.get(), singletonCImpl.identityKeyEncryptorProvider.get());

          case 70: // network.columba.app.service.UpdateChecker 
          // No arguments; one instance shared by SettingsViewModel instances.
          return (T) new UpdateChecker();

          case 71: // network.columba.app.rns.host.persistence.BackendInitializer 
          // Context, identity repository and key provider. Only the service injection requests it.
          return (T) new BackendInitializer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.identityRepositoryProvider.get(), singletonCImpl.identityKeyProvider.get());

          // Reached only for an id outside 0 to 71, none of which the initialize methods pass; the
          // error carries the id received.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
