package network.columba.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "network.columba.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "noSentryPythonBackend";

  public static final int VERSION_CODE = 20500000;

  public static final String VERSION_NAME = "2.5.0-beta";

  public static final String SENTRY_DSN = "";

  public static final boolean CRASH_REPORTING_AVAILABLE = false;

  public static final long BUILD_TIMESTAMP = 1795975329000L;

  public static final String GIT_COMMIT_HASH = "b866b5d";

  public static final String COPYRIGHT_YEAR = "2026";

  public static final String UPDATE_MANIFEST_URL = "";

  public static final String UPDATE_CERT_SHA256 = "";

  public static final String FLAVOR_rnsImpl = "pythonBackend";

  public static final String RNS_IMPL = "python";

  public static final String FLAVOR_telemetry = "noSentry";

  public static final Boolean ENABLE_MEMORY_PROFILING = false;

  public static final Boolean USE_RUST = ENABLE_MEMORY_PROFILING;
}
