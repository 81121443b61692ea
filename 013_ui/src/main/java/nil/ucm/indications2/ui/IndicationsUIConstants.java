/*
 * Holds relative image paths for the icons of referents, references, nucleus and modifier lists,
 * and single nuclei and modifiers, drawn from the obj16 and ovr16 folders.
 */
package nil.ucm.indications2.ui;

import edu.mit.story.core.util.IConstants;

/** UI Constants
 * 
 * @see IConstants
 * 
 */
public class IndicationsUIConstants implements IConstants {
	public static final String ICON_Referent = "obj16/referent.gif";
	public static final String ICON_Reference = "obj16/reference.gif";

	public static final String ICON_NucleusList = "ovr16/nuclei.gif";
	public static final String ICON_ModifierList = "obj16/properties.gif";
	public static final String ICON_Nucleus = "ovr16/nucleus.gif";
	public static final String ICON_Modifier = "obj16/property.gif";
}
