/*
 * Declares the hook through which a component injects a MainActivity.
 */
package network.columba.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
