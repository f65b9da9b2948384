/*
 * Wraps one token string as a value. Two results are equal when their tokens are equal, including
 * when both are null. hashCode and toString are built from the token alone through the Objects
 * helpers.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

public class InternalTokenResult {
  private String token;

  public InternalTokenResult(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof InternalTokenResult)) {
      return false;
    }
    return Objects.equal(this.token, ((InternalTokenResult) obj).token);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.token);
  }

  @Override
  public String toString() {
    Objects.ToStringHelper helper = Objects.toStringHelper(this);
    helper.add("token", this.token);
    return helper.toString();
  }
}
