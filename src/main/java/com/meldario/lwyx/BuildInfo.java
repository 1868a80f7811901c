package com.meldario.lwyx;

/**
 * 构建时参数
 */
public final class BuildInfo {
   /**
    * Version Code of the application.
    */
  public static final int versionCode = 302 ;

  /**
   * Version Name of the application.
   */
  public static final String versionName = "3.3" ;

  /**
   * The name of the build type used to build the application.
   */
  public static final String buildType = "release" ;

  /**
   * If the build is a debuggable build.
   */
  public static final boolean isDebug = false ;

  /**
   * The flavor of the build.
   */
  public static final String flavor = "" ;

  /**
   * The application id.
   */
  public static final String applicationId = "com.meldario.lwyx" ;
}
