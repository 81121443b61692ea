/*
 * Loads, queries and saves the descriptors of relation properties defined in an XML document that
 * must validate against relprops.xsd. doInit reads the XML stored under the RelPropXML preference,
 * or else the bundled default.xml, and passes it to load. load parses it through extractRelProps,
 * indexes the descriptors by id in document order and splits out the automatic and dropdown ones;
 * load(Document) also writes an export of the result back to the preference. getDescriptor walks
 * value results outward from the automatic descriptors, and getOptions, getResults and the
 * dropdown listing build on it. The static import and export helpers convert property elements to
 * RelPropDescriptor and RelPropValue objects and back.
 */
package edu.mit.discourse.ui.relprops;

import edu.mit.discourse.core.rep.relation.IRelation;
import edu.mit.discourse.ui.DiscourseUIPlugin;
import edu.mit.story.core.manager.AbstractManager;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.property.IProperty;
import edu.mit.story.core.property.Property;
import edu.mit.story.core.util.LogUtils;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.core.util.XMLUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RelPropManager
  extends AbstractManager<IRelPropDescriptor>
  implements IRelPropManager
{
  // ============================================================
  // FIELDS
  // ============================================================

  private static Schema schema;
  /**
   * Matches the whitespace between two tags, which the stored XML leaves out; whitespace inside
   * tags, values and texts stays.
   */
  private static Pattern wsPattern = Pattern.compile(">\\s+<");

  /**
   * Automatic descriptors in document order; an unmodifiable list replaced as a whole by each
   * successful load and null before the first one.
   */
  private List<IRelPropDescriptor> autoProps;
  /**
   * Dropdown descriptors, kept the same way as autoProps; a descriptor can appear in both lists.
   */
  private List<IRelPropDescriptor> dropProps;

  // ============================================================
  // INITIALIZE
  // ============================================================

  @Override
  protected Map<String,IRelPropDescriptor> createIDMap() {
    // Need a stable insertion order when exporting the rel-props,
    // so use a linked map.
    return new LinkedHashMap<String,IRelPropDescriptor>();
  }

  /**
   * Stored preference XML wins; the bundled default.xml next to this class is used only when the
   * preference gives no document. Returns false if neither yields one. Restore Defaults calls it
   * once the preference is cleared.
   */
  @Override
  public boolean doInit() {
    // Try to load the saved rel props from the preference store
    String xml = DiscourseUIPlugin.getDefault().getPreferenceStore().getString("RelPropXML");
    // Any case that leaves doc null, such as a missing string or one XMLUtils cannot parse, falls
    // back to the bundled file.
    Document doc = (xml == null ? null : XMLUtils.fromString(xml));
    if (doc == null) {
      // Default to the included relprops file
      URL url = this.getClass().getResource("default.xml");
      // A missing bundled resource is logged as a NullPointerException, and initialization reports
      // failure.
      if (url == null) {
        LogUtils.logError(DiscourseUIPlugin.getDefault(), new NullPointerException());
        return false;
      }
      StringBuilder sb = new StringBuilder();
      try {
        StringUtils.loadStreamIntoBuffer(sb, new BufferedInputStream(url.openStream()));
      } catch (IOException e) {
        LogUtils.logError(DiscourseUIPlugin.getDefault(), e);
        return false;
      }
      doc = XMLUtils.fromString(sb.toString());
    }
    // Reached when default.xml itself does not parse into a document.
    if (doc == null) { return false; }
    // Passes false so that reading the stored or bundled XML never writes the preference back;
    // validation and mirror-id errors from extractRelProps propagate as exceptions.
    return load(doc, false);
  }

  @Override
  public List<IRelPropDescriptor> getAutomaticProperties() { return autoProps; }

  @Override
  public List<IRelPropDescriptor> getDropdownProperties() { return dropProps; }

  @Override
  public boolean load(Document xml) { return load(xml, true); }

  /**
   * Fields are assigned only after the whole document has been extracted, so a failing or empty
   * parse leaves the previously loaded descriptors in place.
   */
  protected boolean load(Document xml, boolean saveToPrefs) {
    List<IRelPropDescriptor> props = extractRelProps(xml);
    if ((props != null) && !props.isEmpty()) {
      ArrayList<IRelPropDescriptor> autoList = new ArrayList<IRelPropDescriptor>();
      ArrayList<IRelPropDescriptor> dropList = new ArrayList<IRelPropDescriptor>();
      Map<String,IRelPropDescriptor> newMap = createIDMap();
      for (IRelPropDescriptor desc : props) {
        // With a duplicate id the later descriptor replaces the earlier one in the map, but both
        // stay in the automatic and dropdown lists.
        IRelPropDescriptor old = newMap.put(desc.getID(), desc);
        if (old != null) {
          LogUtils.logWarning(DiscourseUIPlugin.getDefault(),
                              "Duplicate property id: " + desc.getID());
        }
        if (desc.isAutomatic()) { autoList.add(desc); }
        if (desc.isDropdown()) { dropList.add(desc); }
      }
      if (newMap.isEmpty()) { return false; }
      autoList.trimToSize();
      autoProps = Collections.unmodifiableList(autoList);
      dropProps = Collections.unmodifiableList(dropList);
      idMap = newMap;
      descriptorList = null;
      // Save export to user level preferences
      if (saveToPrefs) {
        // Built from the map, so each id is saved once, in the position of its first occurrence;
        // mirror copies are written as ordinary property elements.
        List<IRelPropDescriptor> propList = new ArrayList<IRelPropDescriptor>(idMap.values());
        Document doc = exportRelProps(propList);
        String xmlStr = XMLUtils.toString(doc);
        // Remove whitespace between tags
        xmlStr = wsPattern.matcher(xmlStr).replaceAll("><");
        DiscourseUIPlugin.getDefault().getPreferenceStore().setValue("RelPropXML", xmlStr);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Document export() { return exportRelProps(getDescriptors()); }

  // ============================================================
  // GET PROPERTY INFO
  // ============================================================

  @Override
  public IRelPropDescriptor getDescriptor(IProperty p, List<IProperty> ps) {
    // Breadth-first walk that starts from the automatic descriptors and follows value results. For
    // example, if automatic descriptor "type" has value "cause" with result id "x", and ps holds
    // type=cause, then descriptor x is queued and matched if p's key equals its name.
    List<IRelPropDescriptor> queue = new LinkedList<IRelPropDescriptor>(getAutomaticProperties());
    Set<IRelPropDescriptor> visited = new LinkedHashSet<IRelPropDescriptor>();
    while (!queue.isEmpty()) {
      IRelPropDescriptor desc = queue.remove(0);
      // The visited set stops result ids that lead back to an earlier descriptor from looping
      // forever.
      if (!visited.add(desc)) { continue; }
      if (p.getKey().equals(desc.getName())) { return desc; }
      // A descriptor whose property is not set in ps leads nowhere and is skipped.
      IProperty foundP = Property.getProperty(desc.getName(), ps);
      if (foundP == null) { continue; }
      for (IRelPropValue v : desc.getValues()) {
        // Only the first value whose name equals the set value is followed.
        if (v.getName().equals(foundP.getValue())) {
          for (String propID : v.getResultIDs()) {
            desc = getDescriptor(propID);
            if (desc != null) { queue.add(desc); }
          }
          break;
        }
      }
    }
    // Fallback for names that cannot be reached from the automatic descriptors: the first
    // descriptor with that name in getDescriptors order.
    for (IRelPropDescriptor d : getDescriptors()) {
      if (p.getKey().equals(d.getName())) { return d; }
    }
    return null;
  }

  @Override
  public List<String> getOptions(IProperty p, List<IProperty> ps) {
    IRelPropDescriptor desc = getDescriptor(p, ps);
    // An unknown property gives null rather than an empty list.
    if (desc == null) { return null; }
    List<String> result = new ArrayList<String>(desc.getValues().size());
    for (IRelPropValue v : desc.getValues()) { result.add(v.getName()); }
    return result;
  }

  @Override
  public List<String> getResults(IProperty p, List<IProperty> ps) {
    // Uses p's own value to choose the value entry, and returns descriptor names, not ids,
    // skipping result ids that have no descriptor.
    IRelPropDescriptor desc = getDescriptor(p, ps);
    if (desc == null) { return null; }
    for (IRelPropValue v : desc.getValues()) {
      if (v.getName().equals(p.getValue())) {
        List<String> results = new ArrayList<String>(v.getResultIDs().size());
        for (String propID : v.getResultIDs()) {
          desc = getDescriptor(propID);
          if (desc != null) {
            results.add(desc.getName());
          }
        }
        return results;
      }
    }
    // Also null when p's value is not one of the descriptor's values.
    return null;
  }

  @Override
  public List<String> getDropdownProperties(IRelation rel) {
    List<IRelPropDescriptor> descs = getDropdownProperties();
    // A fresh mutable list, so callers never share one empty instance.
    if (descs.isEmpty()) { return new ArrayList<String>(1); }
    // Sorted alphabetically for now.  Maybe do fancier sorting...
    SortedSet<String> holder = new TreeSet<String>();
    for (IRelPropDescriptor desc : descs) {
      List<String> options = getPrefixedProperties(desc, rel);
      holder.addAll(options);
    }
    for (IProperty p : rel.getProperties()) {
      // Drop properties the relation already has
      holder.remove(p.getKey());
    }
    return new ArrayList<String>(holder);
  }

  /**
   * Expands one dropdown descriptor into the property names to offer for rel: the plain name when
   * it has no prefixes, otherwise each prefix's output.
   */
  protected List<String> getPrefixedProperties(IRelPropDescriptor desc, IRelation rel) {
    List<String> pStrs = desc.getPrefixes();
    if (pStrs.isEmpty()) {
      return Collections.singletonList(desc.getName());
    }
    List<String> result = new ArrayList<String>();
    for (String pStr : desc.getPrefixes()) {
      // valueOf throws IllegalArgumentException for a prefix string that is not a constant of the
      // Prefix enum.
      IRelPropDescriptor.Prefix prefix = IRelPropDescriptor.Prefix.valueOf(pStr);
      result.addAll(prefix.prefixProperty(desc.getName(), rel));
    }
    return result;
  }

  // ============================================================
  // STATIC UTILITIES
  // ============================================================

  public static Schema getSchema() {
    // Lazily built and cached across all managers; if loading fails the error is logged, null is
    // returned, and the next call tries again.
    if (schema == null) {
      URL dtd = RelPropManager.class.getResource("relprops.xsd");
      SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      try { schema = factory.newSchema(new StreamSource(dtd.openStream())); }
      catch (Exception e) {
        e.printStackTrace();
        LogUtils.logError(DiscourseUIPlugin.getDefault(), e);
      }
    }
    return schema;
  }

  // ============================================================
  // IMPORT
  // ============================================================

  @SuppressWarnings("unchecked")
  public static List<IRelPropDescriptor> extractRelProps(Document xml) {
    // Validate the relprops file.
    Validator v = getSchema().newValidator();
    // Any validation failure is rethrown unchecked, so load and doInit abort with an exception
    // rather than returning false.
    try { v.validate(new DOMSource(xml)); }
    catch (Exception e) { throw new RuntimeException(e); }

    // Searches the whole document, so exactly one properties element must exist at any depth.
    NodeList head = xml.getElementsByTagName("properties");
    if (head.getLength() != 1) {
      // TODO: throw exception instead?
      LogUtils.logError(DiscourseUIPlugin.getDefault(),
                        "Misformatted Properties XML: "
                        + "Missing or multiple properties node");
      return null;
    }

    // Extract the normal properties defined in the xml.
    List<IRelPropDescriptor> result = new ArrayList<IRelPropDescriptor>();
    Element headElem = (Element)head.item(0);
    // getElementsByTagName returns descendants at any depth under the head element, not only its
    // children.
    NodeList nodes = headElem.getElementsByTagName("property");
    for (int i = 0; i < nodes.getLength(); i++) {
      IRelPropDescriptor desc = extractProperty((Element)nodes.item(i));
      if (desc != null) { result.add(desc); }
    }

    // Add in the mirror properties
    Map<String,IRelPropDescriptor> descMap =
      new HashMap<String,IRelPropDescriptor>(result.size());
    // The lookup holds plain properties only, so a mirrors attribute is resolved against them and
    // never against another mirror's copies.
    for (IRelPropDescriptor d : result) { descMap.put(d.getID(), d); }
    nodes = headElem.getElementsByTagName("mirrorProperty");
    for (int i = 0; i < nodes.getLength(); i++) {
      result.addAll(extractMirrorProperties((Element)nodes.item(i),
                                            descMap));
    }

    return result;
  }

  protected static IRelPropDescriptor extractProperty(Element elem) {
    String id = elem.getAttribute("id");
    String name = elem.getAttribute("name");
    String desc = getDescription(elem);
    // An absent attribute reads as an empty string, which parses as false.
    boolean isAuto = Boolean.parseBoolean(elem.getAttribute("auto"));
    boolean isDropdown = Boolean.parseBoolean(elem.getAttribute("dropdown"));
    List<String> prefixList = BlockMapper.SPACE.reconstitute(elem.getAttribute("prefixes"));
    // Keeps the first occurrence of each prefix in order, so "A B A" becomes [A, B].
    if (prefixList != null) {
    	// Trim off duplicates
    	Set<String> prefixSet = new LinkedHashSet<String>(prefixList.size());
    	prefixSet.addAll(prefixList);
    	prefixList = Arrays.asList(prefixSet.toArray(new String[prefixSet.size()]));
    }

    List<IRelPropValue> values = new ArrayList<IRelPropValue>();
    // Only value elements directly under this property are taken; see getValueNodes.
    for (Element child : getValueNodes(elem)) {
      // A value with a blank or missing name makes the RelPropValue constructor throw.
      IRelPropValue v = extractValue(id, child);
      if (v != null) { values.add(v); }
    }

    return new RelPropDescriptor(id, name, desc, values, isAuto, isDropdown, prefixList);
  }

  protected static List<IRelPropDescriptor> extractMirrorProperties
    (Element elem, Map<String,IRelPropDescriptor> map)
  {
    String mirrorID = elem.getAttribute("mirrors");
    String postfix = elem.getAttribute("postfix");
    String desc = getDescription(elem);
    boolean isAuto = Boolean.parseBoolean(elem.getAttribute("auto"));
    boolean isDropdown = Boolean.parseBoolean(elem.getAttribute("dropdown"));

    // Get all the properties that are part of the mirror properties
    Set<IRelPropDescriptor> mirrorSet = new LinkedHashSet<IRelPropDescriptor>();
    // Collects the mirrored property and every plain property reachable through any of its values'
    // result ids, breadth first, each once.
    IRelPropDescriptor d = map.get(mirrorID);
    List<IRelPropDescriptor> queue = new LinkedList<IRelPropDescriptor>();
    queue.add(d);
    while (!queue.isEmpty()) {
      d = queue.remove(0);
      if (!mirrorSet.add(d)) { continue; }
      for (IRelPropValue v : d.getValues()) {
        for (String result : v.getResultIDs()) {
          d = map.get(result);
          if (d != null) { queue.add(d); }
        }
      }
    }

    // Copy each property, adding the postfix to all the names and ids (including the optional result ids)
    List<IRelPropDescriptor> result = new ArrayList<IRelPropDescriptor>();
    Iterator<IRelPropDescriptor> i = mirrorSet.iterator();
    // The first element of the linked set is the mirrored property itself; only its copy takes
    // description, auto and dropdown from the mirrorProperty element.
    d = i.next();
    IRelPropDescriptor copy =
      new RelPropDescriptor(d.getID()+postfix,
                            d.getID(),
                            d.getName()+postfix,
                            desc,
                            copyValues(d.getValues(), postfix),
                            isAuto,
                            isDropdown,
                            d.getPrefixes());
    checkProperty(copy, map);
    result.add(copy);
    // Reached properties keep their own description and flags. For example, mirrors="a"
    // postfix="-r" with a's value pointing to b yields copies a-r and b-r, and a-r's value now
    // points to b-r.
    while (i.hasNext()) {
      d = i.next();
      copy =
        new RelPropDescriptor(d.getID()+postfix,
                              d.getID(),
                              d.getName()+postfix,
                              d.getDescription(),
                              copyValues(d.getValues(), postfix),
                              d.isAutomatic(),
                              d.isDropdown(),
                              d.getPrefixes());
      checkProperty(copy, map);
      result.add(copy);
    }
    return result;
  }

  /**
   * Throws when a copy's postfixed id equals the id of a descriptor in map that does not report
   * itself as a mirror.
   */
  protected static void checkProperty(IRelPropDescriptor d,
                                      Map<String,IRelPropDescriptor> map) {
    IRelPropDescriptor exists = map.get(d.getID());
    if ((exists != null) && !exists.isMirror()) {
      throw new IllegalArgumentException("Mirrored property id overlaps with existing id: " + d.getID());
    }
  }

  /**
   * Appends the postfix to every result id, including ids whose descriptor was not found in the
   * map and therefore has no copy.
   */
  protected static List<IRelPropValue> copyValues(List<IRelPropValue> values, String postfix) {
    List<IRelPropValue> result = new ArrayList<IRelPropValue>(values.size());
    for (IRelPropValue value : values) {
      List<String> ids = new ArrayList<String>(value.getResultIDs().size());
      for (String id : value.getResultIDs()) {
        ids.add(id+postfix);
      }
      result.add(new RelPropValue(value.getName(), value.getDescription(), ids));
    }
    return result;
  }

  protected static String getDescription(Element e) {
    // getElementsByTagName also finds the descriptions of nested value elements, so only a direct
    // child counts; without one the result is an empty string.
    NodeList children = e.getElementsByTagName("description");
    for (int i = 0; i < children.getLength(); i++) {
      Element child = (Element)children.item(i);
      if (child.getParentNode() == e) { return child.getTextContent(); }
    }
    return "";
  }

  protected static IRelPropValue extractValue(String id,
                                              Element e) {
    String name = e.getAttribute("name");
    String desc = getDescription(e);
    String resultStr = e.getAttribute("result");
    List<String> resultList = BlockMapper.SPACE.reconstitute(resultStr);
    return new RelPropValue(name, desc, resultList);
  }

  protected static List<Element> getValueNodes(Element e) {
    // The same direct-child filter as getDescription keeps nested elements named value from being
    // read as values of this element.
    NodeList children = e.getElementsByTagName("value");
    List<Element> result = new ArrayList<Element>();
    for (int i = 0; i < children.getLength(); i++) {
      Element child = (Element)children.item(i);
      if (child.getParentNode() == e) { result.add(child); }
    }
    return result;
  }

  // ============================================================
  // EXPORT
  // ============================================================

  public static Document exportRelProps(List<IRelPropDescriptor> props) {
    // Inverse of extractRelProps for plain properties: one property element per descriptor, in
    // list order, under a single properties root.
    Document result = XMLUtils.createEmptyDocument("properties");
    // Fill in rel-props
    Element headNode = (Element)result.getElementsByTagName("properties").item(0);
    for (IRelPropDescriptor desc : props) {
      appendDescriptor(desc, headNode, result);
    }
    return result;
  }

  protected static void appendDescriptor(IRelPropDescriptor desc,
                                         Element parent,
                                         Document doc) {
    Element elem = doc.createElement("property");
    elem.setAttribute("id", desc.getID());
    elem.setAttribute("name", desc.getName());
    // auto is written only when true; an absent attribute reads back as false.
    if (desc.isAutomatic()) { elem.setAttribute("auto", "true"); }
    if (desc.isDropdown()) {
      elem.setAttribute("dropdown", "true");
      // Prefixes are saved only for dropdown descriptors, and only when they serialize to
      // something other than blanks.
      String value = BlockMapper.SPACE.serialize(desc.getPrefixes());
      if (value.trim().length() != 0) {
        elem.setAttribute("prefixes", value);
      }
    }
    appendDescription(desc.getDescription(), elem, doc);
    for (IRelPropValue value : desc.getValues()) {
      appendValue(value, elem, doc);
    }
    parent.appendChild(elem);
  }

  protected static void appendValue(IRelPropValue value,
                                    Element parent,
                                    Document doc) {
    Element elem = doc.createElement("value");
    elem.setAttribute("name", value.getName());
    if (!value.getResultIDs().isEmpty()) {
      // Result ids are joined with single spaces and read back with BlockMapper.SPACE.reconstitute
      // on import.
      StringBuilder sb = new StringBuilder();
      for (Iterator<String> i = value.getResultIDs().iterator(); i.hasNext(); ) {
        sb.append(i.next());
        if (i.hasNext()) { sb.append(" "); }
      }
      elem.setAttribute("result", sb.toString());
    }
    appendDescription(value.getDescription(), elem, doc);
    parent.appendChild(elem);
  }

  protected static void appendDescription(String desc, Element parent, Document doc) {
    // Empty descriptions are omitted, and getDescription then reads them back as an empty string.
    if ((desc != null) && (desc.length() != 0)) {
      Element elem = doc.createElement("description");
      elem.setTextContent(desc);
      parent.appendChild(elem);
    }
  }

}
