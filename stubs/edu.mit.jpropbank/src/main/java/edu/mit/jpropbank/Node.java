/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

/**
 * A node given by its terminal and height.
 */
public class Node implements INode {

	private final int terminal;
	private final int height;

	public Node(int terminal, int height) {
		this.terminal = terminal;
		this.height = height;
	}

	public int getTerminal() {
		return terminal;
	}

	public int getHeight() {
		return height;
	}
}
