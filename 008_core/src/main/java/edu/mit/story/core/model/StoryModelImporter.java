package edu.mit.story.core.model;

import edu.mit.story.core.StoryPlugin;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.IFactoryDescriptor;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.measure.Result;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.Configuration;
import edu.mit.story.core.property.FreeConfiguration;
import edu.mit.story.core.property.IConfigDescriptor;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.util.XMLUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads story XML, as {@link StoryModelExporter} writes it, into a story model. Representations
 * are read antecedents first, so that their data can refer to the descriptions of their
 * antecedents.
 */
public class StoryModelImporter {

	/**
	 * The story the file holds, or null if it cannot be read; the reason is then added to the
	 * results, if they are given.
	 */
	public static IMutableStoryModel extractModel(IFile file, List<IResult> results) {
		try (Reader reader = new InputStreamReader(file.getContents(), file.getCharset())) {
			return new StoryModelImporter().importFromXML(reader, file.getFullPath().toString());
		} catch (Exception e) {
			if (results != null)
				results.add(new Result(file, "Cannot read the story " + file.getFullPath() + ": " + e.getMessage(), e));
			return null;
		}
	}

	/**
	 * The story the XML holds.
	 * 
	 * @param name names the story in error messages
	 * @throws IllegalArgumentException if the XML is not a story this platform can read
	 */
	public IMutableStoryModel importFromXML(Reader reader, String name) {
		StoryModel model = new StoryModel(CharRep.getInstance());
		read(model, reader, name);
		return model;
	}

	/**
	 * Reads the story into an empty model.
	 */
	@SuppressWarnings("unchecked")
	void read(StoryModel model, Reader reader, String name) {
		Document doc = XMLUtils.fromString(reader);
		if (doc == null || !"story".equals(doc.getDocumentElement().getTagName()))
			throw new IllegalArgumentException("Not a story: " + name);
		IStoryData data = model.getData();
		Map<IRep, Element> reps = new TreeMap<IRep, Element>();
		for (Element node : children(doc.getDocumentElement(), "rep")) {
			IRep rep = StoryPlugin.getDefault().getRepManager().getRep(node.getAttribute("id"));
			if (rep == null)
				throw new IllegalArgumentException("Unknown representation " + node.getAttribute("id") + " in " + name);
			reps.put(rep, node);
		}
		for (Map.Entry<IRep, Element> e : reps.entrySet()) {
			IRep rep = e.getKey();
			data.addSupport(rep);
			for (Element node : children(e.getValue(), null)) {
				if (node.getTagName().equals("param")) {
					data.setConfiguration(readConfig(node, rep.getID(), rep.getConfigurationDescriptor()));
				} else if (node.getTagName().equals("factory")) {
					String id = node.getAttribute("id");
					IFactoryDescriptor factory = StoryPlugin.getDefault().getFactoryManager().getDescriptor(id);
					List<Element> params = children(node, "param");
					IConfiguration config = params.isEmpty() ? null : readConfig(params.get(0), id,
							factory == null ? null : factory.getConfigurationDescriptor());
					StoryData.setFactory(data, rep, id, config);
				} else if (node.getTagName().equals("desc")) {
					IHasPosition p = new SimplePosition(Integer.parseInt(node.getAttribute("offset")),
							Integer.parseInt(node.getAttribute("length")));
					IData d = rep.reconstitute(p, node.getTextContent(), model);
					if (d == null)
						throw new IllegalArgumentException("Cannot read description " + node.getAttribute("id") + " of "
								+ rep.getID() + " in " + name);
					data.add(new Desc(Long.parseLong(node.getAttribute("id")), rep, p, d, null));
				}
			}
		}
		for (Element node : children(doc.getDocumentElement(), "meta")) {
			IMetaRep<?> rep = StoryPlugin.getDefault().getMetaRepManager().getDescriptor(node.getAttribute("id"));
			if (rep == null)
				throw new IllegalArgumentException("Unknown metadata " + node.getAttribute("id") + " in " + name);
			for (Element entry : children(node, "entry")) {
				IDesc desc = entry.hasAttribute("desc") ? data.getDescription(Long.parseLong(entry.getAttribute("desc")))
						: null;
				if (desc != null || !entry.hasAttribute("desc"))
					(desc == null ? data.getMetadata() : desc.getMetaData())
							.addDesc(new MetaDesc<Object>((IMetaRep<Object>) rep, desc, rep.reconstitute(entry.getTextContent())));
			}
		}
	}

	/**
	 * The configuration whose values are the attributes of the param element, with its nested
	 * configurations.
	 */
	private static IConfiguration readConfig(Element param, String id, IConfigDescriptor descriptor) {
		IConfiguration config = descriptor == null ? new FreeConfiguration(id) : new Configuration(descriptor);
		NamedNodeMap attrs = param.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			config.put(((Attr) attrs.item(i)).getName(), ((Attr) attrs.item(i)).getValue());
		for (Element nested : children(param, "config")) {
			String key = nested.getAttribute("key");
			List<Element> params = children(nested, "param");
			if (!params.isEmpty())
				config.putConfiguration(key, readConfig(params.get(0), config.get(key), null));
		}
		return config;
	}

	/**
	 * The child elements of the given name, or all of them for null.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && (name == null || name.equals(((Element) node).getTagName())))
				result.add((Element) node);
		return result;
	}
}
