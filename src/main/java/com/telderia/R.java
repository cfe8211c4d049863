package com.telderia;

public final class R {
  private R() {}
}
