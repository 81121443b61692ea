/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable predicate.
 */
public class Predicate<A extends IArg<?>> implements IPredicate<A> {

	private final int terminal;
	private final Form form;
	private final Tense tense;
	private final Aspect aspect;
	private final boolean isThirdPerson;
	private final boolean isActive;
	private final List<A> args;

	/**
	 * @param reallocate whether to copy the arguments, or keep the list given
	 */
	@SuppressWarnings("unchecked")
	public Predicate(int terminal, Form form, Tense tense, Aspect aspect, boolean isThirdPerson, boolean isActive,
			List<? extends A> args, boolean reallocate) {
		this.terminal = terminal;
		this.form = form;
		this.tense = tense;
		this.aspect = aspect;
		this.isThirdPerson = isThirdPerson;
		this.isActive = isActive;
		this.args = Collections.unmodifiableList(reallocate ? new ArrayList<A>(args) : (List<A>) args);
	}

	public int getTerminal() {
		return terminal;
	}

	public Form getForm() {
		return form;
	}

	public Tense getTense() {
		return tense;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public boolean isThirdPerson() {
		return isThirdPerson;
	}

	public boolean isActive() {
		return isActive;
	}

	public List<A> getArguments() {
		return args;
	}
}
