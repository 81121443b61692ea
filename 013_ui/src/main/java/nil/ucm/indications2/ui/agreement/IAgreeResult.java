/*
 * Declares the integer tallies of a pair result comparing two annotations, named One and Two.
 * Tokens, references and constituents each get a count per side, a pair count and an unpaired
 * count per side. The remaining getters come in groups of four, one per combination of two labels
 * across the two sides.
 */
package nil.ucm.indications2.ui.agreement;

import edu.mit.story.core.measure.IPairResult;

public interface IAgreeResult extends IPairResult {
    public int getTokensOne();
    public int getTokensTwo();
    public int getTokenPairs();
    public int getTokensUnpairedOne();
    public int getTokensUnpairedTwo();

    public int getRefsOne();
    public int getRefsTwo();
    public int getRefPairs();
    public int getRefsUnpairedOne();
    public int getRefsUnpairedTwo();

    public int getConstsOne();
    public int getConstsTwo();
    public int getConstPairs();
    public int getConstsUnpairedOne();
    public int getConstsUnpairedTwo();

    public int getCopularYY();
    public int getCopularYN();
    public int getCopularNY();
    public int getCopularNN();

    public int getConstNucNuc();
    public int getConstNucMod();
    public int getConstModNuc();
    public int getConstModMod();

    public int getConstDistDist();
    public int getConstDistDesc();
    public int getConstDescDist();
    public int getConstDescDesc();

    public int getRefsDistDist();
    public int getRefsDistDesc();
    public int getRefsDescDist();
    public int getRefsDescDesc();
}
