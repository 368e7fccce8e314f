package com.fenrimex.bouquet;

public final class R {
  private R() {}
}
