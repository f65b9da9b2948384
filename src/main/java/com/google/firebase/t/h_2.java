package com.google.firebase.t;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class h_2 {

  public interface a<T> {
    String a(T value);
  }

  public static Component<?> a(String str, String str2) {
    // Registers one fixed g_2 value built from the two strings, with no dependencies.
    return Component.h(g_2.a(str, str2), g_2.class);
  }

  /**
   * The value is computed lazily from the Context once the container supplies it, so the extractor
   * must not need anything else at registration time.
   */
  public static Component<?> b(String str, a<Context> extractor) {
    Component.Builder builder = Component.i(g_2.class);
    builder.add(Dependency.i(Context.class));
    builder.factory(container -> g_2.a(str, extractor.a(container.a(Context.class))));
    return builder.c();
  }

}
