/*
 * Measures annotation agreement between a source and a target story model over a chosen set of
 * representations. `execute` runs three phases in a fixed order. `checkModels` confirms both
 * models support every representation. `alignModels` aligns the two texts character by character,
 * then aligns each representation's descriptions through that text alignment. `calculateAgreement`
 * runs every registered calculator per representation. Any hard failure goes through
 * `failWithMessage`, which shows a blocking dialog and then throws `IllegalStateException`, ending
 * the run. Results reach `reportResults`, which prints them and can be overridden to collect them
 * instead.
 */
package edu.mit.story.ui.ops;

import edu.mit.story.core.agreement.AgreementCalculatorManager;
import edu.mit.story.core.agreement.AgreementResult;
import edu.mit.story.core.agreement.IAgreeCalcDescriptor;
import edu.mit.story.core.agreement.IAgreementCalculatorManager;
import edu.mit.story.core.agreement.IAgreementResult;
import edu.mit.story.core.align.AlignedStoryModel;
import edu.mit.story.core.align.Aligner;
import edu.mit.story.core.align.DescMap;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.desc.Desc;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.merge.IMergeModel;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.SimplePosition;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.rep.IRepSet;
import edu.mit.story.core.rep.RepSet;
import edu.mit.story.core.rep.RepUtils;
import edu.mit.story.core.rep.character.AlignedText;
import edu.mit.story.core.rep.character.CharAligner;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.rep.character.IAlignedText;
import edu.mit.story.core.rep.character.IOffset;
import edu.mit.story.core.rep.character.Offset;
import edu.mit.story.core.rep.text.TextRep;
import edu.mit.story.ui.model.ICalculateAgreementModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CalculateAgreementOperation extends WorkspaceModifyOperation {
	
	/**
	 * The two tag names label each side in error messages and in the aligned model.
	 */
	private final String srcName;
	private final String tgtName;
	private final String fileName;
	private final IStoryModel srcModel;
	private final IStoryModel tgtModel;
	private final IRepSet reps;
	
	/**
	 * Pulls the tags, models and included representations from the UI model, and applies the same
	 * checks as the full constructor.
	 */
	public CalculateAgreementOperation(String fileName, ICalculateAgreementModel model) {
	    this(fileName, model.getSourceTag(), model.getTargetTag(), model.getSourceModel(), model.getTargetModel(), model.getIncluded());
	}
	
	public CalculateAgreementOperation(String fileName, String srcName,
			String tgtName, IStoryModel srcModel, IStoryModel tgtModel, Set<IRep> reps) {
		if (srcName == null) {
			throw new NullPointerException();
		}
		if (tgtName == null) {
			throw new NullPointerException();
		}
		if (fileName == null) {
			throw new NullPointerException();
		}
		if (srcModel == null) {
			throw new NullPointerException();
		}
		if (tgtModel == null) {
			throw new NullPointerException();
		}
		if (reps == null) {
			throw new NullPointerException();
		}
		// Names are trimmed before the length check, so whitespace-only names are rejected and
		// stored names carry no surrounding spaces; `fileName` is not trimmed.
		srcName = srcName.trim();
		tgtName = tgtName.trim();
		if (srcName.length() == 0) {
			throw new IllegalArgumentException();
		}
		if (tgtName.length() == 0) {
			throw new IllegalArgumentException();
		}
		if (reps.isEmpty()) {
			throw new IllegalArgumentException();
		}
		
		this.srcName = srcName;
		this.tgtName = tgtName;
		this.fileName = fileName;
		this.srcModel = srcModel;
		this.tgtModel = tgtModel;
		// Copied into a new set and wrapped read-only.
		this.reps = RepSet.unmodifiableSet(new RepSet(reps));
	}
	
	@Override
	protected void execute(IProgressMonitor pm) {
		String prefix = new StringBuilder(fileName).append("... ").toString();
		// One unit for checking, one for aligning, and one per representation; for example, 3
		// representations give 5 units.
		pm.beginTask(prefix, reps.size() + 2);
		
		pm.subTask(new StringBuilder(prefix).append("checking").toString());
		this.checkModels();
		pm.worked(1);
		
		pm.subTask(new StringBuilder(prefix).append("aligning").toString());
		IAlignedStoryModel alignedModel = this.alignModels();
		pm.worked(1);
		
		List<IAgreementResult> results = new LinkedList<IAgreementResult>();
		for (IRep rep : reps) {
			pm.subTask(new StringBuilder(prefix).append("calculating agreement...").
					append(rep.getDescriptionName(IRep.Form.PLURAL_LOWER)).toString());
			results.add(this.calculateAgreement(alignedModel, rep));
			pm.worked(1);
		}
		
		// Only reached when every phase succeeds; an earlier failure throws out of `execute` and
		// nothing is reported.
		this.reportResults(results);
		
		pm.done();
	}
	
	/**
	 * Hook for the per-run results; the batch operation overrides it to store results in a map.
	 */
	protected void reportResults(List<IAgreementResult> results) {
		for (IAgreementResult result : results) {
			System.out.println(result);
		}
	}
	
	/**
	 * The first unsupported representation throws through `failWithMessage`, so the later ones are
	 * not checked.
	 */
	protected void checkModels() {
		for (IRep rep : reps) {
			if (!srcModel.supports(rep)) {
				this.failWithMessage("Source model does not support the " +
						rep.getName() + " representation (" + rep.getID() + ")");
			}
			if (!tgtModel.supports(rep)) {
				this.failWithMessage("Target model does not support the " +
						rep.getName() + " representation (" + rep.getID() + ")");
			}
		}
	}
	
	protected void failWithMessage(final String message) {
		Display.getDefault().syncExec(new Runnable () {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						"Alignment Problem", message);
			}
		});
		// Throwing after the dialog means no caller continues past a failure; `checkAlignment` and
		// `align` depend on this to stop the run.
		throw new IllegalStateException();
	}
	
	/**
	 * The text alignment must exist first, because `alignExactly` maps description offsets through
	 * it.
	 */
	protected IAlignedStoryModel alignModels() {
		IAlignedText alignment = this.alignText(srcModel.getData(),
				tgtModel.getData());
		this.checkAlignment(alignment);
		
		IAlignedStoryModel alignedModel = new AlignedStoryModel(srcName,
				tgtName, srcModel, tgtModel, alignment);
		
		// Antecedents are entered as ALIGN first. Selected representations are then put as MERGE,
		// which overwrites ALIGN for any selected representation that is also an antecedent of
		// another. If A is an antecedent of selected B and A is also selected, A ends up MERGE.
		// Iteration follows the `TreeMap` key order.
		Map<IRep, IMergeModel.Action> repActions = new TreeMap<IRep, IMergeModel.Action>();
		for (IRep rep : reps) {
			for (IRep ante : RepUtils.getAllAntecedents(rep)) {
				repActions.put(ante, IMergeModel.Action.ALIGN);
			}
		}
		for (IRep rep : reps) {
			repActions.put(rep, IMergeModel.Action.MERGE);
		}
		
		for (Map.Entry<IRep, IMergeModel.Action> entry : repActions.entrySet()) {
			// Only antecedents that were not selected have the one-to-one mapping enforced.
			this.align(entry.getKey(), alignedModel,
					entry.getValue() == IMergeModel.Action.ALIGN);
		}
		return alignedModel;
	}
	
	/**
	 * Takes the plain text of each model and wraps each character with its index as an `Offset`
	 * for `CharAligner`. The resulting `AlignedText` is built over the models' character stores.
	 */
	protected IAlignedText alignText(IStoryData srcData, IStoryData tgtData) {
		StringBuilder srcStr = new StringBuilder(srcData.getLength());
		StringBuilder tgtStr = new StringBuilder(srcData.getLength());
		
		TextRep.getText(srcData, srcData, srcStr);
		TextRep.getText(tgtData, tgtData, tgtStr);
		
		int srcLen = srcStr.length();
		int tgtLen = tgtStr.length();
		List<IOffset> srcOffs = new ArrayList<IOffset>(srcLen);
		List<IOffset> tgtOffs = new ArrayList<IOffset>(tgtLen);
		for (int i = 0; i < srcLen; i++) {
			srcOffs.add(new Offset(srcStr.charAt(i), i));
		}
		for (int i = 0; i < tgtLen; i++) {
			tgtOffs.add(new Offset(tgtStr.charAt(i), i));
		}
		
		try {
			List<Aligner.Pair<IOffset, IOffset>> alignment =
				CharAligner.getInstance().align(srcOffs, tgtOffs);
			return new AlignedText(CharRep.extractCharStore(srcData),
					CharRep.extractCharStore(tgtData), alignment);
		} catch (OutOfMemoryError e) {
			this.failWithMessage(e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Scans the aligned pairs in order and stops at the first gap on a non-whitespace character on
	 * either side; gaps on whitespace are tolerated. `lastSrc` records the most recent source
	 * character seen, up to and including the problem pair.
	 */
	protected void checkAlignment(IAlignedText alignment) {
		IOffset lastSrc = null;
		Aligner.Pair<IOffset, IOffset> problem = null;
		for (Aligner.Pair<IOffset, IOffset> pair : alignment) {
			if (pair.a != null) {
				lastSrc = pair.a;
			}
			if (pair.a == null && !Character.isWhitespace(pair.b.getChar())) {
				problem = pair;
				break;
			} else if (pair.b == null && !Character.isWhitespace(pair.a.getChar())) {
				problem = pair;
				break;
			}
		}
		
		if (problem != null) {
			// When the target side is missing, the source side is present, so `lastSrc` is set and
			// is mapped into target coordinates. Otherwise the target character's own offset is
			// used.
			int tgtOffset = problem.b == null ?
				alignment.getOffset(lastSrc.getOffset()) : problem.b.getOffset();
			StringBuilder sb = new StringBuilder();
			sb.append("The texts differ at source offset ");
			// If the problem comes before any source character, `lastSrc` is null and "null" is
			// appended.
			sb.append(lastSrc == null ? lastSrc : Integer.toString(lastSrc.getOffset()));
			sb.append(" and target offset ");
			sb.append(Integer.toString(tgtOffset));
			sb.append('\n');
			sb.append(srcName);
			sb.append(": ...");
			sb.append(lastSrc == null ? lastSrc : this.getSurroundingText(lastSrc.getOffset(), alignment.getSource()));
			sb.append("...\n");
			sb.append(tgtName);
			sb.append(": ...");
			sb.append(this.getSurroundingText(tgtOffset, alignment.getTarget()));
			sb.append("...");
			this.failWithMessage(sb.toString());
		}
	}
	
	/**
	 * Returns up to 20 characters on each side of the offset, clamped to the store bounds, with
	 * whitespace runs collapsed to single spaces. For example, offset 5 in a 100-character store
	 * gives characters 0 to 24.
	 */
	private String getSurroundingText(int offset, ITextStore store) {
		int off = Math.max(offset - 20, 0);
		int roff = Math.min(offset + 20, store.getLength());
		return store.get(off, roff - off).replaceAll("\\s+", " ");
	}
	
    protected void align(IRep rep, IAlignedStoryModel alignedModel,
            boolean enforceInjective) {
    	
        IDescSet srcDescs = srcModel.getData().getDescriptions(rep);
        IDescSet tgtDescs = tgtModel.getData().getDescriptions(rep);
        
        IDescMap align = null;
        // Only transferable representations are matched exactly; others get a map with no pairs.
        if (rep.isTransferable()) {
            align = this.alignExactly(srcDescs, tgtDescs, alignedModel);
            if (enforceInjective && !DescMap.isInjective(align)) {
                // Works on copies so that removing matched descriptions does not touch the models'
                // own sets.
                srcDescs = new DescSet(srcDescs);
                tgtDescs = new DescSet(tgtDescs);
                Iterator<IDesc> i = srcDescs.iterator();
                while (i.hasNext()) {
                	// Drops each source description whose mapped target description could be
                	// removed from the target copy. What remains on both sides is listed in the
                	// error message.
                	if (tgtDescs.remove(align.getDescription(i.next().getID()))) {
                		i.remove();
                	}
                }
                
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to find 1-to-1 mapping for ");
                sb.append(rep.getDescriptionName(IRep.Form.PLURAL_UPPER));
                sb.append(" (");
                sb.append(rep.getID());
                sb.append(")\n\n");
                sb.append(srcName);
                sb.append(":\n");
                for (IDesc d : srcDescs) {
					sb.append(d.toString());
					sb.append('\n');
				}
                sb.append('\n');
                sb.append(tgtName);
                sb.append(":\n");
                for (IDesc d : tgtDescs) {
					sb.append(d.toString());
					sb.append('\n');
				}
                this.failWithMessage(sb.toString());
            }
        } else {
            align = new DescMap(srcDescs, tgtDescs, null);
        }
        
        // Stores this representation's description map in the aligned model.
        alignedModel.put(align, null);
    }
    
    /**
     * For each source description, its span is mapped into target offsets; for example, source
     * [10,15) mapped to target 12 and 17 gives position (12, 5). Target descriptions at that
     * position are compared with `Desc.equals` under the aligned model. The first equal one is
     * paired, and the labelled continue moves to the next source description. Unmatched
     * descriptions stay unpaired, and the map is built over the full original sets.
     */
    protected IDescMap alignExactly(IDescSet srcDescs, IDescSet tgtDescs, IAlignedStoryModel alignedModel) {
        IDescSet tgtRemove = new DescSet(tgtDescs);
        List<Aligner.Pair<IDesc, IDesc>> alignment = new LinkedList<Aligner.Pair<IDesc, IDesc>>();
        
        IAlignedText alignedText = alignedModel.getAlignedText();
        l1:
        for (IDesc srcDesc : srcDescs) {
            int srcOffsetInTgt = alignedText.getOffset(srcDesc.getOffset());
            int srcROffsetInTgt = alignedText.getRightOffset(srcDesc.getRightOffset());
            int srcLengthInTgt = srcROffsetInTgt - srcOffsetInTgt;
            
            IHasPosition p = new SimplePosition(srcOffsetInTgt, srcLengthInTgt);
            IDescSet matches = tgtRemove.matchSet(p);
            if (matches.isEmpty()) {
            	continue;
            }
            
            for (Iterator<IDesc> i = matches.iterator(); i.hasNext(); ) {
                IDesc tgtDesc = i.next();
                if (Desc.equals(srcDesc, tgtDesc, alignedModel)) {
                    alignment.add(new Aligner.Pair<IDesc, IDesc>(srcDesc, tgtDesc));
                    i.remove();
                    continue l1;
                }
            }
        }
        return new DescMap(srcDescs, tgtDescs, alignment);
    }
	
	/**
	 * Calculate the agreement between models for a particular representation.
	 * <p>
	 * This will perform the agreement calculation with <em>all</em> agreement
	 * calculators found by the {@link AgreementCalculatorManager}
	 * for the given representation.
	 * 
	 * @param model
	 * 		a fully aligned model between two story models.
	 * 		May not be <code>null</code>.
	 * @param rep
	 * 		the representation to calculate agreement on.
	 * 		May not be <code>null</code>.
	 * @return
	 * 		the total agreement result for all agreement calculators
	 * 		found.
	 */
	protected IAgreementResult calculateAgreement(IAlignedStoryModel model, IRep rep) {
		// A calculator that throws is skipped without any report, and the others still contribute.
		// With no calculators, the result holds no sub-results.
		IAgreementCalculatorManager manager = AgreementCalculatorManager.getInstance();
		List<IAgreeCalcDescriptor> descs = manager.getDescriptors(rep);
		List<IAgreementResult> results = new LinkedList<IAgreementResult>();
		
		for (IAgreeCalcDescriptor desc : descs) {
			List<IAgreementResult> calculated;
			try {
				calculated = this.calculateAgreement(model, desc, rep);
			} catch (Throwable e) {
				continue;
			}
			results.addAll(calculated);
		}
		
		return new AgreementResult(rep.getName(), "", rep, results);
	}
	
	/**
	 * Calculate agreement between two models using a specific
	 * agreement calculator and for a specific representation.
	 * 
	 * @param model
	 * 		an aligned model between two story datamodels.
	 * 		May not be <code>null</code>.
	 * @param desc
	 * 		a descriptor for an agreement calculator.
	 * 		May not be <code>null</code>.
	 * @param rep
	 * 		a representation to calculate agreement on.
	 * 		May not be <code>null</code>.
	 * @return
	 * 		a list of agreement results.  Will not be
	 * 		<code>null</code>.
	 */
	protected List<IAgreementResult> calculateAgreement(IAlignedStoryModel model,
			IAgreeCalcDescriptor desc, IRep rep) {
		
		// Creates a fresh calculator instance for each call and restricts it to this one
		// representation.
		return desc.create().calculate(model, Collections.singleton(rep));
	}
	
}
