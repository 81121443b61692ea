package edu.mit.wordnet.ui.wizards;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.parsing.core.util.IWordInfo;
import edu.mit.parsing.core.util.WordInfo;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.meta.IMetaDesc;
import edu.mit.story.core.meta.timing.ITiming;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.ops.CreateFileOperation;
import edu.mit.wordnet.core.WordnetUtils;
import edu.mit.wordnet.core.rep.sense.ISense;
import edu.mit.wordnet.core.rep.sense.SenseRep;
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

	/** Whether the rows have the time column. */
	boolean useData;
	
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
		IFile ifile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(sourceFile);
		// The source story is read from XML, and the project name comes from its workspace file,
		// if it is in the workspace.
		Reader r = new InputStreamReader(CreateFileOperation.getContent(exportPage.getSourceFile()));
		StoryModelImporter importer = new StoryModelImporter();
		IStoryModel model = importer.importFromXML(r, ifile == null ? sourceFile.toString() : ifile.getProject().getName());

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
	
	/**
	 * The header and a row for each sense of the story, in the order of the text; the time column
	 * is there when any sense has a timing.
	 */
	protected String getContent(IStoryModel model) {
		IDescSet senses = model.getData().getDescriptions(SenseRep.getInstance());
		useData = false;
		for (IDesc d : senses)
			useData |= !d.getMetaData().get(TimingMetaRep.getInstance()).isEmpty();
		StringBuilder sb = new StringBuilder();
		addHeader(sb, useData);
		for (IDesc d : senses) {
			ISense sense = (ISense) d.getData();
			add(d, WordInfo.extract(sense.getWord(), model), sense, sb);
		}
		return sb.toString();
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
	
	/**
	 * A row: the position, the surface form, tag and stem of the word, the number of WordNet
	 * senses of the word, the sense key ("-" for none) and, when the time column is there, the
	 * milliseconds spent on the sense.
	 */
	protected void add(IHasPosition p, IWordInfo info, ISense sense, StringBuilder sb) {
		IIndexWord index = WordnetUtils.getIndexWord(info);
		addFixed(Integer.toString(p.getOffset()), COL_offset, sb);
		addFixed(Integer.toString(p.getLength()), COL_length, sb);
		addFixed(info.getBaseToken().getSurface(), COL_surface, sb);
		addFixed(info.getPosTag().getTag().getTagString(), COL_pos, sb);
		addFixed(info.getBaseForm(), COL_stem, sb);
		addFixed(Integer.toString(index == null ? 0 : index.getWordIDs().size()), COL_cnt, sb);
		addFixed(sense.getSense() == null ? "-" : sense.getSense().getSenseKey().toString(), COL_word, sb);
		if (useData) {
			long time = 0;
			if (p instanceof IDesc)
				for (IMetaDesc<?> meta : ((IDesc) p).getMetaData().get(TimingMetaRep.getInstance())) {
					ITiming timing = (ITiming) meta.getData();
					if (timing.getStart() != null && timing.getStop() != null)
						time += timing.getStop().getTime() - timing.getStart().getTime();
				}
			addFixed(Long.toString(time), COL_time, sb);
		}
		sb.append('\n');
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
