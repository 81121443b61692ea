package edu.mit.story.ui.widgets;

import edu.mit.story.core.position.IHasPosition;
import edu.mit.story.ui.controllers.IAnnotationController;
import edu.mit.story.ui.model.AnnotationModelChild;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the capture widgets: a composite driven by a controller, with an "Annotate" toggle
 * button that shows the regions of the controller's model in the Story Editor as annotations of
 * the controller's annotation type. Subclasses build their controls in
 * {@link #createControl(Composite)}, which the constructor calls with this widget, and register
 * the widget as change listener of their model; each change updates the controls
 * ({@link #updateFromModel()}) and the annotations.
 */
public abstract class AnnotationWidget<C extends IAnnotationController> extends Composite
		implements ChangeListener {

	protected final C controller;

	/** Made by {@link #createAnnotateButton(Composite)}. */
	protected Button annotateButton;

	/** The editor's annotations of this widget; made when first shown. */
	private AnnotationModelChild annotationModel;

	private Annotation[] annotations = new Annotation[0];

	public AnnotationWidget(Composite parent, int style, C controller) {
		super(parent, style);
		if (controller == null)
			throw new NullPointerException();
		this.controller = controller;
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (annotationModel != null)
					annotationModel.dispose();
			}
		});
		createControl(this);
		// Subclasses finish their constructors first, so the controls show the model afterwards.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!isDisposed())
					updateFromModel();
			}
		});
	}

	public C getController() {
		return controller;
	}

	public Button getAnnotateButton() {
		return annotateButton;
	}

	/**
	 * Builds the controls of this widget in the given parent, which is the widget itself.
	 */
	protected abstract void createControl(Composite parent);

	/**
	 * Brings the controls up to date with the controller's model.
	 */
	protected abstract void updateFromModel();

	/**
	 * Makes the toggle button that shows or hides the annotations of the model.
	 */
	protected void createAnnotateButton(Composite parent) {
		annotateButton = new Button(parent, SWT.TOGGLE);
		annotateButton.setText("Annotate");
		annotateButton.setToolTipText("Show in the editor");
		annotateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setAnnotating(annotateButton.getSelection());
			}
		});
	}

	/**
	 * Shows or hides the annotations of the model in the editor.
	 */
	protected void setAnnotating(boolean annotating) {
		if (annotationModel == null) {
			if (!annotating)
				return;
			annotationModel = AnnotationModelChild.createChildAnnotationModel(controller.getStoryEditor());
		}
		updateAnnotations();
		annotationModel.setAnnotating(annotating);
	}

	/**
	 * Puts one annotation of the controller's type on each region of the model.
	 */
	protected void updateAnnotations() {
		if (annotationModel == null)
			return;
		Map<Annotation, Position> added = new HashMap<Annotation, Position>();
		for (IHasPosition region : controller.getAnnotatedRegions()) {
			if (region.getOffset() < 0)
				continue;
			added.put(new Annotation(controller.getAnnotationType(), false, null),
					new Position(region.getOffset(), region.getLength()));
		}
		annotationModel.replaceAnnotations(annotations, added);
		annotations = added.keySet().toArray(new Annotation[added.size()]);
	}

	public void stateChanged(ChangeEvent e) {
		if (isDisposed())
			return;
		updateFromModel();
		updateAnnotations();
	}
}
