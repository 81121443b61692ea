/*
 * Immutable name, description and list of result descriptor ids for one value of a relation
 * property, created by RelPropManager while importing or mirroring.
 */
package edu.mit.discourse.ui.relprops;

import java.util.Collections;
import java.util.List;

public class RelPropValue
  implements IRelPropValue
{
  // ============================================================
  // FIELDS
  // ============================================================

  private final String name;
  private final String desc;
  private final List<String> results;

  // ============================================================
  // CONSTRUCTORS
  // ============================================================

  public RelPropValue(String name, String desc, List<String> results) {
    // A blank name throws IllegalArgumentException; a null name fails on trim.
    if (name.trim().length() == 0) { throw new IllegalArgumentException(); }
    this.name = name;
    // Null or blank descriptions are stored as an empty string.
    this.desc = ((desc == null) || (desc.trim().length() == 0)) ? "" : desc;
    // Wraps the caller's list in an unmodifiable view, so later changes to that list are still
    // visible here.
    this.results =
      (results == null || results.isEmpty()
       ? Collections.<String>emptyList()
       : Collections.unmodifiableList(results));
  }

  // ============================================================
  // PUBLIC METHODS
  // ============================================================

  @Override
  public List<String> getResultIDs() { return results; }

  @Override
  public String getName() { return name; }

  @Override
  public String getDescription() { return desc; }
}
