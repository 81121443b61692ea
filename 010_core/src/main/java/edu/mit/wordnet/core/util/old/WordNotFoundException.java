package edu.mit.wordnet.core.util.old;

/**
 * Exception thrown in case the word wasn't found in the dictionary
 *
 */
public class WordNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Checked exception: callers must catch it or declare it in a throws clause.
     */
    public WordNotFoundException( String err )
    {
            super( err );
    }
}
