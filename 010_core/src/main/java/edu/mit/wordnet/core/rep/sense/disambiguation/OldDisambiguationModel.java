/*
 * An empty class: it declares no fields or methods and holds no state.
 */
package edu.mit.wordnet.core.rep.sense.disambiguation;

public class OldDisambiguationModel {
}
