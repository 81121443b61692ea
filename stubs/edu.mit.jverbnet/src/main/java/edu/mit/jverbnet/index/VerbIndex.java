/*
 * Stand-in for the JVerbnet library, written from its callers in this project: it reads VerbNet
 * class files in VerbNet's own XML format.
 */
package edu.mit.jverbnet.index;

import edu.mit.jverbnet.data.IFrame;
import edu.mit.jverbnet.data.IMember;
import edu.mit.jverbnet.data.IThematicRole;
import edu.mit.jverbnet.data.IThematicRoleType;
import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.data.IWordnetKey;
import edu.mit.jverbnet.data.selection.ISelRestrictions;
import edu.mit.jverbnet.data.selection.SemRestrType;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An index of VerbNet class files (VNCLASS elements with MEMBERS, THEMROLES, FRAMES and
 * SUBCLASSES). The DTDs that the files name are not read.
 */
public class VerbIndex implements IVerbIndex {

	private final Collection<URL> files;
	private SortedMap<String, IVerbClass> classes = Collections.emptySortedMap();

	/**
	 * This stub takes the VerbNet class files themselves as a collection of URLs, whereas
	 * JVerbnet's VerbIndex takes one URL for the directory that holds them.
	 */
	public VerbIndex(Collection<URL> files) {
		this.files = new ArrayList<URL>(files);
	}

	public synchronized boolean open() {
		SortedMap<String, IVerbClass> result = new TreeMap<String, IVerbClass>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			for (URL file : files)
				try (InputStream in = file.openStream()) {
					read(builder.parse(in).getDocumentElement(), null, result);
				}
		} catch (Exception e) {
			return false;
		}
		classes = Collections.unmodifiableSortedMap(result);
		return true;
	}

	public synchronized Iterator<IVerbClass> iterator() {
		return classes.values().iterator();
	}

	private static void read(Element e, IVerbClass parent, Map<String, IVerbClass> result) {
		List<IMember> members = new ArrayList<IMember>();
		for (Element m : children(e, "MEMBERS", "MEMBER")) {
			Map<IWordnetKey, Boolean> keys = new LinkedHashMap<IWordnetKey, Boolean>();
			for (String key : words(m.getAttribute("wn")))
				keys.put(new WordnetKey(key.replace("?", "")), !key.startsWith("?"));
			members.add(new Member(m.getAttribute("name"), keys, words(m.getAttribute("grouping"))));
		}
		List<IThematicRole> roles = new ArrayList<IThematicRole>();
		for (Element r : children(e, "THEMROLES", "THEMROLE")) {
			Map<SemRestrType, Boolean> restrictions = new LinkedHashMap<SemRestrType, Boolean>();
			NodeList rs = r.getElementsByTagName("SELRESTR");
			for (int i = 0; i < rs.getLength(); i++) {
				Element s = (Element) rs.item(i);
				restrictions.put(new SemRestrType(s.getAttribute("type")), "+".equals(s.getAttribute("Value")));
			}
			roles.add(new ThematicRole(new RoleType(r.getAttribute("type")), new SelRestrictions(restrictions)));
		}
		List<IFrame> frames = new ArrayList<IFrame>();
		for (Element f : children(e, "FRAMES", "FRAME")) {
			List<String> examples = new ArrayList<String>();
			for (Element x : children(f, "EXAMPLES", "EXAMPLE"))
				examples.add(x.getTextContent().trim());
			frames.add(new Frame(examples));
		}
		IVerbClass vc = new VerbClass(e.getAttribute("ID"), parent, members, roles, frames);
		result.put(vc.getID(), vc);
		for (Element sub : children(e, "SUBCLASSES", "VNSUBCLASS"))
			read(sub, vc, result);
	}

	/**
	 * The elements of the name in the child elements of the group name.
	 */
	private static List<Element> children(Element e, String group, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node g = e.getFirstChild(); g != null; g = g.getNextSibling())
			if (g.getNodeName().equals(group))
				for (Node c = g.getFirstChild(); c != null; c = c.getNextSibling())
					if (c.getNodeName().equals(name))
						result.add((Element) c);
		return result;
	}

	private static List<String> words(String s) {
		return s.isBlank() ? Collections.<String> emptyList() : Arrays.asList(s.trim().split("\\s+"));
	}

	private record VerbClass(String getID, IVerbClass getParent, List<IMember> getMembers,
			List<IThematicRole> getThematicRoles, List<IFrame> getFrames) implements IVerbClass {
		@Override
		public String toString() {
			return getID;
		}
	}

	private record Member(String getName, Map<IWordnetKey, Boolean> getWordnetTypes, List<String> getGroupings)
			implements IMember {
	}

	private record WordnetKey(String key) implements IWordnetKey {
		public String getLemma() {
			return key.substring(0, key.indexOf('%') < 0 ? key.length() : key.indexOf('%'));
		}

		@Override
		public String toString() {
			return key;
		}
	}

	private record ThematicRole(IThematicRoleType getType, ISelRestrictions getSelRestrictions) implements IThematicRole {
	}

	private record RoleType(String getID) implements IThematicRoleType {
	}

	private record SelRestrictions(Map<SemRestrType, Boolean> getTypeRestrictions) implements ISelRestrictions {
	}

	private record Frame(List<String> getExamples) implements IFrame {
	}
}
