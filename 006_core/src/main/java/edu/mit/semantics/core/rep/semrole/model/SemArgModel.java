/*
 * Edits one semantic-role argument as a set of token segments plus a label, a feature and a
 * roleset. load turns a parsed argument's tree nodes into their tokens and groups adjacent tokens
 * into segments. getLocation works the other way: it maps the current tokens onto leaves of their
 * parse tree and uses compact to merge complete groups of siblings into their parents. Each
 * setSegments call recomputes the single sentence holding the segments, which calculateMessage
 * requires, and the computed location stays cached in loc until setOutOfSync discards it.
 */
package edu.mit.semantics.core.rep.semrole.model;

import edu.mit.jpropbank.IArg;
import edu.mit.jpropbank.Label;
import edu.mit.jpropbank.frames.IRole;
import edu.mit.jpropbank.frames.IRoleset;
import edu.mit.parsing.core.model.SegmentSetModel;
import edu.mit.parsing.core.rep.parse.ITree;
import edu.mit.parsing.core.rep.parse.ParseRep;
import edu.mit.parsing.core.rep.sentence.SentenceRep;
import edu.mit.parsing.core.rep.token.TokenRep;
import edu.mit.semantics.core.propbank.GenericRoleSet;
import edu.mit.semantics.core.rep.semrole.ITreeNode;
import edu.mit.semantics.core.rep.semrole.TreeNode;
import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.desc.IDescSet;
import edu.mit.story.core.desc.ISegment;
import edu.mit.story.core.desc.Segment;
import edu.mit.story.core.model.IStoryData;
import edu.mit.story.core.model.IStoryModel;
import edu.mit.story.core.position.HasPositionSet;
import edu.mit.story.core.position.IHasPositionSet;
import edu.mit.story.core.validation.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Model for a semantic role argument.
 * 
 * 
 */
public class SemArgModel extends SegmentSetModel implements ISemArgModel {

    /**
     * Returned by calculateMessage when the label is null.
     */
    public static final IMessageProvider noLabel = new Message("Label may not be null",
            IMessageProvider.ERROR);
    /**
     * Returned by calculateMessage when the segments do not lie in exactly one sentence.
     */
    public static final IMessageProvider noLocation = new Message(
            "Arguments may not come from sentences other than that "
                    + "of the verb", IMessageProvider.ERROR);

    /**
     * The argument last passed to load; internalClear resets it to null, and while it is set,
     * isCleared returns false.
     */
    private IArg<? extends ITreeNode> loaded = null;
    private String label = getDefaultLabel();
    private String feature = getDefaultFeature();
    private IRoleset roleset = getDefaultRoleset();
    /**
     * Cached result of getLocation. setOutOfSync resets it, and only successful, non-empty results
     * are stored.
     */
    private List<List<ITreeNode>> loc = null;
    /**
     * Recomputed by findSentence on every setSegments call.
     */
    private IDesc sentence = null;
    
    public SemArgModel(IStoryModel storyModel) {
        // The segments are built over the token representation.
        super(TokenRep.getInstance(), storyModel);
    }

    public String getLabel() {
        return label;
    }

    public String getFeature() {
        return feature;
    }

    public List<List<ITreeNode>> getLocation() {
        // The tree is taken from the first token that lies in exactly one parse. Its leaf map then
        // turns every token into a leaf, and compact merges those leaves. The result is always a
        // single split: for example, tokens that are all the leaves under one NP give [[NP]].
        if (loc == null) {
            IHasPositionSet<ISegment> ranges = getSegments();
            if (ranges.isEmpty())
                return Collections.emptyList();
            IDesc treeDesc = null;
            Set<IDesc> nodes = new HashSet<IDesc>();
            for (ISegment seg : ranges) {
                for (IDesc desc : seg.getDescs()) {
                    nodes.add(desc);
                    if (treeDesc != null)
                        continue;
                    IDescSet parses = storyModel
                            .getData().getDescriptions(ParseRep.getInstance())
                            .closedSet(desc);
                    // A token in zero or several parses gives no tree, so the next token is tried.
                    treeDesc = parses.size() == 1
                            ? parses.first()
                            : null;
                }
            }
            if (treeDesc == null)
                return Collections.emptyList();
            Map<IDesc, ITree> leafMap = ((ITree) treeDesc.getData())
                    .getRoot()
                    .getLeafMap();
            Set<ITree> cover = new HashSet<ITree>(nodes.size());
            for (IDesc node : nodes) {
                ITree leaf = leafMap.get(node);
                // Returns null when any token is not a leaf of the chosen tree, for example when
                // the tokens span two sentences.
                if (leaf == null)
                    return null;
                cover.add(leaf);
            }
            cover = compact(cover);
            if (cover == null)
                return null;
            List<ITreeNode> split;
            // Several covering nodes go into one split, in the set's iteration order.
            if (cover.size() != 1) {
                split = new ArrayList<ITreeNode>(cover.size());
                for (ITree node : cover)
                    split.add(new TreeNode(node));
                split = Collections.unmodifiableList(split);
            } else
                split = Collections.singletonList((ITreeNode) new TreeNode(cover.iterator().next()));
            this.loc = Collections.singletonList(split);
        }
        return this.loc;
    }

    public IRole getRole() {
        if (roleset == null)
            return null;
        // The role is looked up by both the label and the feature, so the same label with a
        // different feature can resolve to a different role.
        return roleset.getRole(label, feature);
    }

    public IRoleset getRoleset() {
        return roleset;
    }

    public void setLabel(String newLabel) {
        // A null label becomes ARG0's name. An equal value returns early, so no change is fired.
        if (newLabel == null)
            newLabel = getDefaultLabel();
        if (newLabel.equals(label))
            return;
        label = newLabel;
        fireChanged();
    }

    public void setFeature(String newFeature) {
        if (newFeature == null)
            newFeature = getDefaultFeature();
        if (newFeature.equals(feature))
            return;
        feature = newFeature;
        fireChanged();
    }
    
    public void setRoleset(IRoleset newRoleset) {
        if (newRoleset == null)
            newRoleset = getDefaultRoleset();
        // Compares with equals and maps null to the generic roleset. setRoleSet, by contrast,
        // compares by identity and stores null as given.
        if (newRoleset.equals(roleset))
            return;
        roleset = newRoleset;
        fireChanged();
    }

    @Override
    public boolean isCleared() {
        // The roleset is neither checked here nor reset by internalClear, so it survives a clear.
        if (loaded != null)
            return false;
        if (!label.equals(getDefaultLabel()))
            return false;
        if (!feature.equals(getDefaultFeature()))
            return false;
        return super.isCleared();
    }

    @Override
    protected void internalClear() {
        loaded = null;
        label = getDefaultLabel();
        feature = getDefaultFeature();
        super.internalClear();
    }

    protected String getDefaultLabel() {
        return Label.ARG0.name();
    }

    protected String getDefaultFeature() {
        return "";
    }
    
    protected IRoleset getDefaultRoleset() {
        return GenericRoleSet.getInstance();
    }

    @Override
    protected IMessageProvider calculateMessage() {
        if (label == null)
            return noLabel;
        // sentence is null when the segments are empty or lie in zero or several sentences.
        if (sentence == null)
            return noLocation;
        return super.calculateMessage();
    }

    @Override
    protected void setOutOfSync() {
        // The cached location is dropped so that the next getLocation call rebuilds it from the
        // current segments.
        loc = null;
        super.setOutOfSync();
    }
 
    @Override
    public SemArgModel clone() {
        // Copies the label, feature, segments and roleset but not the loaded argument, so the
        // clone reports isCleared based on those values alone.
        SemArgModel clone = new SemArgModel(getStoryModel());
        clone.setLabel(getLabel());
        clone.setFeature(getFeature());
        clone.setSegments(getSegments());
        clone.setRoleSet(getRoleSet());
        return clone;
    }
    
    public void load(IArg<? extends ITreeNode> arg) {
        // Clears without firing, then records arg so that isCleared stays false afterwards.
        internalClear();
        loaded = arg;
        IHasPositionSet<IDesc> descs = new HasPositionSet<IDesc>();
        for (List<? extends ITreeNode> split : arg.getLocation())
            for (ITreeNode node : split)
                descs.addAll(node.getTree().getTokens());
        IHasPositionSet<ISegment> result = new HasPositionSet<ISegment>();
        IStoryData data = getStoryModel().getData();
        // Iterates this representation's descriptions in the closed set of the covered tokens, in
        // order, so that gaps between covered tokens can be detected.
        IDescSet allDescs = data.getDescriptions(getRep()).closedSet(descs);
        Iterator<IDesc> i = allDescs.iterator();
        IDesc actual = null;
        IHasPositionSet<IDesc> segment = new HasPositionSet<IDesc>();
        // walk the covered tokens in order, starting a new segment at every gap
        while (!descs.isEmpty()) {
            IDesc curr = descs.first();
            descs.remove(curr);
            // Advances to the current token. Every covered token must appear in the iteration, or
            // next throws NoSuchElementException. Tokens are compared by identity.
            actual = i.next();
            boolean skipped = false;
            while (actual != curr) {
                actual = i.next();
                skipped = true;
            }
            // Tokens passed over mean a gap, so the current segment closes. For covered tokens t1,
            // t2 and t4 with t3 between them, the result is the segments [t1, t2] and [t4].
            if (skipped && !segment.isEmpty()) {
                result.add(new Segment(segment, getRep(), data));
                segment.clear();
            }
            segment.add(curr);
            if (descs.isEmpty())
                result.add(new Segment(segment, getRep(), data));
        }
        // Assigned directly, bypassing the setters' null mapping, so the single fireChanged comes
        // from setSegments.
        label = arg.getLabel();
        feature = arg.getFeature();
        setSegments(result);
    }
    
    public IArg<? extends ITreeNode> getLoaded() {
        return loaded;
    }

    public void setRoleSet(IRoleset newRoleset) {
        if (roleset == newRoleset)
            return;
        roleset = newRoleset;
        fireChanged();
    }

    public IRoleset getRoleSet() {
        return roleset;
    }
    
    /**
     * Repeatedly replaces nodes that cover all children of a parent with
     * that parent.
     */
    public static Set<ITree> compact (Set<ITree> nodes) {
        // Works on a copy, so the caller's set is left unchanged. An empty input returns an empty
        // set.
        Set<ITree> result = new HashSet<ITree>(nodes);
        boolean madeProgress = true;
        while (madeProgress && !result.isEmpty()) {
            madeProgress = false;
            ITree parent = null;
            for (ITree tree : result) {
                // Each pass merges at most one parent. A node that is its parent's only child is
                // always replaced, so a leaf climbs a chain of single-child parents.
                if (tree.getParent() != null
                        && result.containsAll(tree.getParent().getChildren())) {
                    parent = tree.getParent();
                    break;
                }
            }
            if (parent != null) {
                result.removeAll(parent.getChildren());
                result.add(parent);
                madeProgress = true;
            }
        }            
        return result;
    }

    public IDescSet getTokens() {
        // The token descriptions covered by the segments.
        return getDescs();
    }

    @Override
    public void setSegments(Collection<? extends ISegment> segs) {
        // The base segments are stored first so that findSentence sees them, and listeners are
        // notified after the sentence is updated.
        super.setSegments(segs);
        this.sentence = findSentence();
        fireChanged();
    }
    
    /**
     * Finds the sentence containing the current segments.
     * @return the sentence, or null if there is not exactly one
     */
    protected IDesc findSentence() {
        IHasPositionSet<ISegment> segments = getSegments();
        if (segments.isEmpty())
            return null;
        IDescSet sents = getStoryModel().getData().getDescriptions(SentenceRep.getInstance())
                .closedSet(segments);
        // The segments must lie in exactly one sentence; zero or several give null.
        if (sents.size() != 1)
            return null;
        return sents.first();
    }

    public IDesc getSentence() {
        return sentence;
    }

}
