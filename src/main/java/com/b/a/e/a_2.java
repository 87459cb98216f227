package com.b.a.e;

import com.thoughtworks.xstream.XStreamException;

/**
 * Adds nothing of its own; the source goes straight to XStreamException.
 */
public class a_2 extends XStreamException {
  public a_2(String source) {
    super(source);
  }
}
