/*
 * Stand-in for the JPropBank library, written from its callers in this project: PropBank
 * predicate-argument annotations and frame files in PropBank's own formats.
 */
package edu.mit.jpropbank.frames.handlers;

import edu.mit.jpropbank.frames.Example;
import edu.mit.jpropbank.frames.IExample;
import edu.mit.jpropbank.frames.IExampleArg;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.jpropbank.frames.Role;
import edu.mit.jpropbank.frames.Roleset;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the rolesets of PropBank frames XML: frameset, predicate (lemma), roleset (id, name,
 * vncls), roles/role (n, f, descr), example with its arg (n, f) and rel elements. Other elements
 * are skipped; DTDs that the files name are not read.
 */
public class FramesetHandler extends DefaultHandler {

	private final List<IRoleset> rolesets = new ArrayList<IRoleset>();

	private String lemma;
	private Attributes roleset;
	private List<Role.RoleBuilder> roles;
	private List<IExample> examples;
	private List<IExampleArg> args;

	public FramesetHandler(XMLReader reader) {
		reader.setEntityResolver(this);
	}

	/**
	 * The rolesets read so far, in file order.
	 */
	public List<IRoleset> getRolesets() {
		return rolesets;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (qName.equals("predicate")) {
			lemma = atts.getValue("lemma");
		} else if (qName.equals("roleset")) {
			roleset = new AttributesImpl(atts);
			roles = new ArrayList<Role.RoleBuilder>();
			examples = new ArrayList<IExample>();
		} else if (qName.equals("role") && roles != null) {
			roles.add(new Role.RoleBuilder(atts.getValue("n"), atts.getValue("f"), atts.getValue("descr"), null));
		} else if (qName.equals("example") && examples != null) {
			args = new ArrayList<IExampleArg>();
		} else if (qName.equals("arg") && args != null) {
			String n = atts.getValue("n");
			args.add(new Example.Arg(n == null ? "ARG" : "ARG" + n.toUpperCase(Locale.ENGLISH), atts.getValue("f")));
		} else if (qName.equals("rel") && args != null) {
			args.add(new Example.Arg("rel", null));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("example") && args != null) {
			examples.add(new Example(args));
			args = null;
		} else if (qName.equals("roleset") && roleset != null) {
			rolesets.add(new Roleset(lemma, roleset.getValue("id"), roleset.getValue("name"),
					roleset.getValue("vncls"), roles, examples, roleset.getValue("framnet")));
			roleset = null;
			roles = null;
			examples = null;
		}
	}
}
