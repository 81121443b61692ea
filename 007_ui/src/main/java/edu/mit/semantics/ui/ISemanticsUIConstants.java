/*
 * Declares relative paths of the icon images for each kind of semantic element shown in the UI.
 * Every path sits under obj16/, and every icon is a GIF file except the valence icon, which is a
 * PNG.
 */
package edu.mit.semantics.ui;

public interface ISemanticsUIConstants {

	String ICON_Verb 		= "obj16/verb.gif";
	String ICON_Feature 	= "obj16/feature.gif";
	String ICON_Features 	= "obj16/features.gif";
	String ICON_Argument 	= "obj16/part.gif";
	String ICON_Timex  		= "obj16/date.gif";
	String ICON_Value 		= "obj16/value.gif";
	String ICON_Quant 		= "obj16/quant.gif";
	String ICON_Freq 		= "obj16/freq.gif";
	String ICON_Event 		= "obj16/event.gif";
	String ICON_Head 		= "obj16/head.gif";
	String ICON_Polarity 	= "obj16/polarity.gif";
	String ICON_Modality 	= "obj16/modality.gif";
	String ICON_Cardinality	= "obj16/cardinality.gif";
	String ICON_TimeLink 	= "obj16/timelink.gif";
	String ICON_Archetype	= "obj16/archetype.gif";
	String ICON_Valence		= "obj16/valence.png";
	
}
