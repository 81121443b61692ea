package edu.mit.story.tests;

import edu.mit.story.tests.core.ModelChangeTest;
import edu.mit.story.tests.core.PositionSetTest;
import edu.mit.story.tests.core.RepRegistryTest;
import edu.mit.story.tests.core.StoryFileTest;
import edu.mit.story.tests.core.ValidatorTest;
import edu.mit.story.tests.core.ViewModelTest;
import edu.mit.story.tests.discourse.DiscourseTest;
import edu.mit.story.tests.discourseui.DiscourseUITest;
import edu.mit.story.tests.discourseui.RelationUITest;
import edu.mit.story.tests.indications.IndicationsTest;
import edu.mit.story.tests.indications.IndicationsToolsTest;
import edu.mit.story.tests.indications.IndicationsUITest;
import edu.mit.story.tests.parsing.ParsingTest;
import edu.mit.story.tests.parsingui.ParseTreeViewTest;
import edu.mit.story.tests.parsingui.ParsingUITest;
import edu.mit.story.tests.semantics.SemanticRepsTest;
import edu.mit.story.tests.semantics.SemanticRolesTest;
import edu.mit.story.tests.semantics.SemanticRulesTest;
import edu.mit.story.tests.semanticsui.SemanticsCommandsTest;
import edu.mit.story.tests.semanticsui.SemanticsCreatorTest;
import edu.mit.story.tests.ui.BatchOperationsTest;
import edu.mit.story.tests.ui.ProblemMarkerTest;
import edu.mit.story.tests.ui.StoryEditorTest;
import edu.mit.story.tests.ui.StoryViewsTest;
import edu.mit.story.tests.ui.StoryWizardsTest;
import edu.mit.story.tests.wordnet.WordnetTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** Every test class that the harness runs. */
@RunWith(Suite.class)
@SuiteClasses({ WorkbenchTest.class, StoryFileTest.class, RepRegistryTest.class, ModelChangeTest.class,
		ValidatorTest.class, PositionSetTest.class, ViewModelTest.class, ParsingTest.class,
		StoryEditorTest.class, StoryViewsTest.class, ProblemMarkerTest.class, StoryWizardsTest.class, BatchOperationsTest.class,
		DiscourseTest.class, WordnetTest.class, SemanticRolesTest.class, SemanticRepsTest.class, SemanticRulesTest.class,
		ParsingUITest.class, ParseTreeViewTest.class, DiscourseUITest.class, RelationUITest.class,
		IndicationsTest.class, IndicationsUITest.class, IndicationsToolsTest.class,
		SemanticsCreatorTest.class, SemanticsCommandsTest.class })
public class AllTests {
}
