/*
 * Measures how closely two annotators agree on indication structures in story files that share a
 * name across two projects. For each pair of files it loads both XML-backed story models and pairs
 * their parts in a fixed order: tokens by surface text, then references whose tokens map across,
 * then the indication structures attached to paired references. From the paired indications it
 * builds per-token nucleus/modifier counts and per-constituent type counts. Each count table goes
 * to FleissKappa as a matrix and also yields an F-measure. Per-file and pooled corpus results
 * collect in the instance's maps, and calculate prints them as tab-separated tables.
 */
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

/**
 * Holds state between calls, so one instance should run one calculate at a time; the per-file step
 * depends on the token, reference and indication pairings being built in that order.
 */
public class AgreementCalculator {

	/**
	 * File name of the first project's file mapped to {constituents kappa, function kappa}.
	 */
	private Map<String,float[]> totalKappas = new Hashtable<String,float[]>(); 
	/**
	 * File name mapped to {constituents F-measure, functions F-measure}.
	 */
	private Map<String,double[]> totalFMeasure = new Hashtable<String,double[]>();
	/**
	 * Pooled token rows from every file, keyed by file name followed directly by the token id in
	 * text two, so equal ids from different files stay distinct.
	 */
	private Map<String,short[]> totalTokenTable = new Hashtable<String, short[]>();
	/**
	 * Pooled constituent rows from every file, keyed by file name followed by the per-file
	 * constituent key.
	 */
	private Map<String,short[]> totalFunctionTable = new Hashtable<String, short[]>();
	
	
	/**
	 * Only files with a "sty" extension (any case) in project one are compared, and only when
	 * project two has a member with exactly the same name; files present in just one project are
	 * skipped silently.
	 */
	public void calculate(IProject one, IProject two){
		
		System.out.println("Calculating agreement between "+one.getName()+" and "+two.getName()+"...");
		
		// Only totalKappas is cleared here, so the other three maps keep entries from earlier
		// calls on the same instance.
		totalKappas.clear();
		
		try {
			
			IResource[] filesOne = one.members(IResource.NONE);
			IResource[] filesTwo = two.members(IResource.NONE);
			
			// Both arrays are sorted with String.compareTo on names, the same ordering
			// Arrays.binarySearch uses on namesFilesTwo, so a found index also points at the
			// matching file in filesTwo.
			Arrays.sort(filesOne, new ResourceFileNameComparator());
			Arrays.sort(filesTwo, new ResourceFileNameComparator());
			
			String[] namesFilesTwo = getNamesOfFiles(filesTwo);
			
			for(int i=0; i<filesOne.length; i++){
				String ext = filesOne[i].getFileExtension();
				if(ext!=null && ext.equalsIgnoreCase("sty")){
					int pos = Arrays.binarySearch(namesFilesTwo, filesOne[i].getName());
					if(pos>=0){
						calculateAgreementFiles(filesOne[i],filesTwo[pos]);
					}	
				}
			}
			
			// The pooled matrices join every compared file's rows, so the corpus kappa is computed
			// over all tokens (or constituents) at once rather than averaged from per-file kappas.
			short[][] mat = createMatrix(totalTokenTable.size(),totalTokenTable.values());
			float kappaTotalConst = FleissKappa.computeKappa(mat);
			
			short[][] mat2 = createMatrix(totalFunctionTable.size(),totalFunctionTable.values());
			float kappaTotalFunct = FleissKappa.computeKappa(mat2);
			
			
			System.out.println("\n\nConstituents kappa whole corpus: "+kappaTotalConst);
			System.out.println("\n\nFunction kappa whole corpus: "+kappaTotalFunct+"\n\n");
			
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		String finalKappas = kappasForFile();
		System.out.println("\nKAPPAS - COPY AND PASTE IN EXCEL:\n\n"+finalKappas);
		
		String finalFMeasure = fMeasureForFile();
		System.out.println("\nf-MEASURE - COPY AND PASTE IN EXCEL:\n\n"+finalFMeasure);
	}
	
	private String[] getNamesOfFiles(IResource[] filesTwo) {
		String[] result = new String[filesTwo.length];
		for(int i=0; i<filesTwo.length; i++){
			result[i] = filesTwo[i].getName();
		}
		return result;
	}

	/**
	 * Runs the whole per-file pipeline; each pairing step consumes the previous one's output, and
	 * both count tables store their ids as text-two token ids or text-one indication ids.
	 */
	private void calculateAgreementFiles(IResource resource1, IResource resource2) {
		
		StringBuilder builder = new StringBuilder();
		StringUtils.loadStreamIntoBuffer(builder, CreateFileOperation.getContent(resource1.getRawLocation()));
		String xmlOne = builder.toString();
		
		builder = new StringBuilder();
		StringUtils.loadStreamIntoBuffer(builder, CreateFileOperation.getContent(resource2.getRawLocation()));
		String xmlTwo = builder.toString();
		
		XMLBackedStoryModel modelOne = new XMLBackedStoryModel(CharRep.getInstance());
		XMLBackedStoryModel modelTwo = new XMLBackedStoryModel(CharRep.getInstance());
		modelOne.setXML(xmlOne);
		modelTwo.setXML(xmlTwo);
		
		System.out.println("-- "+resource1.getName()+" --");
		
		List<long[]> pairedTokens = tokenPairing(modelOne,modelTwo);
		System.out.println("TOKENS: "+printPairs(pairedTokens));
		
		List<long[]> pairedReferences = referencePairing(modelOne,modelTwo,pairedTokens);
		System.out.println("REFERENCES: "+printPairs(pairedReferences));
		
		List<long[]> pairedIndications = indicationPairing(modelOne,modelTwo,pairedReferences); 
		System.out.println("INDICATIONS: "+printPairs(pairedIndications));
		
		Map<Long,short[]> tokenTable = calculateKappaConstituents(modelOne,modelTwo,pairedIndications,pairedTokens);
		short[][] mat = createMatrix(tokenTable.size(),tokenTable.values());
		float kappaConst = FleissKappa.computeKappa(mat);
		
		// Per-file rows are copied into the pooled table under a file-prefixed key; the short
		// arrays themselves are shared, not copied.
		for(Long key : tokenTable.keySet()){
			long id = key;
			String newKey = resource1.getName()+id;
			totalTokenTable.put(newKey, tokenTable.get(id));
		}
		
		Map<String,short[]> constituentsTable = calculateKappaFunctions(modelOne,modelTwo,pairedIndications,pairedTokens);
		short[][] matFunctions = createMatrix(constituentsTable.size(),constituentsTable.values());
		float kappaFunctions = FleissKappa.computeKappa(matFunctions);
		
		for(String constituentName : constituentsTable.keySet()){
			String newKey = resource1.getName()+constituentName; 
			totalFunctionTable.put(newKey, constituentsTable.get(constituentName));
		}
		
		System.out.println("Kappa constituents: "+kappaConst+"\nKappa functions: "+kappaFunctions);
		
		float[] kappas = new float[2];
		kappas[0] = kappaConst;
		kappas[1] = kappaFunctions;
		totalKappas.put(resource1.getName(), kappas);
		
		// F-measures are taken from the same rows that fed the kappas.
		double fMeasureConstituents = calculateFMeasure(tokenTable.values());
		double fMeasureFunctions = calculateFMeasure(constituentsTable.values());
		System.out.println("f-measure constituents: "+fMeasureConstituents+"\tf-measure functions: "+fMeasureFunctions);
		
		double[] fMeasures = new double[2];
		fMeasures[0] = fMeasureConstituents;
		fMeasures[1] = fMeasureFunctions;
		totalFMeasure.put(resource1.getName(), fMeasures);
	}

	/**
	 * Rows whose first count is 2 (both annotators chose the first category) are true positives,
	 * rows whose second count is 2 are counted but unused, and all other rows count as
	 * disagreements. Example: tp=3, falseNegPos=2 gives 6/(6+2)=0.75. With no true positives and
	 * no disagreements the result is 0.0/0.0, which is NaN. For function rows a {0,0,2} row lands
	 * in falseNegPos.
	 */
	private double calculateFMeasure(Collection<short[]> collection) {
		
		int tp = 0;
		int tn = 0;
		int falseNegPos = 0;
		
		for(short[] vector : collection){
			if(vector[0]==2){
				tp++;
			}	
			else{
				if(vector[1]==2){
					tn++;
				}
				else{
					falseNegPos++;
				}	
			}
		}
		
		return (2.0 * (double)tp) / ((2.0 * (double)tp) + (double)falseNegPos);
	}
	
	private String kappasForFile(){
		String result = "Name\tConstituents Kappa\tFunction Kappa\n";
		// Row order follows Hashtable iteration, not file order.
		for(String file : totalKappas.keySet()){
			float[] kappas = totalKappas.get(file);
			// decimal commas for pasting into a spreadsheet, in the values only
			result += file+"\t"+String.valueOf(kappas[0]).replace('.', ',')+"\t"+String.valueOf(kappas[1]).replace('.', ',')+"\n";
		}
		return result;
	}
	
	private String fMeasureForFile(){
		String result = "Name\tConstituents f-measure\tFunction f-measure\n";
		for(String file : totalFMeasure.keySet()){
			double[] fMeasures = totalFMeasure.get(file);
			// decimal commas for pasting into a spreadsheet, in the values only
			result += file+"\t"+String.valueOf(fMeasures[0]).replace('.', ',')+"\t"+String.valueOf(fMeasures[1]).replace('.', ',')+"\n";
		}
		return result;
	}
	
	/**
	 * For each paired indication, each nucleus of text one is matched to the first nucleus of text
	 * two covering exactly the paired tokens, and likewise for modifiers. A matched constituent
	 * gets a row counting both annotators' types, e.g. distinctive in one and descriptive in two
	 * gives {1,1,0}. Unmatched constituents produce no row. The key is display text plus the
	 * text-one indication id, so two constituents with the same text in one indication overwrite
	 * each other.
	 */
	private Map<String,short[]> calculateKappaFunctions(IStoryModel modelOne, IStoryModel modelTwo, 
			List<long[]> pairedIndications, List<long[]> pairedTokens) {
		
		Map<String,short[]> constituentsTable = new Hashtable<String, short[]>();
		for(long[] pairInd : pairedIndications){
			IIndicationStructure indOne = (IIndicationStructure) modelOne.getData().getDescription(pairInd[0]).getData();
			IIndicationStructure indTwo = (IIndicationStructure) modelTwo.getData().getDescription(pairInd[1]).getData();
			for(INucleus nucOne : indOne.getNuclei()){
				boolean found = false;
				INucleus nucTwo = null;
				short[] types = new short[3];
				Iterator<? extends INucleus> itNucTwo = indTwo.getNuclei().iterator();
				// The loop stops at the first match, so nucTwo holds the matched nucleus only when
				// found is true.
				while(itNucTwo.hasNext() && !found){
					nucTwo = itNucTwo.next();
					found = equalsInTokens(nucOne.getSegments(), nucTwo.getSegments(), pairedTokens);
				}
				if(found){
					types = updateTypes(nucOne.getType(), types);
					types = updateTypes(nucTwo.getType(), types);
					constituentsTable.put(nucOne.getDisplayText()+"-"+pairInd[0], types);
				}	
			}
			for(IModifier modOne : indOne.getModifiers()){
				boolean found = false;
				IModifier modTwo = null;
				short[] types = new short[3];
				Iterator<? extends IModifier> itModTwo = indTwo.getModifiers().iterator();
				while(itModTwo.hasNext() && !found){
					modTwo = itModTwo.next();
					found = equalsInTokens(modOne.getSegments(), modTwo.getSegments(), pairedTokens);
				}
				if(found){
					types = updateTypes(modOne.getType(), types);
					types = updateTypes(modTwo.getType(), types);
					constituentsTable.put(modOne.getDisplayText()+"-"+pairInd[0], types);
				}
			}
		}
		
		System.out.println(tableConsToString(constituentsTable));
		return constituentsTable;
	}
	
	/**
	 * size must equal the collection's size. Each preallocated row is replaced by the stored array
	 * itself, so a row's length is that of the table's values: 2 for token rows, 3 for function
	 * rows.
	 */
	private short[][] createMatrix(int size, Collection<short[]> values) {
		short[][] mat = new short[size][3];
		int counter = 0;
		for(short[] tuple : values){
			mat[counter] = tuple;
			counter++;
		}
		return mat;
	}

	private String tableConsToString(Map<String, short[]> constituentsTable) {
		String result = "";
		for(String id : constituentsTable.keySet()){
			short[] pair = constituentsTable.get(id);
			result += id+"=["+pair[0]+","+pair[1]+","+pair[2]+"], ";
		}
		return result;
	}

	/**
	 * Two segment sets match only if they have the same number of segments, each pair of segments
	 * at the same position has the same number of tokens, and each text-one token's paired id
	 * equals the id of the text-two token at the same position. Two empty sets match.
	 */
	private boolean equalsInTokens(IHasPositionSet<ISegment> segments, IHasPositionSet<ISegment> segments2,
			List<long[]> pairedTokens) {
		if(segments.size()!=segments2.size()){
			return false;
		}
		Iterator<ISegment> itSegOne = segments.iterator();
		Iterator<ISegment> itSegTwo = segments2.iterator();
		while(itSegOne.hasNext() && itSegTwo.hasNext()){
			ISegment segOne = itSegOne.next();
			ISegment segTwo = itSegTwo.next();
			if(segOne.getDescs().size()!=segTwo.getDescs().size()){
				return false;
			}
			Iterator<IDesc> itTokensOne = segOne.getDescs().iterator();
			Iterator<IDesc> itTokensTwo = segTwo.getDescs().iterator();
			while(itTokensOne.hasNext() && itTokensTwo.hasNext()){
				IDesc tokenOne = itTokensOne.next();
				IDesc tokenTwo = itTokensTwo.next();
				if(equivalentTokenId(tokenOne.getID(), pairedTokens)!=tokenTwo.getID()){
					return false;
				}
			}
		}
		return true;
	}

	// counts per category: [distinctive, descriptive, other]
	private short[] updateTypes(IndicationType type, short[] types) {
		// Increments the given array in place and returns it, so callers may ignore or reassign
		// the result.
		switch(type){
			case DISTINCTIVE:
				types[0]++;
				break;
			case DESCRIPTIVE:
				types[1]++;
				break;
			default: types[2]++;
		}
		return types;
	}

	/**
	 * Builds one row per token, keyed by its text-two id: {nucleus votes, modifier votes}. Text
	 * one sets {1,0} or {0,1} through the token pairing, then text two increments the existing
	 * row. Example: nucleus in both gives {2,0}; nucleus in one and modifier in two gives {1,1}; a
	 * token only in text one stays at {1,0} and is dropped. Text-two tokens with no row are
	 * ignored.
	 */
	private Map<Long,short[]> calculateKappaConstituents(IStoryModel modelOne, IStoryModel modelTwo, 
			List<long[]> pairedIndications, List<long[]> pairedTokens) {
		
		Map<Long,short[]> tokenTable = new Hashtable<Long, short[]>();
		for(long[] pairInd : pairedIndications){
			IIndicationStructure indOne = (IIndicationStructure) modelOne.getData().getDescription(pairInd[0]).getData();
			IIndicationStructure indTwo = (IIndicationStructure) modelTwo.getData().getDescription(pairInd[1]).getData();
			for(INucleus nuc : indOne.getNuclei()){
				for(ISegment seg : nuc.getSegments()){
					for(IDesc token : seg.getDescs()){
						long tokenId = equivalentTokenId(token.getID(),pairedTokens);
						short[] nucModCount = new short[2];
						nucModCount[0] = 1; nucModCount[1] = 0;
						tokenTable.put(tokenId, nucModCount);
					}
				}
			}
			// A token in both a nucleus and a modifier of text one ends with the modifier row,
			// because this put replaces the earlier one.
			for(IModifier mod : indOne.getModifiers()){
				for(ISegment seg : mod.getSegments()){
					for(IDesc token : seg.getDescs()){
						long tokenId = equivalentTokenId(token.getID(),pairedTokens);
						short[] nucModCount = new short[2];
						nucModCount[0] = 0; nucModCount[1] = 1;
						tokenTable.put(tokenId, nucModCount);
					}
				}
			}
			// Text-two tokens are looked up by their own ids, which is why text-one tokens were
			// stored under their paired text-two id.
			for(INucleus nuc : indTwo.getNuclei()){
				for(ISegment seg : nuc.getSegments()){
					for(IDesc token : seg.getDescs()){
						long tokenId = token.getID();
						short[] nucModCount = tokenTable.get(tokenId);
						if(nucModCount!=null) nucModCount[0]++;
					}
				}
			}
			for(IModifier mod : indTwo.getModifiers()){
				for(ISegment seg : mod.getSegments()){
					for(IDesc token : seg.getDescs()){
						long tokenId = token.getID();
						short[] nucModCount = tokenTable.get(tokenId);
						if(nucModCount!=null) nucModCount[1]++;
					}
				}
			}
			
			// keep only tokens annotated in both texts
			List<Long> toRemove = new ArrayList<Long>();
			// This pass runs once per indication over the whole table, so a row already at 2 from
			// an earlier indication is removed if a later indication's text-two annotations raise
			// it to 3.
			for(Long key : tokenTable.keySet()){
				long id = key;
				short[] nucModCount = tokenTable.get(id);
				if(nucModCount[0]+nucModCount[1]!=2){
					toRemove.add(id);
				}
			}
			for(Long key : toRemove){
				long id = key;
				tokenTable.remove(id);
			}
		}
		
		System.out.println(tableTokensToString(tokenTable));
		
		return tokenTable;
	}
	
	private String tableTokensToString(Map<Long, short[]> tokenTable) {
		String result = "";
		for(Long key : tokenTable.keySet()){
			long id = key;
			short[] pair = tokenTable.get(id);
			result += id+"=["+pair[0]+","+pair[1]+"], ";
		}
		return result;
	}

	/**
	 * For each reference pair, looks up both references by referent id and reference id, then
	 * finds the indication structures matching each. Only when both sides have one is a pair
	 * recorded, using the first of each set. A reference without an indication on either side is
	 * listed for the printed report.
	 */
	private List<long[]> indicationPairing(IStoryModel modelOne, IStoryModel modelTwo, List<long[]> pairedReferences) {
		
		List<long[]> pairedIndications = new ArrayList<long[]>();
		
		List<IReference> refOneNoInd = new ArrayList<IReference>();
		List<IReference> refTwoNoInd = new ArrayList<IReference>();
		
		for(long[] pairRef:pairedReferences){
			// The stored reference id is narrowed to int for getReference.
			IReference refOne = ((IReferent)
					modelOne.getData().getDescription(pairRef[0]).getData()).getReference((int) pairRef[1]);
			IReference refTwo = ((IReferent) 
					modelTwo.getData().getDescription(pairRef[2]).getData()).getReference((int) pairRef[3]);
			
			IDescSet indOneSet = modelOne.getData()
					.getDescriptions(IndicationStructureRep.getInstance())
					.matchSet(refOne);
			IDescSet indTwoSet = modelTwo.getData().getDescriptions(IndicationStructureRep.getInstance())
					.matchSet(refTwo);
			
			if(indOneSet.size()!=0 && indTwoSet.size()!=0){
				IDesc indOne = indOneSet.first(); IDesc indTwo = indTwoSet.first();
				long[] pairInd = new long[2];
				pairInd[0] = indOne.getID(); pairInd[1] = indTwo.getID();
				pairedIndications.add(pairInd);
			}
			if(indOneSet.size()==0){
				refOneNoInd.add(refOne);
			}
			if(indTwoSet.size()==0){
				refTwoNoInd.add(refTwo);
			}
		}
		
		System.out.println("References in text one without indication: "+refOneNoInd.toString());
		System.out.println("References in text two without indication: "+refTwoNoInd.toString());
		
		return pairedIndications;
	}

	/**
	 * References are paired greedily in offset order: each text-one reference takes the first
	 * still-unpaired text-two reference whose tokens map across. Each result holds {referent id in
	 * one, reference id in one, referent id in two, reference id in two}, the layout
	 * indicationPairing reads.
	 */
	private List<long[]> referencePairing(IStoryModel modelOne, IStoryModel modelTwo, 
			List<long[]> pairedTokens) {

		List<long[]> pairedReferences = new ArrayList<long[]>();
		
		List<IReference> referencesOne = getAllReferences(modelOne);
		List<IReference> referencesTwo = getAllReferences(modelTwo);
		
		// Sorting both lists by offset then length makes the first match chosen the earliest
		// equivalent reference in the text.
		Collections.sort(referencesOne, new ReferenceComparator());
		Collections.sort(referencesTwo, new ReferenceComparator());
		
		List<IReference> notFoundInOne = new ArrayList<IReference>();
		
		for(IReference refOne : referencesOne){
			Iterator<IReference> itReferencesTwo = referencesTwo.iterator();
			boolean found = false;
			IReference refTwo = null;
			while(itReferencesTwo.hasNext() && !found){
				refTwo = itReferencesTwo.next();
				if(equivalentReferences(refOne,refTwo,pairedTokens)){
					found = true;
				}
			}
			if(found){
				// referent id and reference id in each model
				long[] tuple = new long[4];
				// The referent desc is found by matching the parent's calculated position, taking
				// the first hit.
				tuple[0] = modelOne.getData().getDescriptions(ReferentRep.getInstance())
						.matchSet(refOne.getParent().calculatePosition())
						.first().getID();
				tuple[1] = refOne.getID();
				tuple[2] = modelTwo.getData().getDescriptions(ReferentRep.getInstance())
						.matchSet(refTwo.getParent().calculatePosition())
						.first().getID();
				tuple[3] = refTwo.getID();
				pairedReferences.add(tuple);
				// Removing the matched reference means each text-two reference is paired at most
				// once, and what remains afterwards is reported as unpaired.
				referencesTwo.remove(refTwo);
			}else{
				notFoundInOne.add(refOne);
			}
		}
		
		
		System.out.println("References in text one without pairing: "+notFoundInOne.toString());
		System.out.println("References in text two without pairing: "+referencesTwo.toString());
		
		return pairedReferences;
	}

	/**
	 * Applies the same segment-by-segment, token-by-token test as equalsInTokens, stopping at the
	 * first token whose paired id differs.
	 */
	private boolean equivalentReferences(IReference refOne, IReference refTwo,
			List<long[]> pairedTokens) {
		IHasPositionSet<ISegment> segmentsOne = refOne.getSegments();
		IHasPositionSet<ISegment> segmentsTwo = refTwo.getSegments();
		if(segmentsOne.size()!=segmentsTwo.size()){
			return false;
		}else{
			boolean equalSegs = true;
			Iterator<ISegment> itSegOne = segmentsOne.iterator();
			Iterator<ISegment> itSegTwo = segmentsTwo.iterator();
			while(itSegOne.hasNext() && itSegTwo.hasNext() && equalSegs){
				ISegment segOne = itSegOne.next();
				ISegment segTwo = itSegTwo.next();
				IDescSet tokensOne = segOne.getDescs();
				IDescSet tokensTwo = segTwo.getDescs();
				if(tokensOne.size()!=tokensTwo.size()){
					return false;
				}else{
					boolean equalTokens = true;
					Iterator<IDesc> itTokensOne = tokensOne.iterator();
					Iterator<IDesc> itTokensTwo = tokensTwo.iterator();
					while(itTokensOne.hasNext() && itTokensTwo.hasNext() && equalTokens){
						IDesc tokenOne = itTokensOne.next();
						IDesc tokenTwo = itTokensTwo.next();
						long tokenOneId = equivalentTokenId(tokenOne.getID(), pairedTokens);
						equalTokens = (tokenOneId == tokenTwo.getID());
					}
					equalSegs = equalTokens;
				}	
			}
			return equalSegs;
		}
	}

	// returns the id of the paired token in text two, or -1 if unpaired
	private long equivalentTokenId(long id, List<long[]> pairedTokens) {
		// Linear scan over all pairs on each call. tokenPairing adds each text-one token at most
		// once, so there is at most one match.
		long result = -1;
		for(long[] pair : pairedTokens){
			if(pair[0]==id){
				result = pair[1];
			}
		}
		return result;
	}

	private List<IReference> getAllReferences(IStoryModel model) {
		List<IReference> result = new ArrayList<IReference>();
		for(IDesc desc : model.getData().getDescriptions(ReferentRep.getInstance())){
			for(IReference ref : ((IReferent)desc.getData()).getReferences()){
				result.add(ref);
			}
		}
		return result;
	}

	/**
	 * Every pair is followed by a comma, e.g. two pairs print as "([1, 5],[2, 6],)".
	 */
	private String printPairs(List<long[]> pairs) {
		String result = "(";
		for(int i=0; i<pairs.size(); i++){
			result += Arrays.toString(pairs.get(i))+",";
		}
		result += ")";
		return result;
	}
	
	/**
	 * Pairs tokens greedily by surface text, ignoring case and position. Each text-one token takes
	 * the first remaining text-two token with the same surface, which is then removed so it can't
	 * be reused. Example: "a b a" against "b a" pairs the first "a" and "b", and the second "a" is
	 * left unpaired.
	 */
	private List<long[]> tokenPairing(IStoryModel modelOne, IStoryModel modelTwo){
		
		List<long[]> pairedTokens = new ArrayList<long[]>();
		
		IDescSet tokensInOne = modelOne.getData().getDescriptions(TokenRep.getInstance());
		IDescSet tokensInTwo = modelTwo.getData().getDescriptions(TokenRep.getInstance());
		
		IDescSet notFoundInOne = new DescSet(TokenRep.getInstance());
		
		Iterator<IDesc> itTokensOne = tokensInOne.iterator();
		while(itTokensOne.hasNext()){
			IDesc tokenDescOne = itTokensOne.next();
			IToken tokenOne = (IToken) tokenDescOne.getData();
			Iterator<IDesc> itTokensTwo = tokensInTwo.iterator();
			boolean found = false;
			IDesc tokenDescTwo = null;
			while(itTokensTwo.hasNext() && !found){
				tokenDescTwo = itTokensTwo.next();
				IToken tokenTwo = (IToken) tokenDescTwo.getData();
				if(tokenOne.getSurface().equalsIgnoreCase(tokenTwo.getSurface())){
					found = true;
				}
			}
			if(found){
				long pair[] = new long[2];
				pair[0] = tokenDescOne.getID();
				pair[1] = tokenDescTwo.getID();
				pairedTokens.add(pair);
				tokensInTwo.remove(tokenDescTwo);
			}else{
				notFoundInOne.add(tokenDescOne);
			}
		}
		
		System.out.println("Tokens in text one without pairing: "+notFoundInOne.toString());
		System.out.println("Tokens in text two without pairing: "+tokensInTwo.toString());
		
		return pairedTokens;
	}
	
	/**
	 * Orders references by offset, then by length, both ascending.
	 */
	protected class ReferenceComparator implements Comparator<IReference> {

		@Override
		public int compare(IReference ref1, IReference ref2) {
			if(ref1.getOffset()<ref2.getOffset()){
				return -1;
			}else if(ref1.getOffset()>ref2.getOffset()){
				return 1;
			}else{
				return Integer.compare(ref1.getLength(), ref2.getLength());
			}
		}
		
	}
	
	/**
	 * Case-sensitive name order, matching the String order that binarySearch in calculate expects.
	 */
	protected class ResourceFileNameComparator implements Comparator<IResource>{

		@Override
		public int compare(IResource file1, IResource file2) {
			return file1.getName().compareTo(file2.getName());
		}
		
	}
	
}
