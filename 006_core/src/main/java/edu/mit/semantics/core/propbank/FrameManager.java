/*
 * Loads PropBank rolesets from a frames XML file and indexes them for lookup. init parses the file
 * with SAX through FramesetHandler, then builds two sorted maps: lemma to rolesets, where each
 * roleset is filed under its full lemma and each underscore-separated part, and roleset ID to
 * roleset. Both maps and every list inside them are made unmodifiable. Until init succeeds, and
 * after dispose, both getters return null. Parse and I/O errors are written to the plugin log
 * rather than thrown.
 */
package edu.mit.semantics.core.propbank;

import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.jpropbank.frames.handlers.FramesetHandler;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.story.core.util.IHasLifecycle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class FrameManager implements IHasLifecycle {

	private static final Pattern underdashPat = Pattern.compile("_+");

	private final URL frameFile;

	private SortedMap<String, List<IRoleset>> predicates;

	private SortedMap<String, IRoleset> rolesets;

	public FrameManager(final URL frameFile) {
		if (frameFile == null) {
			throw new NullPointerException();
		}
		this.frameFile = frameFile;
	}

	public void init() {
		InputStream is = null;
		try {
			is = frameFile.openStream();
			final InputSource input = new InputSource(new BufferedInputStream(
					is));
			final XMLReader parser = XMLReaderFactory.createXMLReader();
			// Validation and external DTD and entity loading are off, so the frames parse without
			// fetching any DTD named by a DOCTYPE. The two Apache features need a parser that
			// recognizes them; otherwise setFeature throws, the exception is logged, and the
			// manager stays uninitialized.
			parser.setFeature(
					"http://xml.org/sax/features/namespaces", false);
			parser.setFeature(
					"http://xml.org/sax/features/validation", false);
			parser.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
					false);
			parser.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			parser.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			final FramesetHandler handler = new FramesetHandler(parser);
			parser.setContentHandler(handler);
			parser.parse(input);

			// The maps are built locally and assigned only at the end, so a failure partway leaves
			// both fields as they were.
			SortedMap<String, List<IRoleset>> ps = new TreeMap<String, List<IRoleset>>();
			SortedMap<String, IRoleset> rs = new TreeMap<String, IRoleset>();

			for (final IRoleset roleset : handler.getRolesets()) {
				// Example: lemma take_off adds its roleset to the lists for take_off, take and
				// off, so the take list holds take and take_off rolesets in parse order.
				final List<String> lemmas = getIndexLemmas(roleset
						.getLemma());

				for (final String lemma : lemmas) {
					List<IRoleset> list = ps.get(lemma);
					if (list == null) {
						list = new LinkedList<IRoleset>();
						ps.put(lemma, list);
					}
					list.add(roleset);
				}

				// If two rolesets share an ID, the later one replaces the earlier.
				rs.put(roleset.getID(), roleset);
			}

			// prevent modifications
			for (Map.Entry<String, List<IRoleset>> entry : ps.entrySet()) {
				List<IRoleset> list = entry.getValue();
				list = new ArrayList<IRoleset>(list);
				// setValue on a TreeMap entry replaces the mapped list in place; copying to
				// ArrayList first gives the frozen lists random access.
				entry.setValue(Collections.unmodifiableList(list));
			}
			ps = Collections.unmodifiableSortedMap(ps);
			rs = Collections.unmodifiableSortedMap(rs);

			predicates = ps;
			rolesets = rs;

		} catch (Exception e) {
			final IStatus status = new Status(IStatus.ERROR,
					SemanticsPlugin.getDefault().getBundle()
							.getSymbolicName(),
					"Error reading frame xml file", e);
			SemanticsPlugin.getDefault().getLog().log(status);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				final IStatus status = new Status(IStatus.ERROR,
						SemanticsPlugin.getDefault().getBundle()
								.getSymbolicName(),
						"Error closing frame xml file", e);
				SemanticsPlugin.getDefault().getLog().log(status);
			}
		}
	}

	/**
	 * Example: "take_off" gives [take_off, take, off], "take" gives [take]. The full lemma always
	 * comes first.
	 */
	protected List<String> getIndexLemmas(final String lemma) {
		final List<String> result = new LinkedList<String>();
		result.add(lemma);

		final String[] parts = underdashPat.split(lemma);
		// The parts.length > 1 guard adds parts only when a split happened; a__b gives [a__b, a,
		// b], and a leading underscore yields an empty first part, which is indexed too.
		for (int i = 0; parts.length > 1 && i < parts.length; i++) {
			result.add(parts[i]);
		}

		return result;
	}

	@Override
	public boolean isInitialized() {
		// it is enough if one of the maps is set
		if (predicates != null)
			return true;
		return false;
	}

	@Override
	public void dispose() {
		// After this isInitialized returns false, and init can be called again to reload.
		predicates = null;
		rolesets = null;
	}

	/**
	 * The returned map is unmodifiable; put or remove throws UnsupportedOperationException.
	 */
	public SortedMap<String, List<IRoleset>> getPredicates() {
		return predicates;
	}

	public SortedMap<String, IRoleset> getRoleSets() {
		return rolesets;
	}
}
