package nil.ucm.indications2.ui.agreement;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.token.IToken;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.desc.DescSet;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.model.XMLBackedStoryModel;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.rep.character.CharRep;
import edu.mit.story.core.util.StringUtils;
import edu.mit.story.ui.ops.CreateFileOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nil.ucm.indications2.core.rep.IIndicationStructure;
import nil.ucm.indications2.core.rep.IModifier;
import nil.ucm.indications2.core.rep.INucleus;
import nil.ucm.indications2.core.rep.IndicationStructureRep;
import nil.ucm.indications2.core.rep.IndicationType;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class KappaCalculator 
{
	private Map<String, float[]> totalKappas;
	
	public KappaCalculator()
	{
		this.totalKappas = new Hashtable<String, float[]>();
	}
	
	public void calculate(IProject one, IProject two)
	{
		System.out.println("Calculating agreement between " + one.getName() + " and " + two.getName() + "...");
		// Results are keyed by file name from project one and cleared on every run.
		this.totalKappas.clear();
		
		try 
		{
			IResource[] filesOne = one.members(IResource.NONE);
			IResource[] filesTwo = two.members(IResource.NONE);
			
			// Both lists are sorted by name with String.compareTo, and the binarySearch below
			// needs filesTwo in exactly that order. Sorting filesOne only fixes the order in which
			// files are processed.
			Arrays.sort(filesOne, new ResourceFileNameComparator());
			Arrays.sort(filesTwo, new ResourceFileNameComparator());
			
			String[] namesFilesTwo = this.getNamesOfFiles(filesTwo);
			
			for (int i=0; i<filesOne.length; i++)
			{
				String ext = filesOne[i].getFileExtension();
				if (ext != null && ext.equalsIgnoreCase("sty"))
				{
					// The names array was built from the already sorted filesTwo, so a
					// non-negative pos indexes the matching resource in filesTwo. A file in one
					// with no same-named file in two is skipped silently.
					int pos = Arrays.binarySearch(namesFilesTwo, filesOne[i].getName());
					if (pos >= 0)
						this.calculateAgreementFiles(filesOne[i], filesTwo[pos]);
				}
			}
		} 
		catch (CoreException e) 
		{
			// A failure while listing members still falls through to printing whatever kappas were
			// stored so far.
			e.printStackTrace();
		}
		
		String finalKappas = this.kappasForFile();
		System.out.println("\n---COPY AND PASTE IN EXCEL:\n\n" + finalKappas);
	}
	
	private String[] getNamesOfFiles(IResource[] filesTwo)
	{
		String[] result = new String[filesTwo.length];
		for (int i=0; i<filesTwo.length; i++)
			result[i] = filesTwo[i].getName();
		return result;
	}
	
	private void calculateAgreementFiles(IResource resource1, IResource resource2)
	{
		// Load .sty files into strings
		StringBuilder builder = new StringBuilder();
		StringUtils.loadStreamIntoBuffer(builder, 
				CreateFileOperation.getContent(resource1.getRawLocation()));
		String xmlOne = builder.toString();
		
		builder = new StringBuilder();
		StringUtils.loadStreamIntoBuffer(builder, 
				CreateFileOperation.getContent(resource2.getRawLocation()));
		String xmlTwo =	builder.toString();
		
		// Each file gets its own model, so token and description IDs are only meaningful within
		// one side.
		XMLBackedStoryModel modelOne = new XMLBackedStoryModel(CharRep.getInstance());
		XMLBackedStoryModel modelTwo = new XMLBackedStoryModel(CharRep.getInstance());
		modelOne.setXML(xmlOne);
		modelTwo.setXML(xmlTwo);
		
		System.out.println("-- " + resource1.getName() + " --");
		// First, we pair all the tokens from both texts
		List<long[]> pairedTokens = this.tokenPairing(modelOne, modelTwo);
		System.out.println("TOKENS: " + this.printPairs(pairedTokens));
		
		// Then, we pair all the references
		List<long[]> pairedReferences = this.referencePairing(modelOne, modelTwo, pairedTokens);		
		System.out.println("REFERENCES: " + this.printPairs(pairedReferences));

		// Then, we pair all the indications
		List<long[]> pairedIndications = this.indicationPairing(modelOne, modelTwo, pairedReferences);
		System.out.println("INDICATIONS: " + this.printPairs(pairedIndications));
		
		// Now we can calculate the two metrics:
		// constituents and functions
		float kappaConst = this.calculateKappaConstituents(modelOne, modelTwo, pairedIndications, pairedTokens);
		float kappaFunctions = this.calculateKappaFunctions(modelOne, modelTwo, pairedIndications, pairedTokens);
		
		System.out.println("Kappa constituents: " + kappaConst + 
				"\nKappa functions: " + kappaFunctions);
		float[] kappas = new float[2];
		kappas[0] = kappaConst;
		kappas[1] = kappaFunctions;
		this.totalKappas.put(resource1.getName(), kappas);
	}
	
	private String kappasForFile()
	{
		String result = "Name\tConstituents Kappa\tFunction Kappa\n";
		// Hashtable iteration order is unspecified, so rows do not follow file order.
		for (String file:this.totalKappas.keySet())
		{
			float[] kappas = this.totalKappas.get(file);
			// For Excel, use commas as decimal separators in the values
			result += file + "\t" + String.valueOf(kappas[0]).replace('.', ',') + "\t"
					+ String.valueOf(kappas[1]).replace('.', ',') + "\n";
		}
		return result;
	}
	
	private float calculateKappaFunctions(IStoryModel modelOne, IStoryModel modelTwo, 
			List<long[]> pairedIndications, List<long[]> pairedTokens)
	{
		// In this table we will put nuclei and determine the type 
		// they have based on agreement
		Map<String,short[]> constituentsTable = new Hashtable<String,short[]>();
		
		for (long[] pairInd:pairedIndications)
		{
			IIndicationStructure indOne = (IIndicationStructure)modelOne.getData().getDescription(pairInd[0]).getData();
			IIndicationStructure indTwo = (IIndicationStructure)modelTwo.getData().getDescription(pairInd[1]).getData();
			
			// Go through nuclei
			for (INucleus nucOne:indOne.getNuclei())
			{
				Iterator<? extends INucleus> itNucTwo;
				INucleus nucTwo;
				boolean found;
				itNucTwo = indTwo.getNuclei().iterator();
				found = false;
				
				// Let's find pairings for the nuclei
				short[] types = new short[3];
				nucTwo = null;
				// Nuclei are matched only against nuclei, and matched ones are not removed, so two
				// nuclei of text one may pair with the same nucleus of text two. Nuclei with no
				// token-equal partner add no row.
				while (itNucTwo.hasNext() && !found)
				{
					nucTwo = itNucTwo.next();
					if (this.equalsInTokens(nucOne.getSegments(),nucTwo.getSegments(),pairedTokens))
						found = true;
				}
				if (found)
				{
					// Update the values for the two nuclei
					types = this.updateTypes(nucOne.getType(),types);
					types = this.updateTypes(nucTwo.getType(),types);
					// The key combines display text with the text-one indication ID. Two
					// constituents with the same text in one indication overwrite each other. Each
					// stored row sums to 2; for example, DISTINCTIVE against DESCRIPTIVE gives
					// [1,1,0].
					constituentsTable.put(nucOne.getDisplayText() + "-" + pairInd[0], types);
				}
			}
			// Go through modifiers
			for (IModifier modOne:indOne.getModifiers())
			{
				Iterator<? extends IModifier> itModTwo;
				IModifier modTwo;
				boolean found;
				itModTwo = indTwo.getModifiers().iterator();
				found = false;
				
				// Let's find pairings for the modifiers
				short[] types = new short[3];
				modTwo = null;
				while (itModTwo.hasNext() && !found)
				{
					modTwo = itModTwo.next();
					if (this.equalsInTokens(modOne.getSegments(),modTwo.getSegments(),pairedTokens))
						found = true;
				}
				if (found)
				{
					// Update the values for the two modifiers
					types = this.updateTypes(modOne.getType(),types);
					types = this.updateTypes(modTwo.getType(),types);
					constituentsTable.put(modOne.getDisplayText() + "-" + pairInd[0], types);
				}
			}
		}
		
		// Print table of constituents for clarity
		System.out.println(this.tableConsToString(constituentsTable));
		
		// Now, it is time to compute Kappa
		short[][] mat = this.createMatrix(constituentsTable.size(), constituentsTable.values());
		return FleissKappa.computeKappa(mat);
	}

	private short[][] createMatrix(int size,
			Collection<short[]> values) 
	{
		short[][] mat = new short[size][3];
		
		int counter = 0;
		for (short[] tuple:values)
		{
			// The preallocated row is replaced by the tuple array itself, so row length follows
			// the tuples: 2 for token counts, 3 for type counts.
			mat[counter] = tuple;
			counter++;
		}
		return mat;
	}

	private String tableConsToString(
			Map<String, short[]> constituentsTable) 
	{
		String result = "";
		for (String id:constituentsTable.keySet())
		{
			short[] pair = constituentsTable.get(id);
			result += id + "=[" + pair[0] + "," + pair[1] + "," + pair[2] + "], ";
		}
		return result;
	}

	/**
	 * Equal means the same segment count, the same token count per segment, and each text-one
	 * token paired with the token at the same position in text two.
	 */
	private boolean equalsInTokens(IHasPositionSet<ISegment> segments,
			IHasPositionSet<ISegment> segments2, 
			List<long[]> pairedTokens) 
	{
		// If they do not have the same number of segments, exit
		if (segments.size() != segments2.size())
			return false;
		
		Iterator<ISegment> itSegOne = segments.iterator();
		Iterator<ISegment> itSegTwo = segments2.iterator();
		while (itSegOne.hasNext() && itSegTwo.hasNext())
		{
			ISegment segOne = itSegOne.next();
			ISegment segTwo = itSegTwo.next();
			
			if (segOne.getDescs().size() != segTwo.getDescs().size())
				return false;
			
			Iterator<IDesc> itTokensOne = segOne.getDescs().iterator();
			Iterator<IDesc> itTokensTwo = segTwo.getDescs().iterator();
			while (itTokensOne.hasNext() && itTokensTwo.hasNext())
			{
				IDesc tokenOne = itTokensOne.next();
				IDesc tokenTwo = itTokensTwo.next();
				
				if (this.equivalentTokenId(tokenOne.getID(), pairedTokens) != tokenTwo.getID())
					return false;
			}
		}
		return true;
	}

	private short[] updateTypes(IndicationType type, short[] types) 
	{
		// DISTINCTIVE goes to column 0, DESCRIPTIVE to column 1, any other type to column 2. The
		// same array is modified and returned.
		switch (type)
		{
		case DISTINCTIVE:
			types[0]++;
			break;
		case DESCRIPTIVE:
			types[1]++;
			break;
		default:
			types[2]++;
			break;
		}
		return types;
	}

	private float calculateKappaConstituents(IStoryModel modelOne, 
			IStoryModel modelTwo, List<long[]> pairedIndications, 
			List<long[]> pairedTokens) 
	{
		// In this table we will put the cumulative tokens that are present
		// in nuclei or modifiers of both texts
		// The vector contains the following information: {a,b} where
		// a is the number of times that the token belongs to a nucleus
		// b is the number of times that the token belongs to a modifier
		Map<Long,short[]> tokenTable = new Hashtable<Long,short[]>();
		
		for (long[] pairInd:pairedIndications)
		{
			IIndicationStructure indOne = (IIndicationStructure)modelOne.getData().getDescription(pairInd[0]).getData();
			IIndicationStructure indTwo = (IIndicationStructure)modelTwo.getData().getDescription(pairInd[1]).getData();
			
			// Let's add all the nuclei tokens in the first instance
			// so we can create the table later
			for (INucleus nuc:indOne.getNuclei())
			{
				for (ISegment seg:nuc.getSegments())
				{
					for (IDesc token:seg.getDescs())
					{
						// Keys are text-two token IDs, so the lookups by token.getID() below hit
						// the same rows. Unpaired text-one tokens all collapse onto key -1. A
						// later put for the same token overwrites the earlier row, so a token in
						// both a nucleus and a modifier of text one counts only as a modifier.
						long tokenId = this.equivalentTokenId(token.getID(), pairedTokens);
						short[] nucModCount = new short[2];
						nucModCount[0] = 1;
						nucModCount[1] = 0;
						tokenTable.put(tokenId, nucModCount);
					}
				}
			}
			// Add modifiers of the first
			for (IModifier mod:indOne.getModifiers())
			{
				for (ISegment seg:mod.getSegments())
				{
					for (IDesc token:seg.getDescs())
					{
						long tokenId = this.equivalentTokenId(token.getID(), pairedTokens);
						short[] nucModCount = new short[2];
						nucModCount[0] = 0;
						nucModCount[1] = 1;
						tokenTable.put(tokenId, nucModCount);
					}
				}
			}
						
			// Now, let's find overlaps between the nuclei
			// and modifiers of both texts
			// For that, let's put the tokens of the other text
			// in the table
			for (INucleus nuc:indTwo.getNuclei())
			{
				for (ISegment seg:nuc.getSegments())
				{
					for (IDesc token:seg.getDescs())
					{
						long tokenId = token.getID();
						short[] nucModCount = tokenTable.get(tokenId);
						if (nucModCount != null)
							nucModCount[0]++;
					}
				}
			}
			// Add modifiers of the second
			for (IModifier mod:indTwo.getModifiers())
			{
				for (ISegment seg:mod.getSegments())
				{
					for (IDesc token:seg.getDescs())
					{
						long tokenId = token.getID();
						short[] nucModCount = tokenTable.get(tokenId);
						if (nucModCount != null)
							nucModCount[1]++;
					}
				}
			}
			
			// Finally, let's remove those pairs in the table
			// that occur <2 times (i.e. there was no overlap)
			List<Long> toRemove = new ArrayList<Long>();
			for (long id:tokenTable.keySet())
			{
				short[] nucModCount = tokenTable.get(id);
				// Only rows with exactly two ratings survive: {2,0}, {1,1} or {0,2}. The filter
				// runs after every indication pair while the table persists, so a row kept earlier
				// can be reset by a later put or pushed past 2 and dropped.
				if (nucModCount[0] + nucModCount[1] != 2)
					toRemove.add(id);
			}
			for (long id:toRemove)
				tokenTable.remove(id);
		}
		
		// Print table of tokens for clarity
		System.out.println(this.tableTokensToString(tokenTable));
		
		// Now, it is time to compute Kappa
		short[][] mat = this.createMatrix(tokenTable.size(), tokenTable.values());
		return FleissKappa.computeKappa(mat);
	}

	private String tableTokensToString(Map<Long, short[]> tokenTable) 
	{
		String result = "";
		for (long id:tokenTable.keySet())
		{
			short[] pair = tokenTable.get(id);
			result += id + "=[" + pair[0] + "," + pair[1] + "], ";
		}
		return result;
	}

	private List<long[]> indicationPairing(IStoryModel modelOne, 
			IStoryModel modelTwo, List<long[]> pairedReferences) 
	{
		// This is the list that will be returned
		// Each element is an array of two, containing the IDs 
		List<long[]> pairedIndications = new ArrayList<long[]>();
		List<IReference> refOneNoInd = new ArrayList<IReference>();
		List<IReference> refTwoNoInd = new ArrayList<IReference>();
		
		// Now, we find the indications for each reference
		for (long[] pairRef:pairedReferences)
		{
			// Index 1 and index 3 of the reference tuple are narrowed to int for getReference.
			IReference refOne = ((IReferent)modelOne.getData().getDescription(pairRef[0]).getData()).getReference((int)pairRef[1]);
			IReference refTwo = ((IReferent)modelTwo.getData().getDescription(pairRef[2]).getData()).getReference((int)pairRef[3]);
			IDescSet indOneSet = modelOne.getData().getDescriptions(IndicationStructureRep.getInstance()).matchSet(refOne);
			IDescSet indTwoSet = modelTwo.getData().getDescriptions(IndicationStructureRep.getInstance()).matchSet(refTwo);
			
			// If there is one indication that matches, we proceed
			if (indOneSet.size() != 0 && indTwoSet.size() != 0)
			{
				IDesc indOne = indOneSet.first();
				IDesc indTwo = indTwoSet.first();
				long[] pairInd = new long[2];
				pairInd[0] = indOne.getID();
				pairInd[1] = indTwo.getID();
				pairedIndications.add(pairInd);
			}
			// Otherwise, we can log an error
			if (indOneSet.size() == 0)
				refOneNoInd.add(refOne);
			if (indTwoSet.size() == 0)
				refTwoNoInd.add(refTwo);
		}
		
		System.out.println("References in text one without indication: " + refOneNoInd.toString());
		System.out.println("References in text two without indication: " + refTwoNoInd.toString());
		
		return pairedIndications;
	}

	private List<long[]> referencePairing(IStoryModel modelOne, 
			IStoryModel modelTwo, List<long[]> pairedTokens) 
	{
		// This is the list that will be returned
		// Each element is an array of four, containing the IDs of the 
		// parent referent and the reference itself
		List<long[]> pairedReferences = new ArrayList<long[]>();
		
		// Let's put all the elements in order
		List<IReference> referencesOne = this.getAllReferences(modelOne);
		List<IReference> referencesTwo = this.getAllReferences(modelTwo);
		
		// Both lists are ordered by offset, with the shorter reference first on equal offsets, so
		// greedy first-match pairing prefers earlier references.
		Collections.sort(referencesOne, new ReferenceComparator());
		Collections.sort(referencesTwo, new ReferenceComparator());
		
		List<IReference> notFoundInOne = new ArrayList<IReference>();
		for (IReference refOne:referencesOne)
		{
			Iterator<IReference> itReferencesTwo = referencesTwo.iterator();
			boolean found = false;
			IReference refTwo = null;
			
			// Let's find the first pair for this reference
			while (itReferencesTwo.hasNext() && !found)
			{
				refTwo = itReferencesTwo.next();
				if (this.equivalentReferences(refOne,refTwo,pairedTokens))
					found = true;
			}
			// Let's store the results
			if (found)
			{
				// parent
				long[] tuple = new long[4];
				// Tuple layout is {referent in one, reference in one, referent in two, reference
				// in two}. The referent is the first one whose position matches the parent's
				// calculated position.
				tuple[0] = modelOne.getData().getDescriptions(ReferentRep.getInstance()).matchSet(refOne.getParent().calculatePosition()).first().getID();
				// ref
				tuple[1] = refOne.getID();
				// parent
				tuple[2] = modelTwo.getData().getDescriptions(ReferentRep.getInstance()).matchSet(refTwo.getParent().calculatePosition()).first().getID();
				// ref
				tuple[3] = refTwo.getID();
				pairedReferences.add(tuple);
				// A matched reference of two is removed so it cannot pair again; the leftovers are
				// reported below.
				referencesTwo.remove(refTwo);
			}
			// Otherwise, we log an error
			else
				notFoundInOne.add(refOne);
		}
		
		System.out.println("References in text one without pairing: " + notFoundInOne.toString());
		System.out.println("References in text two without pairing: " + referencesTwo.toString());
		
		return pairedReferences;
	}

	private boolean equivalentReferences(IReference refOne, IReference refTwo, 
			List<long[]> pairedTokens) 
	{
		IHasPositionSet<ISegment> segmentsOne = refOne.getSegments();
		IHasPositionSet<ISegment> segmentsTwo = refTwo.getSegments();
		
		// If they do not have the same number of segments, stop
		if (segmentsOne.size() != segmentsTwo.size())
			return false;
		else
		{
			// Otherwise, each pair of segments must have the same number of tokens
			// and same tokens
			boolean equalSegs = true;
			Iterator<ISegment> itSegOne = segmentsOne.iterator();
			Iterator<ISegment> itSegTwo = segmentsTwo.iterator();
			while (itSegOne.hasNext() && itSegTwo.hasNext() && equalSegs)
			{
				ISegment segOne = itSegOne.next();
				ISegment segTwo = itSegTwo.next();
				
				IDescSet tokensOne = segOne.getDescs();
				IDescSet tokensTwo = segTwo.getDescs();
				
				if (tokensOne.size() != tokensTwo.size())
					return false;
				else
				{
					boolean equalTokens = true;
					Iterator<IDesc> itTokensOne = tokensOne.iterator();
					Iterator<IDesc> itTokensTwo = tokensTwo.iterator();
					
					while (itTokensOne.hasNext() && itTokensTwo.hasNext() && equalTokens)
					{
						IDesc tokenOne = itTokensOne.next();
						IDesc tokenTwo = itTokensTwo.next();
						
						long tokenOneId = this.equivalentTokenId(tokenOne.getID(), pairedTokens);
						// Stops at the first token whose paired ID differs from the text-two token
						// at the same position.
						equalTokens = (tokenOneId == tokenTwo.getID());
					}
					
					equalSegs = equalTokens;
				}
			}
			return equalSegs;
		}
	}

	// Returns the ID of the token paired with the given one, or -1 if none
	private long equivalentTokenId(long id, List<long[]> pairedTokens) 
	{
		// Scans every pair and keeps the last match. Since tokenPairing pairs each text-one token
		// at most once, there is at most one. Returns -1 when the token was never paired.
		long result = -1;
		
		for (long[] pair:pairedTokens)
		{
			if (pair[0] == id)
				result = pair[1];
		}
		return result;
	}

	private List<IReference> getAllReferences(IStoryModel model) 
	{
		List<IReference> result = new ArrayList<IReference>();
		for (IDesc desc:model.getData().getDescriptions(ReferentRep.getInstance()))
		{
			IReferent referent = (IReferent)desc.getData();
			for (IReference ref:referent.getReferences())
				result.add(ref);
		}
		return result;
	}

	private String printPairs(List<long[]> pairs)
	{
		String result = "(";
		for (int i=0; i<pairs.size(); i++)
			result += Arrays.toString(pairs.get(i)) + ",";
		result += ")";
		return result;
	}
	
	/**
	 * Extremely simple algorithm for pairing
	 * tokens from both texts. We will use the fact
	 * that tokens are sequential in the text. Question:
	 * should the algorithm also control for full equality
	 * of tokens?
	 */
	private List<long[]> tokenPairing(IStoryModel modelOne, 
			IStoryModel modelTwo) 
	{
		// Pairing is greedy and not positional: each token of one takes the first remaining token
		// of two with the same surface text, ignoring case. For example, every "the" in one
		// consumes the next unused "the" in two, wherever it occurs.
		List<long[]> pairedTokens = new ArrayList<long[]>();
		IDescSet tokensInOne = modelOne.getData().getDescriptions(TokenRep.getInstance());
		IDescSet tokensInTwo = modelTwo.getData().getDescriptions(TokenRep.getInstance());
		IDescSet notFoundInOne = new DescSet(TokenRep.getInstance());
		
		Iterator<IDesc> itTokensOne = tokensInOne.iterator();
		while (itTokensOne.hasNext())
		{
			IDesc tokenDescOne = itTokensOne.next();
			Iterator<IDesc> itTokensTwo = tokensInTwo.iterator();
			boolean found = false;
			IDesc tokenDescTwo = null;
			
			// Let's find the first pair for this token
			while (itTokensTwo.hasNext() && !found)
			{
				tokenDescTwo = itTokensTwo.next();
				if (((IToken)tokenDescOne.getData()).getSurface().
						equalsIgnoreCase(((IToken)tokenDescTwo.getData()).getSurface()))
					found = true;
			}
			
			// Let's store the results
			if (found)
			{
				long[] pair = new long[2];
				pair[0] = tokenDescOne.getID();
				pair[1] = tokenDescTwo.getID();
				pairedTokens.add(pair);
				
				// Let's remove those already used
				tokensInTwo.remove(tokenDescTwo);
			}
			// Otherwise, log an error
			else
				notFoundInOne.add(tokenDescOne);
		}
		
		System.out.println("Tokens in text one without pairing: " + notFoundInOne.toString());
		System.out.println("Tokens in text two without pairing: " + tokensInTwo.toString());
		
		return pairedTokens;
	}
	
	protected class ReferenceComparator implements Comparator<IReference>
	{
		public int compare(IReference ref1, IReference ref2) 
		{
			// Orders by offset, then the shorter length first.
			if (ref1.getOffset() < ref2.getOffset())
				return -1;
			else if (ref1.getOffset() > ref2.getOffset())
				return 1;
			else 
			{
				return Integer.compare(ref1.getLength(), ref2.getLength());
			}
		}
	}
	
	protected class ResourceFileNameComparator implements Comparator<IResource>
	{
		public int compare(IResource file1, IResource file2) 
		{
			// Must match the ordering used by Arrays.binarySearch on plain names in calculate.
			return file1.getName().compareTo(file2.getName());
		}
	}
}
