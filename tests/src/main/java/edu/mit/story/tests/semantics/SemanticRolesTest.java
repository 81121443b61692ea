/*
 * Checks semantic roles, PropBank frames and VerbNet classes against the plugin's labelers and
 * data files. The first test builds a story model from TEXT and compares each role's arguments as
 * label=text pairs. It then reopens the model through SemanticRepsTest.reopen to compare the
 * roles, and builds it again with a stub labeler option. The frame test clears the plugin's cached
 * FrameManager by reflection and races a second thread against the reload. The last test writes
 * two frame files into a temporary workspace, merges them with FrameFileGenerator and loads the
 * result with a fresh FrameManager.
 */
package edu.mit.story.tests.semantics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.jpropbank.PropbankEntryParser;
import edu.mit.jpropbank.frames.IExampleArg;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.jverbnet.data.IMember;
import edu.mit.jverbnet.data.IVerbClass;
import edu.mit.jverbnet.data.IWordnetKey;
import edu.mit.semantics.core.SemanticsPlugin;
import edu.mit.semantics.core.propbank.FrameFileGenerator;
import edu.mit.semantics.core.propbank.FrameManager;
import edu.mit.semantics.core.rep.semrole.ISemArg;
import edu.mit.semantics.core.rep.semrole.ISemRole;
import edu.mit.semantics.core.rep.semrole.SemRoleRep;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.tests.Stories;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** M1-M3 and M13: semantic roles from the labelers, the PropBank frames and the VerbNet classes. */
public class SemanticRolesTest {

	/**
	 * Offsets in these tests index into this string: "sat" is 8 to 11, "John" 24 to 28, "gave" 29
	 * to 33.
	 */
	static final String TEXT = "The cat sat on the mat. John gave Mary a book.\n";

	/** The label and text of each argument, e.g. "ARG0=John". */
	static List<String> args(IDesc semrole) {
		// Each argument's offset and right offset cut its text out of TEXT, so this helper only
		// fits roles of models built from TEXT; labels keep the order getArguments returns, e.g.
		// "ARG0=The cat" spans 0 to 7.
		List<String> result = new ArrayList<String>();
		for (ISemArg arg : ((ISemRole) semrole.getData()).getArguments())
			result.add(arg.getLabel() + "=" + TEXT.substring(arg.getOffset(), arg.getRightOffset()));
		return result;
	}

	@Test
	public void labelersFindPredicatesAndArguments() throws Exception {
		IMutableStoryModel model = Stories.model(TEXT, SemRoleRep.getInstance());
		IDescSet roles = model.getData().getDescriptions(SemRoleRep.getInstance());
		// The text yields one role per sentence: the first is for "sat", the last for "gave".
		assertEquals(2, roles.size());
		assertEquals(Arrays.asList("ARG0=The cat", "rel=sat"), args(roles.first()));
		assertEquals(Arrays.asList("ARG0=John", "rel=gave", "ARG2=Mary", "ARG1=a book"), args(roles.last()));
		assertEquals("vp--a", PropbankEntryParser.toString((ISemRole) roles.last().getData()));
		// Reopening must keep the role intact: the same ID finds it again and its serialized form
		// equals the original's.
		IMutableStoryModel read = SemanticRepsTest.reopen(model);
		IDesc gave = read.getData().getDescription(roles.last().getID());
		assertEquals(SemRoleRep.getInstance().serialize(roles.last().getData()), SemRoleRep.getInstance().serialize(gave.getData()));
		// After the rep's batch change is applied to the reopened model, the last role still has
		// the arguments read back.
		read.applyChange(this, SemRoleRep.getInstance().getBatchModelChange(), true);
		assertEquals(args(gave), args(read.getData().getDescriptions(SemRoleRep.getInstance()).last()));
		// The option map names a stub labeler for SemRoleRep; with it the "gave" role has only its
		// rel argument.
		Map<String, String> stub = Collections.singletonMap("semRoleLabeler", "edu.mit.semantics.core.stubLabeler");
		model = Stories.model(TEXT, Collections.singletonMap(SemRoleRep.getInstance(), stub), SemRoleRep.getInstance());
		assertEquals(Arrays.asList("rel=gave"), args(model.getData().getDescriptions(SemRoleRep.getInstance()).last()));
	}

	@Test
	public void frameManagerIndexesRolesetsByIdAndLemma() throws Exception {
		// a caller that comes while another loads the frames gets them loaded too
		SemanticsPlugin plugin = SemanticsPlugin.getDefault();
		// Clearing the plugin's private frameManager field forces the next getFrameManager call to
		// load the frames again, so the race below happens during a real load.
		Field field = SemanticsPlugin.class.getDeclaredField("frameManager");
		field.setAccessible(true);
		field.set(plugin, null);
		// The second caller spins until the field is no longer null, which happens only once the
		// main thread's call below has assigned it, then asks for the manager itself and must get
		// role sets within 30 seconds.
		FutureTask<SortedMap<String, IRoleset>> second = new FutureTask<SortedMap<String, IRoleset>>(() -> {
			while (field.get(plugin) == null)
				Thread.onSpinWait();
			return plugin.getFrameManager().getRoleSets();
		});
		Thread thread = new Thread(second);
		// As a daemon, the thread cannot keep the VM alive if the wait below times out.
		thread.setDaemon(true);
		thread.start();
		FrameManager frames = plugin.getFrameManager();
		assertNotNull(second.get(30, TimeUnit.SECONDS));
		// The test frames hold five rolesets; "run" has two, and "take_off.01" is indexed under
		// the lemma "off".
		assertEquals(5, frames.getRoleSets().size());
		assertEquals(1, frames.getPredicates().get("give").size());
		assertEquals(2, frames.getPredicates().get("run").size());
		assertEquals("take_off.01", frames.getPredicates().get("off").get(0).getID());
		IRoleset sit = frames.getRoleSets().get("sit.01");
		// sit.01 has an ARG2 role tagged LOC described as "place", but getRole finds nothing for
		// ARG0 with an empty tag.
		assertEquals("place", sit.getRole("ARG2", "LOC").getDescription());
		assertNull(sit.getRole("ARG0", ""));
		List<String> labels = new ArrayList<String>();
		for (IExampleArg arg : frames.getRoleSets().get("give.01").getExamples().get(0).getArguments())
			labels.add(arg.getLabel());
		// The example's arguments keep sentence order, with rel between ARG0 and ARG2.
		assertEquals(Arrays.asList("ARG0", "rel", "ARG2", "ARG1"), labels);
	}

	@Test
	public void verbnetClassesAreIndexedWithSubclasses() {
		List<String> ids = new ArrayList<String>();
		IVerbClass sell = null;
		// The subclass give-13.1-1 is kept in sell; the index lists it right after its parent
		// class.
		for (IVerbClass vc : SemanticsPlugin.getDefault().getVerbnetManager().getLatestIndex()) {
			ids.add(vc.getID());
			if (vc.getID().equals("give-13.1-1"))
				sell = vc;
		}
		assertEquals(Arrays.asList("eat-39.1", "give-13.1", "give-13.1-1", "run-51.3.2"), ids);
		// getParent leads from the subclass back to give-13.1, whose first member is checked
		// below.
		IVerbClass give = sell.getParent();
		IMember member = give.getMembers().get(0);
		// The keys are copied into a list so they can be reached by position: the second is
		// give%2:40:01 and maps to false, and the first has the lemma "give".
		List<IWordnetKey> keys = new ArrayList<IWordnetKey>(member.getWordnetTypes().keySet());
		assertEquals("give%2:40:01", keys.get(1).toString());
		assertFalse(member.getWordnetTypes().get(keys.get(1)));
		assertEquals("give", keys.get(0).getLemma());
		assertEquals(2, give.getThematicRoles().get(0).getSelRestrictions().getTypeRestrictions().size());
		assertEquals("He sold the car for a song.", sell.getFrames().get(0).getExamples().get(0));
	}

	@Test
	public void frameFilesAreMergedIntoOneFramesFile() throws Exception {
		// The frames directory lies under ws/Projects Workspace/edu.upenn.propbank and the project
		// under ws/plugins, so from the project's directory the frames sit two levels up.
		File ws = Files.createTempDirectory("frames").toFile();
		File frames = new File(ws, "Projects Workspace/edu.upenn.propbank/data/frames");
		File project = new File(ws, "plugins/edu.mit.semantics.core");
		assertTrue(frames.mkdirs() && new File(project, "data").mkdirs());
		String doctype = "<!DOCTYPE frameset SYSTEM \"frameset.dtd\">\n<frameset>\n";
		Files.writeString(new File(frames, "eat.xml").toPath(), doctype + "<predicate lemma=\"eat\"><roleset id=\"eat.01\" name=\"consume\"><roles><role n=\"0\" descr=\"eater\"/></roles></roleset></predicate>\n</frameset>\n");
		// go.01 has no roles element, yet it must still appear in the merged file.
		Files.writeString(new File(frames, "go.xml").toPath(), doctype + "<predicate lemma=\"go\"><roleset id=\"go.01\" name=\"move\"/></predicate>\n</frameset>\n");
		String userDir = System.getProperty("user.dir");
		// The generator runs with user.dir set to the project; the finally block restores it so
		// later tests see the old working directory.
		System.setProperty("user.dir", project.getPath());
		try {
			FrameFileGenerator.main(new String[0]);
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// The merged output is the project's data/frames.xml, read by a new manager that is
		// initialised before its maps are queried.
		FrameManager merged = new FrameManager(new File(project, "data/frames.xml").toURI().toURL());
		merged.init();
		// The sorted map gives eat.01 before go.01, and eat.01 keeps the ARG0 role built from its
		// n="0" attribute.
		assertEquals(Arrays.asList("eat.01", "go.01"), new ArrayList<String>(merged.getRoleSets().keySet()));
		assertEquals("eater", merged.getRoleSets().get("eat.01").getRole("ARG0", "").getDescription());
	}
}
