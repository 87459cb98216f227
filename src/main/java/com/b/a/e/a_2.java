package com.b.a.e;

import com.b.a.d_2;

/**
 * Adds nothing of its own; the source goes straight to d_2.
 */
public class a_2 extends d_2 {
  public a_2(String source) {
    super(source);
  }
}
