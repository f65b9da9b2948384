/*
 * Builds Firebase components that each add one LibraryVersion to the set of such values. create
 * registers a version fixed at build time. fromContext declares a required Context and asks the
 * given extractor for the version when the container makes the value.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

  /**
   * Reads a version string out of a value of type T; fromContext uses it with the container's
   * Context.
   */
  public interface VersionExtractor<T> {
    String extract(T value);
  }

  public static Component<?> create(String sdkName, String version) {
    // Registers one fixed LibraryVersion value built from the two strings, with no dependencies.
    return Component.intoSet(LibraryVersion.create(sdkName, version), LibraryVersion.class);
  }

  public static Component<?> fromContext(String sdkName, VersionExtractor<Context> extractor) {
    Component.Builder builder = Component.intoSetBuilder(LibraryVersion.class);
    builder.add(Dependency.required(Context.class));
    builder.factory(container -> LibraryVersion.create(sdkName, extractor.extract(container.get(Context.class))));
    return builder.build();
  }

}
