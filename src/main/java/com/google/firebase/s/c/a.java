package com.google.firebase.s.c;

import com.google.firebase.j;

/**
 * Adds nothing beyond passing the message string up to j.
 */
public class a extends j {
  public a(String str) {
    super(str);
  }
}
