package com.mivolor.picturefullscreenlock;

public final class BuildConfig {

  public final static boolean DEBUG = false;
}
