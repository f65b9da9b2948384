package com.google.firebase.internal.api;

import com.google.firebase.FirebaseException;

/**
 * Adds nothing beyond passing the message string up to FirebaseException.
 */
public class FirebaseNoSignedInUserException extends FirebaseException {
  /**
   * Only a message is taken. No cause can be attached here.
   */
  public FirebaseNoSignedInUserException(String message) {
    super(message);
  }
}
