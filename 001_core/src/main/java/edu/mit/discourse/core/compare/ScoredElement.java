package edu.mit.discourse.core.compare;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a score tree: a score, the properties to show for it (the score under
 * {@link IScoredElement#KEY_Score}) and the scored elements it is made of.
 */
public class ScoredElement extends AbstractScored implements IScoredElement {

	private final Map<String, String> properties;
	private final List<IScoredElement> children;

	public ScoredElement(double score, Map<String, String> properties) {
		this(score, properties, null);
	}

	/**
	 * @param children null for none
	 */
	public ScoredElement(double score, Map<String, String> properties, List<IScoredElement> children) {
		setScore(score);
		this.properties = new HashMap<String, String>(properties);
		this.properties.put(KEY_Score, Double.toString(score));
		this.children = children == null ? Collections.<IScoredElement> emptyList() : children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public List<IScoredElement> getChildren() {
		return children;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}
}
