package edu.mit.story.core.agreement;

import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.align.IDescMap;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.rep.IRep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Measures agreement on any representation: the descriptions of the two stories are paired the
 * way the representation aligns them, and the result is the F-measure of the pairing, 2a / (2a +
 * b + c) for a pairs, b source descriptions and c target descriptions without a partner (0 when
 * both stories have none).
 */
public class FMeasureCalculator implements IAgreementCalculator {

	@Override
	public List<IAgreementResult> calculate(IAlignedStoryModel model, Set<IRep> reps) {
		List<IAgreementResult> results = new ArrayList<IAgreementResult>(reps.size());
		for (IRep rep : reps) {
			IDescSet source = model.getSourceModel().getData().getDescriptions(rep);
			IDescSet target = model.getTargetModel().getData().getDescriptions(rep);
			IDescMap map = rep.align(source, target, model);

			Set<Long> partners = new HashSet<Long>();
			for (IDesc desc : source) {
				IDesc partner = map.getDescription(desc.getID());
				if (partner != null) {
					partners.add(partner.getID());
				}
			}
			int a = partners.size();
			int b = source.size() - a;
			int c = target.size() - a;
			double f = (a + b + c == 0) ? 0.0 : 2.0 * a / (2.0 * a + b + c);

			String description = String.format("%.3f (%d paired, %d only in %s, %d only in %s)", f, a, b,
					model.getSourceTag(), c, model.getTargetTag());
			results.add(new AgreementResult("F-measure", description, rep,
					Collections.<IAgreementResult> emptyList()));
		}
		return results;
	}
}
