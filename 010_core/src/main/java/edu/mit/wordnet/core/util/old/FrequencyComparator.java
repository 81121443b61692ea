package edu.mit.wordnet.core.util.old;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.wordnet.core.rep.sense.ISenseAssignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A comparator that places word IDs in the same order they appear within an
 * index word record.
 *  
 */
public class FrequencyComparator implements Comparator<ISenseAssignment>
{
    private final IDictionary dict;
    private final List<IWordID> wordIDs;
    
    public FrequencyComparator(IDictionary dict, String lemma, POS pos)
    {
        // A null dictionary fails at once rather than on the first lookup.
        if (dict == null)
            throw new NullPointerException();
        this.dict = dict;
        // A null lemma or POS leaves the list empty, so no sense is ever found in it here.
        this.wordIDs = (lemma == null || pos == null) ? Collections.<IWordID>emptyList() : getWordIDs(lemma, pos);
    }
    
    /**
     * Null senses sort after all others; two null senses compare equal.
     */
    public int compare(ISenseAssignment s1, ISenseAssignment s2)
    {
        if (s1.getSense() == null)
        {
            if (s2.getSense() == null)
                return 0;
            return 1;
        }
        if (s2.getSense() == null)
            return -1;
        
        // s1 and s2 should have the same lemma and pos
        // here we can compare them based on their place in the index word list
        
        int idx1 = wordIDs.indexOf(s1.getSense().getID());
        int idx2 = wordIDs.indexOf(s2.getSense().getID());
        
        // Indices are small and non-negative, so subtraction cannot overflow; positions 0 and 2
        // give -2, so the first-listed sense comes first.
        if (idx1 > -1 && idx2 > -1)
            return idx1 - idx2;
        // A sense found in the list sorts ahead of one that is not.
        if (idx1 > -1 && idx2 == -1)
            return -1;
        if (idx1 == -1 && idx2 > -1)
            return 1;
        
        int cmp;
        
        // Neither sense is listed: order by lemma, then by POS.
        cmp = s1.getSense().getLemma().compareTo(s2.getSense().getLemma());
        if (cmp != 0)
            return cmp;
        
        cmp = s1.getSense().getPOS().compareTo(s2.getSense().getPOS());
        if (cmp != 0)
            return cmp;
        
        // Same lemma and POS: rank both by that lemma's own index word order; senses that list
        // does not hold either are equal.
        FrequencyComparator c = new FrequencyComparator(dict, s1.getSense().getLemma(), s1.getSense().getPOS());
        if (!c.wordIDs.contains(s1.getSense().getID()) && !c.wordIDs.contains(s2.getSense().getID()))
            return 0;
        return c.compare(s1, s2);
    }

    protected List<IWordID> getWordIDs(String lemma, POS pos)
    {
        // An unknown lemma yields an empty list rather than null.
        IIndexWord indexWord = dict.getIndexWord(lemma, pos);
        if (indexWord == null)
            return Collections.emptyList();
        List<IWordID> ids = indexWord.getWordIDs();
        List<IWordID> result = new ArrayList<IWordID>(ids.size());
        for (IWordID id : ids)
        {
            IWord word = dict.getWord(id);
            result.add(word.getID());
        }
        return result;
    }
}
