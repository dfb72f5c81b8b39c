/*
 * Compile-time build constants: a debug flag, package name, build type, ASAN flavor, and the
 * module's version code and name.
 */
package encryptor.config;

public final class EncryptorConfig {

  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bytedance.frameworks.encryptor";
  public static final String BUILD_TYPE = "release";
  public static final String ASAN_FLAVOR = "noasan";

  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
