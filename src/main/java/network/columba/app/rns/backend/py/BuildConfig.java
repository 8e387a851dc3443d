package network.columba.app.rns.backend.py;

/**
 * Build-time constants, including the versions of the bundled Python packages.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "network.columba.app.rns.backend.py";
  public static final String BUILD_TYPE = "release";
  public static final String PY_RNS_VERSION = "1.6.1 (example-dev fork)";
  public static final String PY_LXMF_VERSION = "1.3.0 (example-dev fork)";
  public static final String PY_BLE_RETICULUM_VERSION = "0.2.3";
}
