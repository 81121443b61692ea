/*
 * Combines a story pair model with an output target file and adds no members of its own.
 */
package edu.mit.story.core.datamodel;

public interface IMergeTargetsModel extends IStoryPairModel, IOutputTargetModel {
}
