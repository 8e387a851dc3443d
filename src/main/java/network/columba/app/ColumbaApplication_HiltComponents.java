/*
 * Declares the Dagger component tree Hilt uses for injection: a root singleton component plus
 * subcomponents for activity-retained, activity, fragment, view, view-with-fragment, view-model
 * and service lifetimes. Each child is attached by a small module whose subcomponents attribute
 * registers it and whose @Binds method exposes its generated builder under Hilt's generic builder
 * type. Hilt's component managers fetch those builders through the entry-point interfaces the
 * parent implements, so a child is only ever built from an instance of its parent. The tree runs
 * SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC,
 * ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC.
 */
package network.columba.app;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

import network.columba.app.data.di.DatabaseModule;
import network.columba.app.di.CallNotificationModule;
import network.columba.app.di.InterfaceDatabaseModule;
import network.columba.app.di.RnsTelephonyEntryPoint;
import network.columba.app.di.UpdateBindingsModule;
import network.columba.app.di.UpdateConfigModule;
import network.columba.app.rns.host.HostBackendModule;
import network.columba.app.rns.host.ReticulumService_GeneratedInjector;
import network.columba.app.rns.host.di.PersistenceModule;
import network.columba.app.rns.host.di.ProcessAwareBackendModule;
import network.columba.app.viewmodel.AnnounceStreamViewModel_HiltModules;
import network.columba.app.viewmodel.ApkSharingViewModel_HiltModules;
import network.columba.app.viewmodel.AppUpdateViewModel_HiltModules;
import network.columba.app.viewmodel.AttachmentViewModel_HiltModules;
import network.columba.app.viewmodel.BleConnectionsViewModel_HiltModules;
import network.columba.app.viewmodel.BlockedUsersViewModel_HiltModules;
import network.columba.app.viewmodel.CallDetailsViewModel_HiltModules;
import network.columba.app.viewmodel.CallViewModel_HiltModules;
import network.columba.app.viewmodel.ChatsViewModel_HiltModules;
import network.columba.app.viewmodel.ContactsViewModel_HiltModules;
import network.columba.app.viewmodel.DebugViewModel_HiltModules;
import network.columba.app.viewmodel.DiscoveredInterfacesViewModel_HiltModules;
import network.columba.app.viewmodel.FlasherViewModel_HiltModules;
import network.columba.app.viewmodel.IdentityManagerViewModel_HiltModules;
import network.columba.app.viewmodel.IdentityUnlockViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceImportViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceManagementViewModel_HiltModules;
import network.columba.app.viewmodel.InterfaceStatsViewModel_HiltModules;
import network.columba.app.viewmodel.MessageDetailViewModel_HiltModules;
import network.columba.app.viewmodel.MessagingViewModel_HiltModules;
import network.columba.app.viewmodel.MigrationViewModel_HiltModules;
import network.columba.app.viewmodel.NewCallPickerViewModel_HiltModules;
import network.columba.app.viewmodel.NewCallViewModel_HiltModules;
import network.columba.app.viewmodel.NotificationSettingsViewModel_HiltModules;
import network.columba.app.viewmodel.OnboardingViewModel_HiltModules;
import network.columba.app.viewmodel.PropagationNodesViewModel_HiltModules;
import network.columba.app.viewmodel.PyxisUpdaterViewModel_HiltModules;
import network.columba.app.viewmodel.RNodeWizardViewModel_HiltModules;
import network.columba.app.viewmodel.SettingsViewModel_HiltModules;
import network.columba.app.viewmodel.TcpClientWizardViewModel_HiltModules;
import network.columba.app.viewmodel.ThemeEditorViewModel_HiltModules;
import network.columba.app.viewmodel.ThemeManagementViewModel_HiltModules;

/**
 * Holder for nested component and module types; the Dagger processor reads their annotations and
 * generates the implementations that actually run.
 */
public final class ColumbaApplication_HiltComponents {
  /**
   * The private constructor keeps the holder from being instantiated; only its nested types are
   * used.
   */
  private ColumbaApplication_HiltComponents() {
  }

  /**
   * Registers ActivityRetainedC as a child of whichever component installs this module; SingletonC
   * installs it, so retained components are created from the singleton component and inherit its
   * bindings.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Lets code that asks for Hilt's generic ActivityRetainedComponentBuilder receive the
     * Dagger-generated ActivityRetainedC builder without knowing this app's concrete component
     * class.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Retained component that sits between the singleton and activity levels. Its KeyModule entries
   * are one per view model, and each of those view models also has a BindsModule in ViewModelC, so
   * adding or removing a view model means editing both lists. Installing the ActivityC and
   * ViewModelC builder modules makes both of them its children.
   */
  @Subcomponent(
      modules = {
          AnnounceStreamViewModel_HiltModules.KeyModule.class,
          ApkSharingViewModel_HiltModules.KeyModule.class,
          AppUpdateViewModel_HiltModules.KeyModule.class,
          AttachmentViewModel_HiltModules.KeyModule.class,
          BleConnectionsViewModel_HiltModules.KeyModule.class,
          BlockedUsersViewModel_HiltModules.KeyModule.class,
          CallDetailsViewModel_HiltModules.KeyModule.class,
          CallViewModel_HiltModules.KeyModule.class,
          ChatsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ContactsViewModel_HiltModules.KeyModule.class,
          DebugViewModel_HiltModules.KeyModule.class,
          DiscoveredInterfacesViewModel_HiltModules.KeyModule.class,
          FlasherViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          IdentityManagerViewModel_HiltModules.KeyModule.class,
          IdentityUnlockViewModel_HiltModules.KeyModule.class,
          InterfaceImportViewModel_HiltModules.KeyModule.class,
          InterfaceManagementViewModel_HiltModules.KeyModule.class,
          InterfaceStatsViewModel_HiltModules.KeyModule.class,
          MessageDetailViewModel_HiltModules.KeyModule.class,
          MessagingViewModel_HiltModules.KeyModule.class,
          MigrationViewModel_HiltModules.KeyModule.class,
          NewCallPickerViewModel_HiltModules.KeyModule.class,
          NewCallViewModel_HiltModules.KeyModule.class,
          NotificationSettingsViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PropagationNodesViewModel_HiltModules.KeyModule.class,
          PyxisUpdaterViewModel_HiltModules.KeyModule.class,
          RNodeWizardViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          TcpClientWizardViewModel_HiltModules.KeyModule.class,
          ThemeEditorViewModel_HiltModules.KeyModule.class,
          ThemeManagementViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Dagger generates this builder; Hilt's retained-component manager reaches it through
    // SingletonC's ActivityRetainedComponentBuilderEntryPoint and the @Binds method above.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Makes ActivityC a child of ActivityRetainedC, the only component here that installs this
   * module, so activity components see retained-level and singleton bindings.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Exposes the generated ActivityC builder as Hilt's ActivityComponentBuilder type.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Activity component. It installs the FragmentC and ViewC builder modules plus the default
   * view-model factory module; its entry points let Hilt's managers fetch fragment and view
   * builders and view-model factories from an activity's component, and extending
   * MainActivity_GeneratedInjector adds the members-injection method for MainActivity.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    // Builder that the activity component manager obtains from ActivityRetainedC through
    // ActivityComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Makes FragmentC a child of ActivityC, so each fragment component is built from its activity's
   * component.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Exposes the generated FragmentC builder as Hilt's FragmentComponentBuilder type.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Fragment component; its single module adds ViewWithFragmentC as its child, and its entry
   * points expose the fragment's default view-model factories and the builder for views that need
   * fragment bindings.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Builder reached through ActivityC's FragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Makes ViewC a child of ActivityC; ViewC therefore hangs off the activity, while
   * ViewWithFragmentC hangs off a fragment.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Exposes the generated ViewC builder as Hilt's ViewComponentBuilder type.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * View component with no modules and no children; everything it can provide is inherited from
   * ActivityC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Builder reached through ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Makes ViewWithFragmentC a child of FragmentC, so views built from it can also see
   * fragment-level bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes the generated ViewWithFragmentC builder as Hilt's ViewWithFragmentComponentBuilder
     * type.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf component with no modules; its bindings come from FragmentC, ActivityC, ActivityRetainedC
   * and SingletonC.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Builder reached through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Makes ViewModelC a child of ActivityRetainedC rather than ActivityC, so view models are built
   * beside activities and never see activity, fragment or view bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Exposes the generated ViewModelC builder as Hilt's ViewModelComponentBuilder type, which the
     * view-model factory asks for.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * View-model component; each BindsModule contributes one view model to the map
   * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. The list names the same 32
   * view models as the KeyModule list in ActivityRetainedC and must stay in step with it.
   */
  @Subcomponent(
      modules = {
          AnnounceStreamViewModel_HiltModules.BindsModule.class,
          ApkSharingViewModel_HiltModules.BindsModule.class,
          AppUpdateViewModel_HiltModules.BindsModule.class,
          AttachmentViewModel_HiltModules.BindsModule.class,
          BleConnectionsViewModel_HiltModules.BindsModule.class,
          BlockedUsersViewModel_HiltModules.BindsModule.class,
          CallDetailsViewModel_HiltModules.BindsModule.class,
          CallViewModel_HiltModules.BindsModule.class,
          ChatsViewModel_HiltModules.BindsModule.class,
          ContactsViewModel_HiltModules.BindsModule.class,
          DebugViewModel_HiltModules.BindsModule.class,
          DiscoveredInterfacesViewModel_HiltModules.BindsModule.class,
          FlasherViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          IdentityManagerViewModel_HiltModules.BindsModule.class,
          IdentityUnlockViewModel_HiltModules.BindsModule.class,
          InterfaceImportViewModel_HiltModules.BindsModule.class,
          InterfaceManagementViewModel_HiltModules.BindsModule.class,
          InterfaceStatsViewModel_HiltModules.BindsModule.class,
          MessageDetailViewModel_HiltModules.BindsModule.class,
          MessagingViewModel_HiltModules.BindsModule.class,
          MigrationViewModel_HiltModules.BindsModule.class,
          NewCallPickerViewModel_HiltModules.BindsModule.class,
          NewCallViewModel_HiltModules.BindsModule.class,
          NotificationSettingsViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PropagationNodesViewModel_HiltModules.BindsModule.class,
          PyxisUpdaterViewModel_HiltModules.BindsModule.class,
          RNodeWizardViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          TcpClientWizardViewModel_HiltModules.BindsModule.class,
          ThemeEditorViewModel_HiltModules.BindsModule.class,
          ThemeManagementViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Dagger-generated builder that HiltViewModelFactory obtains by the ViewModelComponentBuilder
    // type bound above.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Service component directly under SingletonC with no modules of its own; extending
   * ReticulumService_GeneratedInjector adds the members-injection method for ReticulumService.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent, ReticulumService_GeneratedInjector {
    /**
     * Builder that the service component manager reaches through SingletonC's
     * ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Makes ServiceC a child of SingletonC; it follows ServiceC in the file, which has no effect
   * because nested-type order does not matter.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes the generated ServiceC builder as Hilt's ServiceComponentBuilder type.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Root component: it installs ApplicationContextModule and the app modules listed
   * (DatabaseModule, PersistenceModule, HostBackendModule and the rest), so their bindings are
   * visible to every child. It carries both the jakarta and javax Singleton annotations so
   * bindings scoped with either can live here, and it extends ColumbaApplication_GeneratedInjector
   * to inject the application and RnsTelephonyEntryPoint so that interface's accessors are served
   * from this component.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          CallNotificationModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HostBackendModule.class,
          InterfaceDatabaseModule.class,
          PersistenceModule.class,
          ProcessAwareBackendModule.class,
          UpdateBindingsModule.class,
          UpdateConfigModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, ColumbaApplication_GeneratedInjector, RnsTelephonyEntryPoint {
  }
}
