package com.calmeria.aizizhu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
