/*
 * Supplies HttpsUpdateHttp objects, which take no dependencies, so one shared factory serves all
 * callers and each get constructs a new instance.
 */
package network.columba.app.update;

import dagger.internal.Factory;

public final class HttpsUpdateHttp_Factory implements Factory<HttpsUpdateHttp> {
  @Override
  public HttpsUpdateHttp get() {
    return newInstance();
  }

  public static HttpsUpdateHttp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpsUpdateHttp newInstance() {
    return new HttpsUpdateHttp();
  }

  /**
   * The holder's field is initialized once, on first use.
   */
  private static final class InstanceHolder {
    static final HttpsUpdateHttp_Factory INSTANCE = new HttpsUpdateHttp_Factory();
  }
}
