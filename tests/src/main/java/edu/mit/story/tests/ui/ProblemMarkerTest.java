/*
 * Checks that a full build of a project with the story nature turns a rule problem in a story file
 * into a resource marker at the right span. The story is tokenised, the token "cat" is removed so
 * its text has no token, and the model is exported to a file before the build runs.
 */
package edu.mit.story.tests.ui;

import static org.junit.Assert.assertEquals;

import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.change.RemoveDescriptionsChange;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.util.XMLUtils;
import edu.mit.story.tests.Stories;
import edu.mit.story.ui.build.StoryNature;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.Test;

/** S15: building a story project turns the problems of the rules into markers on the story files. */
public class ProblemMarkerTest {

	@Test
	public void buildMarksUncoveredText() throws Exception {
		IMutableStoryModel model = Stories.model("The cat sat.\n", TokenRep.getInstance());
		// The token at offset 4, length 3 is "cat" in "The cat sat.\n".
		IDesc cat = model.getData().getDescriptions(TokenRep.getInstance()).matchSet(new SimplePosition(4, 3)).first();
		model.applyChange(this, new RemoveDescriptionsChange(cat), true);
		IProject project = Stories.project("problems");
		// Added before the file and build, so the story builder runs on this project.
		StoryNature.addStoryNature(project, null);
		IFile file = project.getFile("uncovered.sty");
		file.create(new java.io.ByteArrayInputStream(XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model))
				.getBytes("UTF-8")), true, null);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IMarker[] markers = file.findMarkers("edu.mit.story.core.problem", true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		// The default of -1 makes a missing attribute fail; the span runs from 4 to 4 + 3 = 7,
		// exactly the uncovered word.
		assertEquals(4, markers[0].getAttribute(IMarker.CHAR_START, -1));
		assertEquals(7, markers[0].getAttribute(IMarker.CHAR_END, -1));
	}
}
