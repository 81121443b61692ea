package edu.mit.wordnet.ui.wizards;

import edu.mit.parsing.core.util.IWordInfo;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.ops.CreateFileOperation;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.ui.wizards.pages.ExportWSDDataPage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportWSDDataWizard extends Wizard implements IExportWizard {

	ExportWSDDataPage exportPage;
	
	/**
	 * Widths are in characters. The length column reuses the offset width of 10.
	 */
	public static final int 
	COL_offset = 10
	, COL_length = COL_offset
	, COL_surface = 40
	, COL_pos = 15
	, COL_stem = 40
	, COL_cnt = 15
	, COL_word = 40
	, COL_time = 20;
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		exportPage = new ExportWSDDataPage();
		addPage(exportPage);
	}

	@Override
	public boolean performFinish() {
		IPath sourceFile = exportPage.getSourceFile();
		IFile ifile = ResourcesPlugin.getWorkspace().getRoot().getFile(sourceFile);
		// The source story is read from XML, and the project name comes from its workspace file.
		Reader r = new InputStreamReader(CreateFileOperation.getContent(exportPage.getSourceFile()));
		StoryModelImporter importer = new StoryModelImporter();
		IStoryModel model = importer.importFromXML(r, ifile.getProject().getName());

		String content = getContent(model);
		IPath target = exportPage.getExportFile();
		
		File file = target.toFile();
		try {
			file.createNewFile();
			try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
				// getBytes encodes with the platform default charset.
				os.write(content.getBytes());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return true;
	}
	
	protected String getContent(IStoryModel model) {
		throw new UnsupportedOperationException();
	}
	

	protected void addHeader(StringBuilder sb, boolean useData) {
		addFixed("Offset", COL_offset, sb);
		addFixed("Length", COL_length, sb);
		addFixed("Surface", COL_surface, sb);
		addFixed("POS", COL_pos, sb);
		addFixed("Stem", COL_stem, sb);
		addFixed("Count", COL_cnt, sb);
		addFixed("Word", COL_word, sb);
		// The time column is added only when useData is set, so header and rows must agree on it.
		if (useData) { addFixed("Time", COL_time, sb); }
		sb.append('\n');
	}
	
	protected void add(IHasPosition p, IWordInfo info, ISense sense, StringBuilder sb) {
	}
	
	// appends the string padded with spaces to at least the given length
	protected void addFixed(String str, int length, StringBuilder sb) {
		// The target length is the larger of the string length and the width. Example: with 5
		// characters already in sb, "POS" at width 15 gives 20, so 12 spaces follow. A string
		// longer than the width is appended whole with no padding, and null yields only spaces.
		int expected = sb.length() + Math.max(str == null ? 0 : str.length(), length);
		if (str != null) { sb.append(str); }
		while (sb.length() < expected) { sb.append(' '); }
	}

}
