/*
 * Gives a structured viewer all IndicationType constants, whatever input it receives. One shared
 * instance is created on first request, and input changes and disposal do nothing.
 */
package nil.ucm.indications2.ui.content;

import nil.ucm.indications2.core.rep.IndicationType;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IndicationTypeContentProvider implements IStructuredContentProvider
{
	
	// Singleton pattern
	private static IndicationTypeContentProvider instance = null;
	
	public static IndicationTypeContentProvider getInstance()
	{
		if (instance == null)
			instance = new IndicationTypeContentProvider();
		return instance;
	}
	
	protected IndicationTypeContentProvider() {}
	
	@Override
	public Object[] getElements (Object inputElement)
	{
		// The input is ignored, so every viewer shows the same list.
		return IndicationType.values();
	}
	
	@Override
	public void dispose() {}

	@Override
	public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {}

}
