/*
 * Supplies AttachmentViewModel objects to Dagger: get resolves an AttachmentStorageService from
 * the stored provider and passes it to newInstance, which constructs a new view model on every
 * call.
 */
package network.columba.app.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.columba.app.service.AttachmentStorageService;

public final class AttachmentViewModel_Factory implements Factory<AttachmentViewModel> {
  private final Provider<AttachmentStorageService> storageServiceProvider;

  private AttachmentViewModel_Factory(Provider<AttachmentStorageService> storageServiceProvider) {
    this.storageServiceProvider = storageServiceProvider;
  }

  @Override
  public AttachmentViewModel get() {
    // The storage service is requested at each get rather than at create, so whether view models
    // share one service depends on its provider.
    return newInstance(storageServiceProvider.get());
  }

  public static AttachmentViewModel_Factory create(
      Provider<AttachmentStorageService> storageServiceProvider) {
    return new AttachmentViewModel_Factory(storageServiceProvider);
  }

  public static AttachmentViewModel newInstance(AttachmentStorageService storageService) {
    return new AttachmentViewModel(storageService);
  }
}
