package com.google.firebase.t;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {

  private final String a;
  private final e_2 b;

  d_2(Set<g_2> set, e_2 source) {
    this.a = d(set);
    this.b = source;
  }

  public static Component<i> b() {
    Component.Builder builder = Component.a(i.class);
    builder.add(Dependency.k(g_2.class));
    // Each instance joins every registered g_2 once at build time, while the e_2 source is read
    // again on each call to a().
    builder.factory(container -> new d_2(container.b(g_2.class), e_2.a()));
    return builder.c();
  }

  /**
   * Joins entries as "b/c" pairs separated by single spaces, with no trailing space. For example
   * {x 1, y 2} gives "x/1 y/2", and an empty set gives "".
   */
  private static String d(Set<g_2> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<g_2> it = set.iterator();
    while (it.hasNext()) {
      g_2 next = it.next();
      sb.append(next.b());
      sb.append('/');
      sb.append(next.c());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String a() {
    // The set from the e_2 source is rebuilt on every call. The space is added only when that set
    // is non-empty, so there is no trailing blank.
    if (this.b.b().isEmpty()) {
      return this.a;
    }
    return this.a + ' ' + d(this.b.b());
  }

}
