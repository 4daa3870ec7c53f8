package com.garmevex.libs.omegaintentbuilder;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 2131689508;

    private string() {}
  }

  public static final class xml {
    public static final int omega_file_paths = 2131886080;

    private xml() {}
  }
}
