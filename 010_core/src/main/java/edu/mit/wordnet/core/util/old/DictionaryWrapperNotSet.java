package edu.mit.wordnet.core.util.old;

/** Thrown when the dictionary of a dictionary wrapper has not been set.
 */
public class DictionaryWrapperNotSet extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it; the fixed ID keeps the serialized form stable.
     */
    private static final long serialVersionUID = 2699766763833419650L;

    /** Creates a new instance of DictionaryWrapperNotSet */
    public DictionaryWrapperNotSet( String message )
    {
        super( message );
    }
}
