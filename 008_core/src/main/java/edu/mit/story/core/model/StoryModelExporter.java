package edu.mit.story.core.model;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.factory.IDescFactory;
import edu.mit.story.core.meta.IMetaDataMap;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.IMetaRep;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a story as story XML:
 * 
 * <pre>
 * &lt;story&gt;
 *   &lt;rep id="rep id"&gt;                       one per representation, antecedents first
 *     &lt;param key="value" ...&gt;                 its configuration, if any
 *       &lt;config key="key"&gt;&lt;param .../&gt;&lt;/config&gt;  a configuration nested under a key
 *     &lt;/param&gt;
 *     &lt;factory id="factory id"&gt;&lt;param .../&gt;&lt;/factory&gt;
 *     &lt;desc id="id" offset="offset" length="length"&gt;serialized data&lt;/desc&gt;
 *   &lt;/rep&gt;
 *   &lt;meta id="meta rep id"&gt;                 one per kind of metadata
 *     &lt;entry desc="id"&gt;serialized data&lt;/entry&gt;  no desc attribute for story metadata
 *   &lt;/meta&gt;
 * &lt;/story&gt;
 * </pre>
 * 
 * Subclasses may leave parts out.
 */
public class StoryModelExporter {

	private static StoryModelExporter instance;

	public static synchronized StoryModelExporter getInstance() {
		if (instance == null)
			instance = new StoryModelExporter();
		return instance;
	}

	public Document exportToXML(IStoryModel model) {
		Document doc = XMLUtils.createEmptyDocument("story");
		Element root = doc.getDocumentElement();
		IStoryData data = model.getData();
		Map<String, List<IMetaDesc<?>>> metadata = new TreeMap<String, List<IMetaDesc<?>>>();
		collect(data.getMetadata(), null, metadata);
		for (IRep rep : model.getSupported()) {
			Element repNode = doc.createElement("rep");
			repNode.setAttribute("id", rep.getID());
			root.appendChild(repNode);
			IConfiguration config = data.getConfiguration(rep.getID());
			if (config != null)
				exportConfig(repNode, config, doc);
			IDescFactory factory = model instanceof IMutableStoryModel ? ((IMutableStoryModel) model).getFactory(rep)
					: null;
			if (factory != null)
				exportFactory(repNode, factory, doc);
			for (IDesc desc : data.getDescriptions(rep)) {
				exportDesc(repNode, desc, doc);
				collect(desc.getMetaData(), desc, metadata);
			}
		}
		for (List<IMetaDesc<?>> entries : metadata.values()) {
			Element metaNode = exportMetaRep(root, entries.get(0).getRep(), doc);
			if (metaNode != null)
				for (IMetaDesc<?> entry : entries)
					exportMetaDesc(metaNode, entry, doc);
		}
		return doc;
	}

	/**
	 * Adds the entries of the map, which belong to the description (null for the story), to the
	 * lists of their kinds, by id.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void collect(IMetaDataMap map, IDesc owner, Map<String, List<IMetaDesc<?>>> metadata) {
		for (IMetaRep<?> rep : map.keySet())
			for (IMetaDesc<?> entry : map.get(rep)) {
				if (!metadata.containsKey(rep.getID()))
					metadata.put(rep.getID(), new ArrayList<IMetaDesc<?>>());
				metadata.get(rep.getID()).add(entry.getDesc() == owner ? entry
						: new MetaDesc((IMetaRep) rep, owner, entry.getData()));
			}
	}

	/**
	 * Writes the values of the configuration as the attributes of a param element, with its nested
	 * configurations.
	 */
	public void exportConfig(Node parent, IConfiguration config, Document doc) {
		Element node = doc.createElement("param");
		for (Map.Entry<String, String> e : config.getValues().entrySet()) {
			if (e.getValue() != null)
				node.setAttribute(e.getKey(), e.getValue());
			IConfiguration nested = config.getConfiguration(e.getKey());
			if (nested != null) {
				Element nestedNode = doc.createElement("config");
				nestedNode.setAttribute("key", e.getKey());
				node.appendChild(nestedNode);
				exportConfig(nestedNode, nested, doc);
			}
		}
		parent.appendChild(node);
	}

	public Element exportFactory(Node parent, IDescFactory factory, Document doc) {
		Element node = doc.createElement("factory");
		node.setAttribute("id", factory.getID());
		parent.appendChild(node);
		if (factory.getConfiguration() != null)
			exportConfig(node, factory.getConfiguration(), doc);
		return node;
	}

	public Element exportDesc(Node parent, IDesc desc, Document doc) {
		Element node = doc.createElement("desc");
		node.setAttribute("id", Long.toString(desc.getID()));
		node.setAttribute("offset", Integer.toString(desc.getOffset()));
		node.setAttribute("length", Integer.toString(desc.getLength()));
		node.setTextContent(desc.getRep().serialize(desc.getData()));
		parent.appendChild(node);
		return node;
	}

	public Element exportMetaRep(Node parent, IMetaRep<?> rep, Document doc) {
		Element node = doc.createElement("meta");
		node.setAttribute("id", rep.getID());
		parent.appendChild(node);
		return node;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Element exportMetaDesc(Node parent, IMetaDesc<?> desc, Document doc) {
		Element node = doc.createElement("entry");
		if (desc.getDesc() != null)
			node.setAttribute("desc", Long.toString(desc.getDesc().getID()));
		node.setTextContent(((IMetaRep) desc.getRep()).serialize(desc.getData()));
		parent.appendChild(node);
		return node;
	}
}
