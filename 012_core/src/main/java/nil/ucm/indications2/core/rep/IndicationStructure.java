/*
 * Holds one indication: a referent description, the reference inside it chosen by id, one or more
 * nuclei and any number of modifiers, plus a copular flag. The constructor validates its inputs,
 * makes itself the parent of every constituent and stores unmodifiable copies of both lists.
 * Position and name come from the reference. serialize and reconstitute map the structure to
 * pipe-separated blocks and back. recalculate rebuilds it against an updated model. It drops
 * segments that no longer resolve, and returns null when the referent, the reference or every
 * nucleus segment is gone.
 */
package nil.ucm.indications2.core.rep;

import edu.mit.discourse.core.rep.referent.IReference;
import edu.mit.discourse.core.rep.referent.IReferent;
import edu.mit.discourse.core.rep.referent.Referent;
import edu.mit.discourse.core.rep.referent.ReferentRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.story.core.align.IAlignedStoryModel;
import edu.mit.story.core.desc.Data;
import edu.mit.story.core.desc.IData;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.IStructuredData;
import edu.mit.story.core.desc.SegmentMapper;
import edu.mit.story.core.mappers.BlockMapper;
import edu.mit.story.core.mappers.IValueMapper;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.core.position.PositionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * An IIndicationStructure implementation
 * 
 */
public class IndicationStructure implements IIndicationStructure {

	/**
	 * Referent description whose IReferent data owns the reference; it is kept so the reference
	 * can be looked up again by id in recalculate.
	 */
	private final IDesc referent;
	private final IReference reference;
	private final List<INucleus> nuclei;
	private final List<IModifier> modifiers;
	private final boolean isCopularPredicate;
	

	/**
	 * @param referent A description with the referent data for the reference
	 * @param refID The id of the reference for this indication
	 * @param nuclei Contains one or more nuclei for this indication
	 * @param modifiers Contains none or more modifiers for this indication
	 * @param isCopularPredicate Whether this indication is a copular predicate
	 */
	public IndicationStructure(IDesc referent, int refID,
			List<? extends INucleus> nuclei, List<? extends IModifier> modifiers, boolean isCopularPredicate) {
		if (referent == null) {
			throw new NullPointerException();
		}
		if (!ReferentRep.getInstance().isType(referent)) {
			throw new IllegalArgumentException();
		}
		// At least one nucleus is required; the modifier list may be empty but not null.
		if (nuclei.isEmpty()) {
			throw new IllegalArgumentException();
		}
		for (INucleus n : nuclei) {
			if (n == null) {
				throw new NullPointerException();
			}
			// Parents are set during validation, before the reference lookup below, so the given
			// constituents point at this object even if construction later throws.
			n.setParent(this);
		}
		for (IModifier m : modifiers) {
			if (m == null) {
				throw new NullPointerException();
			}
			m.setParent(this);
		}
		// The reference is resolved by id from the referent's data; an id the referent does not
		// hold gives a NullPointerException.
		IReference reference = ((IReferent) referent.getData())
				.getReference(refID);
		if (reference == null) {
			throw new NullPointerException();
		}
		this.referent = referent;
		this.reference = reference;
		// Copying into unmodifiable lists means later changes to the caller's lists do not reach
		// this object, and the getters hand out read-only views.
		this.nuclei = Collections.unmodifiableList(new ArrayList<INucleus>(nuclei));
		this.modifiers = modifiers.isEmpty() ? Collections
				.<IModifier> emptyList() : Collections.unmodifiableList(new ArrayList<IModifier>(
				modifiers));
		
		this.isCopularPredicate = isCopularPredicate;
	}

	public String getName() {
		return reference.getDisplayText();
	}

	public List<IModifier> getModifiers() {
		return modifiers;
	}

	public List<INucleus> getNuclei() {
		return nuclei;
	}

	public IReference getReference() {
		return reference;
	}

	public int getLength() {
		return reference.getLength();
	}

	public int getOffset() {
		return reference.getOffset();
	}

	public int getRightOffset() {
		return reference.getRightOffset();
	}

	public IDesc getReferentDescription() {
		return referent;
	}

	public boolean isCopularPredicate() {
		return isCopularPredicate;
	}

	/**
	 * Blocks, in order: the reference display text, then "referentID:referenceID", then the
	 * nuclei, then the modifiers. Each constituent is written as "segments:TYPE" and the
	 * constituents are joined by ";". A fifth block "copula" appears only when the flag is set.
	 */
	public static String serialize(IIndicationStructure is) {
		List<String> blocks = new ArrayList<String>(5);
		IReference reference = is.getReference();
		IDesc referentDesc = is.getReferentDescription();

		blocks.add(reference.getDisplayText());
		blocks.add(referentDesc.getID() + ":" + reference.getID());

		StringBuilder sb = new StringBuilder(64);

		for (INucleus n : is.getNuclei()) {
			sb.append(SegmentMapper.serializeStatic(n.getSegments()));
			sb.append(":");
			sb.append(getTypeString(n.getType()));
			sb.append(";");
		}
		// The constructor guarantees at least one nucleus, so there is always a trailing ";" to
		// delete here.
		sb.deleteCharAt(sb.length() - 1); // remove trailing ;
		blocks.add(sb.toString());

		sb = new StringBuilder(64);
		// With no modifiers the builder stays empty and deleteCharAt would throw; the empty block
		// is still added so the later blocks keep fixed positions.
		if (is.getModifiers().size() > 0) {
			for (IModifier m : is.getModifiers()) {
				sb.append(SegmentMapper.serializeStatic(m.getSegments()));
				sb.append(":");
				sb.append(getTypeString(m.getType()));
				sb.append(";");
			}
			sb.deleteCharAt(sb.length() - 1); // remove trailing ;
		}
		blocks.add(sb.toString());
		
		if(is.isCopularPredicate()) {
			blocks.add("copula");
		}
		
		return BlockMapper.PIPE.serialize(blocks);
	}

	/**
	 * Two-letter codes; any other type, such as UNKNOWN, is written as "UN".
	 */
	private static String getTypeString(IndicationType type) {
		String typeStr;
		switch (type) {
		case DISTINCTIVE:
			typeStr = "DI";
			break;
		case DESCRIPTIVE:
			typeStr = "DE";
			break;
		case OTHER:
			typeStr = "OT";
			break;
		default:
			typeStr = "UN";
		}
		return typeStr;
	}

	/**
	 * The first block, the display text, is not read back, because the name is always taken from
	 * the reference.
	 */
	public static IndicationStructure reconstitute(String input, IStoryData data) {
		List<String> blocks = BlockMapper.PIPE.reconstitute(input);
		
		IValueMapper<ISegment> mapper = new SegmentMapper(
				TokenRep.getInstance(), data);
		
		String blockRef = blocks.get(1);
		// The id block is split at its first colon: "12:3" gives referent 12 and reference 3.
		int idx = blockRef.indexOf(':');
		int idReferent = Integer.parseInt(blockRef.substring(0, idx));
		int idReference = Integer.parseInt(blockRef.substring(idx + 1,
				blockRef.length()));
		
		// A missing referent id yields a null description, which the constructor below rejects
		// with a NullPointerException.
		IDesc referentDesc = data.getDescription(idReferent);
		
		String blockNuc = blocks.get(2);
		String[] nuc = blockNuc.split(";");
		List<INucleus> nuclei = new ArrayList<INucleus>();
		for (int i = 0; i < nuc.length; i++) {
			// info[0] is the serialized segment text and info[1] the type code.
			String[] info = nuc[i].split(":");
			nuclei.add(new Nucleus(mapper.reconstitute(info[0]),
					getTypeFromString(info[1])));
		}
		
		String blockMod = blocks.get(3);
		String[] mods = blockMod.split(";");
		List<IModifier> modifiers = new ArrayList<IModifier>();
		// Splitting "" on ";" returns one empty string; this guard keeps an empty modifier block
		// from being parsed as a modifier.
		if (!blockMod.equalsIgnoreCase("")) {
			for (int i = 0; i < mods.length; i++) {
				String[] info = mods[i].split(":");
				modifiers.add(new Modifier(mapper.reconstitute(info[0]),
						getTypeFromString(info[1])));
			}
		}
		
		boolean isCopula = false;
		// With only four blocks the flag stays false; only a fifth block equal to "copula" sets
		// it.
		if(blocks.size() > 4) {
			isCopula = (blocks.get(4).equals("copula"));
		}
		
		return new IndicationStructure(referentDesc, idReference, nuclei, modifiers, isCopula);
	}

	/**
	 * Matching ignores case, and any unrecognized code maps to UNKNOWN, so "UN" written by
	 * getTypeString reads back as UNKNOWN.
	 */
	private static IndicationType getTypeFromString(String typeCode) {
		IndicationType type;
		if (typeCode.equalsIgnoreCase("DI")) {
			type = IndicationType.DISTINCTIVE;
		} else if (typeCode.equalsIgnoreCase("DE")) {
			type = IndicationType.DESCRIPTIVE;
		} else if (typeCode.equalsIgnoreCase("OT")) {
			type = IndicationType.OTHER;
		} else {
			type = IndicationType.UNKNOWN;
		}
		return type;
	}

	public IHasPosition calculatePosition() {
		return PositionUtils.makePosition(reference);
	}

	public IHasPosition getDisplayPosition() {
		return calculatePosition();
	}

	public IStructuredData recalculate(IDesc container, IStoryModel model) {
		// The referent is looked up by the old id in the updated model, because the description
		// object may have been replaced.
		IDesc newReferent = model.getData()
				.getDescriptions(ReferentRep.getInstance())
				.getDescription(referent.getID());
		if (newReferent == null) {
			return null; // fail if referent description can't be found
		}
		if (((Referent) newReferent.getData()).getReference(reference.getID()) == null) {
			return null; // fail if reference is no longer valid
		}
		boolean changed = newReferent != referent;

		List<INucleus> newNuclei = new ArrayList<INucleus>();
		for (INucleus n : nuclei) {
			// A HashSet merges old segments that recalculate to the same new segment; segments
			// returning null are dropped.
			Set<ISegment> newSegs = new HashSet<ISegment>(n.getSegments()
					.size());
			for (ISegment oldSeg : n.getSegments()) {
				ISegment newSeg = (ISegment) oldSeg.recalculate(container,
						model);
				if (newSeg != null) {
					newSegs.add(newSeg);
				}
				changed |= newSeg != oldSeg;
			}
			if (!newSegs.isEmpty()) { // skip any nuclei that have no segments
				newNuclei.add(new Nucleus(newSegs, n.getType()));
			}
		}
		if (newNuclei.isEmpty()) {
			// have lost all the nucleus segments, so this
			// indication structure should be deleted.
			return null;
		}

		List<IModifier> newModifiers = new ArrayList<IModifier>();
		for (IModifier m : modifiers) {
			Set<ISegment> newSegs = new HashSet<ISegment>(m.getSegments()
					.size());
			for (ISegment oldSeg : m.getSegments()) {
				ISegment newSeg = (ISegment) oldSeg.recalculate(container,
						model);
				if (newSeg != null) {
					newSegs.add(newSeg);
				}
				changed |= newSeg != oldSeg;
			}
			if (!newSegs.isEmpty()) { // skip any modifiers that have no
										// segments
				newModifiers.add(new Modifier(newSegs, m.getType()));
			}
		}

		// A new structure is built on every successful call, carrying over each constituent's type
		// and the copular flag, and the constructor sets the new constituents' parents.
		return new IndicationStructure(newReferent, reference.getID(),
				newNuclei, newModifiers, isCopularPredicate);
	}

	@Override
	public String toString() {
		// Produces the same pipe-separated string as serialize, through the registered
		// representation instance.
		return IndicationStructureRep.getInstance().serialize(this);
	}

	@Override
	public boolean equals(IData tgtData, IAlignedStoryModel model) {
		if (this == tgtData) {
			return true;
		}
		if (!IIndicationStructure.class.isAssignableFrom(tgtData.getClass())) {
			return false;
		}
		IIndicationStructure tgtInd = (IIndicationStructure) tgtData;
		if (!this.reference.equals(tgtInd.getReference())) {
			return false;
		}
		if (!Data.equals(this.nuclei, tgtInd.getNuclei(), model)) {
			return false;
		}
		if (!Data.equals(this.modifiers, tgtInd.getModifiers(), model)) {
			return false;
		}
		return true;
	}
}
