package edu.mit.wordnet.core.util.old;

import edu.mit.story.core.util.Debug;

public abstract class ContextWindowAlgorithm extends AbstractDisambiguationAlgorithm
{
    /**
     * Gives a five-word window: two words on either side of the target.
     */
    public static final int fDefaultContextMarginSize = 2;

    /**
     * Creates a new instance of a disambiguation algorithm that uses
     * a margin of words before AND after the searched-on word; the size
     * of the window varies with the margin size.
     * A margin of more than three words is allowed, though the algorithm
     * will perform poorly over this limit; a margin below one is reported
     * as an error.
     *
     * @param contextMargin the number of words before AND after the current
     *                      word (i.e., "5" would include a total context
     *                      window of 11 words)
     */
    public ContextWindowAlgorithm( int contextMargin )
    {
        // The superclass clamps negatives to zero; the checks below test the raw argument.
        super( contextMargin );

        // Margins above three are only reported, never rejected or reduced.
        if( contextMargin > 3 )
            Debug.err( "Algorithm performance deteriorates if the " +
                       "context margin is greater than three words." );

        if( contextMargin < 1 )
        {
            Debug.err( "Algorithm's context margin must be greater than 0." );
            contextMargin = 0;
        }
    }

    /**
     * Creates a new instance of a disambiguation algorithm that uses
     * the default context margin size.
     */
    public ContextWindowAlgorithm()
    {
        this( fDefaultContextMarginSize );
    }
}
