/*
 * Exports a two-region story to .sty XML, reads it back from a workspace file, and compares the
 * region's span, its timing metadata and the re-exported XML. A truncated file must give no model
 * and exactly one result.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.measure.IResult;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.Timing;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** S1 (core half): a story written as .sty XML reads back with the same descriptions and metadata. */
public class StoryFileTest {

	@Test
	public void storyFileRoundTrip() throws Exception {
		// "One two three.\n" is 15 characters; the blank line after it puts the second paragraph
		// at offset 16.
		IMutableStoryModel model = Stories.model("One two three.\n\nFour five.\n", TextRep.getInstance());
		IDescSet regions = model.getData().getDescriptions(TextRep.getInstance());
		assertEquals(2, regions.size());
		IDesc region = regions.last();
		// Timing metadata on the last region gives the round trip metadata to carry besides that
		// of the characters.
		region.getMetaData().addDesc(new MetaDesc<ITiming>(TimingMetaRep.getInstance(), region, new Timing("tester", true)));
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));

		List<IResult> results = new ArrayList<IResult>();
		// The importer reports its problems into results, whose text becomes the assertion message
		// if no model comes back.
		IMutableStoryModel read = StoryModelImporter.extractModel(Stories.file("roundtrip.sty", xml), results);
		assertNotNull(results.toString(), read);
		// The region is looked up by its id from before export, so ids must survive the round
		// trip.
		IDesc readRegion = read.getData().getDescription(region.getID());
		assertEquals(16, readRegion.getOffset());
		// Length 10 is "Four five." without its trailing newline.
		assertEquals(10, readRegion.getLength());
		IMetaDesc<?> timing = (IMetaDesc<?>) readRegion.getMetaData().get(TimingMetaRep.getInstance()).iterator().next();
		assertEquals("tester", ((ITiming) timing.getData()).getUser());
		// Exporting the read-back model must reproduce the first XML exactly.
		assertEquals(xml, XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(read)));
	}

	@Test
	public void brokenFileGivesResult() throws Exception {
		List<IResult> results = new ArrayList<IResult>();
		// The file ends inside an attribute, so the XML is malformed; the importer must give null
		// and report exactly one result.
		assertNull(StoryModelImporter.extractModel(Stories.file("broken.sty", "<story><rep id="), results));
		assertEquals(1, results.size());
	}
}
