/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the fields of a PropBank prop line. The inflection is five letters: form,
 * tense, aspect, person (3 or -) and voice (a or p), e.g. "vp--a". An argument is its location,
 * a dash, its label and, after another dash, its feature, e.g. "0:1,2:0*5:1-ARGM-TMP"; the
 * location joins the links of a chain with '*' and the pieces of a split constituent with ',',
 * each piece terminal:height.
 */
public class PropbankEntryParser {

	private static final PropbankEntryParser instance = new PropbankEntryParser();

	public static PropbankEntryParser getInstance() {
		return instance;
	}

	public static String toString(IPredicateFeatures f) {
		return new String(new char[] { f.getForm().code, f.getTense().code, f.getAspect().code,
				f.isThirdPerson() ? '3' : '-', f.isActive() ? 'a' : 'p' });
	}

	public static String toString(IArg<?> arg) {
		StringBuilder sb = new StringBuilder();
		for (List<? extends INode> link : arg.getLocation()) {
			if (sb.length() > 0)
				sb.append('*');
			String sep = "";
			for (INode node : link) {
				sb.append(sep).append(node.getTerminal()).append(':').append(node.getHeight());
				sep = ",";
			}
		}
		sb.append('-').append(arg.getLabel());
		if (!arg.getFeature().isEmpty())
			sb.append('-').append(arg.getFeature());
		return sb.toString();
	}

	/**
	 * Unknown letters read as NONE, third person as false and the voice as active.
	 */
	public IPredicateFeatures parsePredicateFeatures(String s) {
		String f = (s + "-----").substring(0, 5);
		Form form = Form.NONE;
		for (Form v : Form.values())
			if (v.code == f.charAt(0))
				form = v;
		Tense tense = Tense.NONE;
		for (Tense v : Tense.values())
			if (v.code == f.charAt(1))
				tense = v;
		Aspect aspect = Aspect.NONE;
		for (Aspect v : Aspect.values())
			if (v.code == f.charAt(2))
				aspect = v;
		return new Predicate<IArg<?>>(-1, form, tense, aspect, f.charAt(3) == '3', f.charAt(4) != 'p',
				new ArrayList<IArg<?>>(), false);
	}

	/**
	 * The arguments written in fields[start] and after.
	 */
	public List<IArg<INode>> parseArguments(int start, String[] fields) {
		List<IArg<INode>> result = new ArrayList<IArg<INode>>();
		for (int i = start; i < fields.length; i++) {
			String[] parts = fields[i].split("-", 3);
			List<List<INode>> location = new ArrayList<List<INode>>();
			for (String link : parts[0].split("\\*")) {
				List<INode> nodes = new ArrayList<INode>();
				for (String piece : link.split(",")) {
					String[] th = piece.split(":");
					nodes.add(new Node(Integer.parseInt(th[0]), Integer.parseInt(th[1])));
				}
				location.add(nodes);
			}
			result.add(new Arg<INode>(parts[1], parts.length > 2 ? parts[2] : "", location));
		}
		return result;
	}
}
