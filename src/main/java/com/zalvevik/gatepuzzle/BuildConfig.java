package com.zalvevik.gatepuzzle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
