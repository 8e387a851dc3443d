/*
 * One members-injection method that SingletonC extends, so Dagger fills a ColumbaApplication
 * instance's injected fields.
 */
package network.columba.app;

public interface ColumbaApplication_GeneratedInjector {
  void injectColumbaApplication(ColumbaApplication application);
}
