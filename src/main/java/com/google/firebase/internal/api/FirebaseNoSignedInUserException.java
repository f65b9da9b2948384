package com.google.firebase.s.c;

import com.google.firebase.FirebaseException;

/**
 * Adds nothing beyond passing the message string up to FirebaseException.
 */
public class a extends FirebaseException {
  public a(String str) {
    super(str);
  }
}
