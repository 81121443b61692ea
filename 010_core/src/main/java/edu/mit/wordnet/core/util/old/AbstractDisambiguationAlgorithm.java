package edu.mit.wordnet.core.util.old;

/**
 * Abstract disambiguation algorithm. Exposes underlying LexicalChainManager
 * and context margin used by the algorithm.
 */
public abstract class AbstractDisambiguationAlgorithm
    implements IDisambiguationAlgorithm
{
    /**
     * Never negative after construction; a margin of m covers 2m + 1 words, e.g. 2 gives a window
     * of 5.
     */
    private int fContextMargin;
    /**
     * May be null, and always is when the one-argument constructor is used.
     */
    private LexicalChainManager fChainManager;

    /**
     * Creates a new instance of a disambiguation algorithm that uses
     * the given context margin size (number of words before and after
     * the current one) as context, without a lexical chain manager.
     * Negative sizes are treated as zero.
     *
     * @param contextMarginSize the number of words before AND after the current
     *                          word (i.e., "5" would include a total context
     *                          window of 11 words)
     */
    public AbstractDisambiguationAlgorithm( int contextMarginSize )
    {
        this( contextMarginSize, null );
    }

    /**
     * Creates a new instance of a disambiguation algorithm that uses
     * the given context margin size (number of words before and after
     * the current one) as context. The specified lexical chain manager is
     * used by the algorithm. Negative sizes are treated as zero.
     *
     * @param contextMarginSize the number of words before AND after the current
     *                          word (i.e., "5" would include a context window
     *                          that is 11 words wide)
     * @param chainManager the lexical chain manager to use; may be null
     */
    public AbstractDisambiguationAlgorithm(
                        int contextMarginSize,
                        LexicalChainManager chainManager )
    {
        fContextMargin = contextMarginSize;
        fChainManager = chainManager;

        // Clamping runs after the raw value is stored, so -3 ends up as 0 and the getter never
        // returns a negative.
        if( fContextMargin < 0 )
            fContextMargin = 0;
    }

    /**
     * Gets the lexical chain manager used by the algorithm
     *
     * @return the lexical chain manager used by the algorithm
     */
    public LexicalChainManager getLexicalChainManager()
    {
        // Can return null; callers must check before use.
        return fChainManager;
    }

    /**
     * Gets the context margin size used by the algorithm (i.e., the
     * algorithm uses this number of words before AND after a
     * given one as context)
     *
     * @return the context margin size used by the algorithm
     */
    public int getContextMarginSize()
    {
        return fContextMargin;
    }
}
