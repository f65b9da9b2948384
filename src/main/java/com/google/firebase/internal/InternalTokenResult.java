package com.google.firebase.s;

import com.google.android.gms.common.internal.Objects;

public class b {
  private String a;

  public b(String str) {
    this.a = str;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof b)) {
      return false;
    }
    // Two instances are equal when their strings match, including when both are null; hashCode
    // below keeps the same rule.
    return Objects.equal(this.a, ((b) obj).a);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.a);
  }

  @Override
  public String toString() {
    Objects.ToStringHelper helper = Objects.toStringHelper(this);
    // The string is printed under the label "token", so it shows up in full wherever this object
    // is logged.
    helper.add("token", this.a);
    return helper.toString();
  }
}
