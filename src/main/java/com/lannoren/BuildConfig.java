package com.lannoren;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.papiao.nfps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nfpsArmv7";
  public static final String BuildDate = "20150827010032";
  public static final int VERSION_CODE = 10061302;
  public static final String VERSION_NAME = "0.6.13";
  // Fields from product flavor: nfps
  public static final String FLAVOR_version = "nfps";
  // Fields from product flavor: armv7
  public static final String FLAVOR_abi = "armv7";
}
