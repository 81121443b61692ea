package edu.mit.story.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** Every test class that the harness runs. */
@RunWith(Suite.class)
@SuiteClasses({ WorkbenchTest.class })
public class AllTests {
}
