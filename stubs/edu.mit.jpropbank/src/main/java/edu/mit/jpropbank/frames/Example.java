/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable example.
 */
public class Example implements IExample {

	private final List<IExampleArg> args;

	public Example(List<? extends IExampleArg> args) {
		this.args = Collections.unmodifiableList(new ArrayList<IExampleArg>(args));
	}

	public List<IExampleArg> getArguments() {
		return args;
	}

	/**
	 * An argument of an example.
	 */
	public static class Arg implements IExampleArg {

		private final String label;
		private final String feature;

		public Arg(String label, String feature) {
			this.label = label;
			this.feature = feature == null ? "" : feature;
		}

		public String getLabel() {
			return label;
		}

		public String getFeature() {
			return feature;
		}
	}
}
