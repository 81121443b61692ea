package edu.mit.story.ui.ops;

import edu.mit.story.core.align.AlignedStoryModel;
import edu.mit.story.core.align.Aligner;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.datamodel.IMergeTargetsModel;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.meta.MetaDesc;
import edu.mit.story.core.meta.origin.Origin;
import edu.mit.story.core.meta.origin.OriginMetaRep;
import edu.mit.story.core.meta.timing.TimingMetaRep;
import edu.mit.story.core.model.IMutableStoryModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.StoryData;
import edu.mit.story.core.model.StoryModel;
import edu.mit.story.core.model.StoryModelExporter;
import edu.mit.story.core.model.StoryModelImporter;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.property.IConfiguration;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.character.AlignedText;
import edu.mit.story.core.rep.character.CharAligner;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.character.IAlignedText;
import edu.mit.story.core.rep.character.IOffset;
import edu.mit.story.core.rep.character.Offset;
import edu.mit.story.core.util.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextStore;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Merges a source story into a target story of the same text, as the merge plan says, and writes
 * the result as a new story file. The result starts as a copy of the target, so it has the
 * target's text; then each representation of the plan, antecedents first, is
 * <ul>
 * <li>left out (IGNORE),
 * <li>kept from the target (TRANSFER_FROM_TARGET, and ALIGN, where the source's descriptions are
 * only paired with the target's),
 * <li>taken from the source (TRANSFER_FROM_SOURCE, and ALIGN or MERGE when the target lacks it),
 * where the source has it,
 * <li>or merged (MERGE: the source's descriptions that the representation pairs with none of the
 * target's are added).
 * </ul>
 * A source description is moved onto the target's text through the alignment of the characters
 * and rebuilt from its serialized form, so that it refers to the descriptions of the result. The
 * texts may differ in whitespace only.
 */
public class MergeOperation extends WorkspaceModifyOperation {

	private final IMergeModel mergeModel;
	private final IMergeTargetsModel targets;

	public MergeOperation(IMergeModel mergeModel, IMergeTargetsModel targets) {
		if (mergeModel == null)
			throw new NullPointerException();
		if (targets == null)
			throw new NullPointerException();
		this.mergeModel = mergeModel;
		this.targets = targets;
	}

	@Override
	protected void execute(IProgressMonitor pm) throws CoreException {
		IStoryModel src = targets.getSourceModel();
		IStoryModel tgt = targets.getTargetModel();
		File output = targets.getOutputFile();
		if (src == null || tgt == null || output == null)
			throw new IllegalStateException("A source story, a target story and an output file are needed");

		Map<IRep, IMergeModel.Action> plan = mergeModel.getOutputReps();
		pm.beginTask("Merging " + output.getName(), plan.size() + 2);
		try {
			IAlignedStoryModel aligned = new AlignedStoryModel(targets.getSourceTag(), targets.getTargetTag(),
					src, tgt, alignText(src, tgt));
			IMutableStoryModel out = copy(tgt);
			SourceView view = new SourceView(out);
			pm.worked(1);
			for (Map.Entry<IRep, IMergeModel.Action> e : plan.entrySet()) {
				merge(e.getKey(), e.getValue(), aligned, out, view);
				pm.worked(1);
			}
			if (mergeModel.getDeleteTimings()) {
				out.getData().getMetadata().remove(TimingMetaRep.getInstance());
				for (IDesc desc : out.getData())
					desc.getMetaData().remove(TimingMetaRep.getInstance());
			}
			write(out, output);
			pm.worked(1);
		} finally {
			pm.done();
		}
	}

	/**
	 * Aligns the characters of the two stories; only whitespace may be left without a partner.
	 */
	protected IAlignedText alignText(IStoryModel src, IStoryModel tgt) {
		ITextStore srcText = CharRep.extractCharStore(src.getData());
		ITextStore tgtText = CharRep.extractCharStore(tgt.getData());
		List<Aligner.Pair<IOffset, IOffset>> alignment = CharAligner.getInstance().align(offsets(srcText),
				offsets(tgtText));
		for (Aligner.Pair<IOffset, IOffset> pair : alignment) {
			IOffset lone = (pair.a == null) ? pair.b : (pair.b == null) ? pair.a : null;
			if (lone != null && !Character.isWhitespace(lone.getChar()))
				throw new IllegalStateException("The texts differ at " + ((pair.a == null) ? "target" : "source")
						+ " offset " + lone.getOffset());
		}
		return new AlignedText(srcText, tgtText, alignment);
	}

	private static List<IOffset> offsets(ITextStore text) {
		List<IOffset> result = new ArrayList<IOffset>(text.getLength());
		for (int i = 0; i < text.getLength(); i++)
			result.add(new Offset(text.get(i), i));
		return result;
	}

	/**
	 * A copy of the story, with the same ids.
	 */
	protected static IMutableStoryModel copy(IStoryModel model) {
		String xml = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		return new StoryModelImporter().importFromXML(new StringReader(xml), "merge target");
	}

	/**
	 * Applies the plan's action for one representation to the result.
	 */
	protected void merge(IRep rep, IMergeModel.Action action, IAlignedStoryModel aligned,
			IMutableStoryModel out, SourceView view) {
		// the result keeps the target's text
		if (rep.equals(CharRep.getInstance()) || action == IMergeModel.Action.TRANSFER_FROM_TARGET)
			return;
		IStoryModel tgt = aligned.getTargetModel();
		IDescSet srcDescs = aligned.getSourceModel().getData().getDescriptions(rep);
		if (action == IMergeModel.Action.IGNORE) {
			out.getData().removeSupport(rep);
			view.getData().removeSupport(rep);
			return;
		}
		if (action != IMergeModel.Action.TRANSFER_FROM_SOURCE && tgt.supports(rep)) {
			boolean merge = action == IMergeModel.Action.MERGE;
			IDescMap map = rep.align(srcDescs, tgt.getData().getDescriptions(rep), aligned);
			aligned.put(map, null);
			IDescSet outDescs = out.getData().getDescriptions(rep);
			List<IDesc> unpaired = new ArrayList<IDesc>();
			for (IDesc desc : srcDescs) {
				IDesc partner = map.getDescription(desc.getID());
				if (partner == null) {
					unpaired.add(desc);
					continue;
				}
				IDesc outDesc = outDescs.getDescription(partner.getID());
				view.pair(desc, outDesc);
				if (merge && mergeModel.getAddExactAlignMergeTags() && Desc.equals(desc, partner, aligned)) {
					outDesc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), outDesc,
							new Origin(aligned.getSourceTag())));
					outDesc.getMetaData().addDesc(new MetaDesc<Origin>(OriginMetaRep.getInstance(), outDesc,
							new Origin(aligned.getTargetTag())));
				}
			}
			if (merge)
				transfer(unpaired, aligned.getAlignedText(), out, view);
			return;
		}

		// taken from the source, with its configuration and factory, where the source has it
		if (!aligned.getSourceModel().supports(rep))
			return;
		IStoryData srcData = aligned.getSourceModel().getData();
		out.getData().removeSupport(rep);
		out.getData().addSupport(rep);
		view.getData().removeSupport(rep);
		view.getData().addSupport(rep);
		IConfiguration config = srcData.getConfiguration(rep.getID());
		if (config != null)
			out.getData().setConfiguration(config);
		IConfiguration factories = srcData.getConfiguration(IStoryData.FACTORIES);
		if (factories != null && factories.get(rep.getID()) != null)
			StoryData.setFactory(out.getData(), rep, factories.get(rep.getID()),
					factories.getConfiguration(rep.getID()));
		transfer(srcDescs, aligned.getAlignedText(), out, view);
	}

	/**
	 * Adds the source descriptions to the result, each with a new id, at the position the
	 * alignment gives on the target's text.
	 */
	protected void transfer(Iterable<IDesc> descs, IAlignedText text, IMutableStoryModel out, SourceView view) {
		List<IDesc> failed = new ArrayList<IDesc>();
		for (IDesc desc : descs) {
			IRep rep = desc.getRep();
			int offset = text.getOffset(desc.getOffset());
			IHasPosition p = new SimplePosition(offset, Math.max(0, text.getRightOffset(desc.getRightOffset())
					- offset));
			IData data = rep.reconstitute(p, rep.serialize(desc.getData()), view);
			if (data == null) {
				failed.add(desc);
				continue;
			}
			IDesc copy = new Desc(out.getNextID(), rep, p, data, desc.getMetaData());
			out.getData().add(copy);
			view.getData().add(copy);
			view.pair(desc, copy);
		}
		if (!failed.isEmpty())
			throw new IllegalStateException("These source descriptions cannot be moved to the target: " + failed);
	}

	/**
	 * Writes the story as a new UTF-8 file and makes it known to the workspace.
	 */
	protected void write(IStoryModel model, File output) throws CoreException {
		String content = XMLUtils.toString(StoryModelExporter.getInstance().exportToXML(model));
		try {
			if (!output.createNewFile())
				throw new IllegalStateException("Output file already exists: " + output.getName());
			Writer writer = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + output, e);
		}
		for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(output.toURI()))
			file.refreshLocal(IResource.DEPTH_ZERO, null);
	}

	/**
	 * The result as the source's descriptions see it: a description of the result is found under
	 * the id of its source partner, so that source data rebuilt against the view refers to the
	 * result's descriptions. Positions are those of the result.
	 */
	protected static class SourceView extends StoryModel {

		private final Map<Long, IDesc> partners = new HashMap<Long, IDesc>();

		public SourceView(IStoryModel out) {
			super(CharRep.getInstance());
			data = new StoryData(CharRep.getInstance()) {
				@Override
				public boolean addSupport(IRep rep) {
					if (sets.containsKey(rep))
						return false;
					sets.put(rep, new DescSet(rep) {
						@Override
						public IDesc getDescription(long id) {
							IDesc desc = partners.get(id);
							return (desc != null && getRep().equals(desc.getRep())) ? desc : null;
						}
					});
					return true;
				}
			};
			for (IRep rep : out.getSupported()) {
				data.addSupport(rep);
				data.getDescriptions(rep).addAll(out.getData().getDescriptions(rep));
			}
		}

		/**
		 * Makes the result's description the partner of the source description.
		 */
		public void pair(IDesc source, IDesc result) {
			partners.put(source.getID(), result);
		}
	}
}
