/*
 * Adds a list of target files to the output-target model; each add or remove on the list fires a
 * change. An empty list counts as cleared and gives the "Select at least one target" error before
 * any output-file message is checked.
 */
package edu.mit.story.core.datamodel;

import edu.mit.story.core.notify.INotifyCollectionCallback;
import edu.mit.story.core.notify.NotifyingList;
import edu.mit.story.core.validation.Message;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IMessageProvider;

public class BatchTargetModel extends OutputTargetModel implements IBatchTargetModel {

	/**
	 * One shared instance, returned whenever the target list is empty.
	 */
	public final static Message selectTargetsMsg = new Message(
			"Select at least one target", IMessageProvider.ERROR);

	private List<IFile> targets = new NotifyingList<IFile>(new LinkedList<IFile>(),
			new INotifyCollectionCallback<IFile>() {
				@Override
				public void elementAdded(IFile added) {
					fireChanged();
				}

				@Override
				public void elementRemoved(IFile removed) {
					fireChanged();
				}
			});

	@Override
	public List<IFile> getTargets() {
		return targets;
	}

	@Override
	public boolean isCleared() {
		if (targets.isEmpty()) {
			return true;
		}
		return super.isCleared();
	}

	@Override
	protected void internalClear() {
		// Targets are cleared first, then the output state held by the superclass.
		targets.clear();
		super.internalClear();
	}

	@Override
	protected IMessageProvider calculateMessage() {
		if (targets.isEmpty()) {
			return selectTargetsMsg;
		}
		return super.calculateMessage();
	}
}
