/*
 * Holds the agreement counts of two story files and prints them as one tab-separated row. An
 * AgreeResultBuilder gets its public int fields filled in, then toResult wraps the builder in an
 * AgreeResult, whose getters and toString read those fields at call time. The result keeps the
 * builder itself rather than a copy. Changes made to the builder after toResult therefore show
 * through the result, and two results made from the same builder share their counts.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.PairResult;

import org.eclipse.core.resources.IFile;

/**
 * The agreement counts of a pair of story files.
 */
public class AgreeResult extends PairResult<IFile, IFile> implements IAgreeResult {

	/**
	 * The very builder that created this result; no getter caches a value, each one reads it anew.
	 */
	private final AgreeResultBuilder counts;

	protected AgreeResult(IFile one, IFile two, AgreeResultBuilder counts) {
		// The two files form the pair; null goes to the two remaining PairResult arguments.
		super(one, two, null, null);
		this.counts = counts;
	}

	@Override
	public String toString(boolean full) {
		AgreeResultBuilder c = counts;
		StringBuilder sb = new StringBuilder(getTargetText(full));
		// Prints 31 counts after the target text, each preceded by a tab, in this fixed order:
		// tokens, references, constituents, the four copular counts, constituent Nuc/Mod,
		// constituent Dist/Desc, then reference Dist/Desc. Inserting a count anywhere shifts every
		// later column. With tokensOne 10 and tokensTwo 12, for example, the row is the target
		// text followed by "\t10\t12" and then the rest.
		for (int n : new int[] { c.tokensOne, c.tokensTwo, c.tokenPairs, c.tokensUnpairedOne, c.tokensUnpairedTwo, c.refsOne,
				c.refsTwo, c.refPairs, c.refsUnpairedOne, c.refsUnpairedTwo, c.constsOne, c.constsTwo,
				c.constPairs, c.constsUnpairedOne, c.constsUnpairedTwo, c.copularYY, c.copularYN, c.copularNY,
				c.copularNN, c.constNucNuc, c.constNucMod, c.constModNuc, c.constModMod, c.constDistDist,
				c.constDistDesc, c.constDescDist, c.constDescDesc, c.refDistDist, c.refDistDesc, c.refDescDist,
				c.refDescDesc })
			sb.append('\t').append(n);
		return sb.toString();
	}

	public int getTokensOne() {
		return counts.tokensOne;
	}

	public int getTokensTwo() {
		return counts.tokensTwo;
	}

	public int getTokenPairs() {
		return counts.tokenPairs;
	}

	public int getTokensUnpairedOne() {
		return counts.tokensUnpairedOne;
	}

	public int getTokensUnpairedTwo() {
		return counts.tokensUnpairedTwo;
	}

	public int getRefsOne() {
		return counts.refsOne;
	}

	public int getRefsTwo() {
		return counts.refsTwo;
	}

	public int getRefPairs() {
		return counts.refPairs;
	}

	public int getRefsUnpairedOne() {
		return counts.refsUnpairedOne;
	}

	public int getRefsUnpairedTwo() {
		return counts.refsUnpairedTwo;
	}

	public int getConstsOne() {
		return counts.constsOne;
	}

	public int getConstsTwo() {
		return counts.constsTwo;
	}

	public int getConstPairs() {
		return counts.constPairs;
	}

	public int getConstsUnpairedOne() {
		return counts.constsUnpairedOne;
	}

	public int getConstsUnpairedTwo() {
		return counts.constsUnpairedTwo;
	}

	public int getCopularYY() {
		return counts.copularYY;
	}

	public int getCopularYN() {
		return counts.copularYN;
	}

	public int getCopularNY() {
		return counts.copularNY;
	}

	public int getCopularNN() {
		return counts.copularNN;
	}

	public int getConstNucNuc() {
		return counts.constNucNuc;
	}

	public int getConstNucMod() {
		return counts.constNucMod;
	}

	public int getConstModNuc() {
		return counts.constModNuc;
	}

	public int getConstModMod() {
		return counts.constModMod;
	}

	public int getConstDistDist() {
		return counts.constDistDist;
	}

	public int getConstDistDesc() {
		return counts.constDistDesc;
	}

	public int getConstDescDist() {
		return counts.constDescDist;
	}

	public int getConstDescDesc() {
		return counts.constDescDesc;
	}

	/**
	 * The getRefs... getters read the singular ref... fields, so getRefsDistDist returns
	 * refDistDist.
	 */
	public int getRefsDistDist() {
		return counts.refDistDist;
	}

	public int getRefsDistDesc() {
		return counts.refDistDesc;
	}

	public int getRefsDescDist() {
		return counts.refDescDist;
	}

	public int getRefsDescDesc() {
		return counts.refDescDesc;
	}

	/**
	 * Collects the counts of an agreement result.
	 */
	public static class AgreeResultBuilder {
		/**
		 * As Java int fields, every count starts at 0 until whoever builds the result sets it.
		 */
		public int tokensOne, tokensTwo, tokenPairs, tokensUnpairedOne, tokensUnpairedTwo;
		public int refsOne, refsTwo, refPairs, refsUnpairedOne, refsUnpairedTwo;
		public int constsOne, constsTwo, constPairs, constsUnpairedOne, constsUnpairedTwo;
		public int copularYY, copularYN, copularNY, copularNN;
		public int constNucNuc, constNucMod, constModNuc, constModMod;
		public int constDistDist, constDistDesc, constDescDist, constDescDesc;
		public int refDistDist, refDistDesc, refDescDist, refDescDesc;

		/**
		 * Passes this builder in without copying it, so the new result reads whatever the fields
		 * hold later.
		 */
		public IAgreeResult toResult(IFile one, IFile two) {
			return new AgreeResult(one, two, this);
		}
	}
}
