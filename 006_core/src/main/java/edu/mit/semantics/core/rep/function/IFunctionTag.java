package edu.mit.semantics.core.rep.function;

/**
 * The tag of a function: which function of the tale it is.
 */
public interface IFunctionTag {
}
