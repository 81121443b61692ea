package edu.mit.story.tests;

import edu.mit.story.tests.core.ModelChangeTest;
import edu.mit.story.tests.core.PositionSetTest;
import edu.mit.story.tests.core.RepRegistryTest;
import edu.mit.story.tests.core.StoryFileTest;
import edu.mit.story.tests.core.ValidatorTest;
import edu.mit.story.tests.core.ViewModelTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** Every test class that the harness runs. */
@RunWith(Suite.class)
@SuiteClasses({ WorkbenchTest.class, StoryFileTest.class, RepRegistryTest.class, ModelChangeTest.class,
		ValidatorTest.class, PositionSetTest.class, ViewModelTest.class })
public class AllTests {
}
