package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class h_2 {

  public interface a<T> {
    String a(T value);
  }

  public static Component<?> a(String str, String str2) {
    // Registers one fixed LibraryVersion value built from the two strings, with no dependencies.
    return Component.intoSet(LibraryVersion.create(str, str2), LibraryVersion.class);
  }

  /**
   * The value is computed lazily from the Context once the container supplies it, so the extractor
   * must not need anything else at registration time.
   */
  public static Component<?> b(String str, a<Context> extractor) {
    Component.Builder builder = Component.intoSetBuilder(LibraryVersion.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(container -> LibraryVersion.create(str, extractor.a(container.get(Context.class))));
    return builder.build();
  }

}
