package de.ml.yy.physikum;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
