package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * The user agent is the container's library versions, fixed at construction, followed by whatever
 * the global registrar holds at call time. For example, "x/1" with registrar {g 3} gives "x/1
 * g/3".
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  /**
   * Package-private: other code gets instances through component().
   */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
    this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
    this.gamesSDKRegistrar = gamesSDKRegistrar;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    // Each instance joins every registered LibraryVersion once at build time, while the registrar
    // is read again on each call to getUserAgent().
    builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
    return builder.build();
  }

  /**
   * Joins entries as "name/version" pairs separated by single spaces, with no trailing space. For example
   * {x 1, y 2} gives "x/1 y/2", and an empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
    StringBuilder sb = new StringBuilder();
    // Entries come in the set's iteration order, and no sorting is applied.
    Iterator<LibraryVersion> it = libraryVersions.iterator();
    while (it.hasNext()) {
      LibraryVersion next = it.next();
      sb.append(next.getLibraryName());
      sb.append('/');
      sb.append(next.getVersion());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String getUserAgent() {
    // The set from the registrar is rebuilt on every call. The space is added only when that set
    // is non-empty, so there is no trailing blank.
    if (this.gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
      return this.javaSDKVersionUserAgent;
    }
    return this.javaSDKVersionUserAgent + ' ' + toUserAgent(this.gamesSDKRegistrar.getRegisteredVersions());
  }

}
