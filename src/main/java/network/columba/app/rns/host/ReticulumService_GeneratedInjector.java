/*
 * Declares the hook through which a component fills the injected fields of a ReticulumService it
 * did not construct.
 */
package network.columba.app.rns.host;

public interface ReticulumService_GeneratedInjector {
  void injectReticulumService(ReticulumService reticulumService);
}
