package edu.mit.story.ui.actions.generic;

import edu.mit.story.core.util.IHasUpdate;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.ResourceAction;

/**
 * An action whose label, tooltip, description and image come from a resource bundle, under the
 * keys prefix + "label", "tooltip", "description" and "image". Its owner calls {@link #update()}
 * to refresh its state; by default that does nothing.
 */
public abstract class ResourceAction2 extends ResourceAction implements IHasUpdate {

	public ResourceAction2(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}

	public void update() {
	}
}
