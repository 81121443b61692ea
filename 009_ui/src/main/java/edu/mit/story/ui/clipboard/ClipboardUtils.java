package edu.mit.story.ui.clipboard;

import edu.mit.story.core.desc.IDesc;
import edu.mit.story.core.element.IStoryElement;
import edu.mit.story.core.element.IStoryElementSet;
import edu.mit.story.core.rep.IRep;
import edu.mit.story.core.util.IUtilityClass;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Puts story elements on the clipboard, as elements for a paste in this workbench and as plain
 * text (the serialized data of each element, one a line) for other programs.
 */
public final class ClipboardUtils implements IUtilityClass {

	private ClipboardUtils() {
		// Prevent instantiation
	}

	/**
	 * The story element on the clipboard, or null if there is none.
	 */
	public static IStoryElement getStoryObject(Clipboard clipboard) {
		return (IStoryElement) clipboard.getContents(StoryElementTransfer.INSTANCE);
	}

	/**
	 * Puts the elements on the clipboard, with their text.
	 */
	public static void putStoryObject(IStoryElementSet elements, Clipboard clipboard) {
		String text = toText(elements);
		if (text.isEmpty())
			clipboard.setContents(new Object[] { elements.compress() }, new Transfer[] { StoryElementTransfer.INSTANCE });
		else
			clipboard.setContents(new Object[] { elements.compress(), text }, new Transfer[] {
					StoryElementTransfer.INSTANCE, TextTransfer.getInstance() });
	}

	/**
	 * Puts the text of the elements on the clipboard; with no text it empties the clipboard.
	 */
	public static void putStoryObjectData(IStoryElementSet elements, Clipboard clipboard) {
		String text = toText(elements);
		if (text.isEmpty())
			clipboard.clearContents();
		else
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
	}

	private static String toText(IStoryElementSet elements) {
		StringBuilder text = new StringBuilder();
		for (IRep rep : elements.getRepresentations())
			append(text, rep.getSerializedData());
		for (IDesc desc : elements.getDescriptions())
			append(text, desc.getSerializedData());
		return text.toString();
	}

	private static void append(StringBuilder text, String line) {
		if (line == null || line.isEmpty())
			return;
		if (text.length() > 0)
			text.append('\n');
		text.append(line);
	}

	/**
	 * Carries a story element within the workbench: the clipboard holds a stamp of the copy, and
	 * the element stays in memory until the next copy.
	 */
	private static class StoryElementTransfer extends ByteArrayTransfer {

		static final StoryElementTransfer INSTANCE = new StoryElementTransfer();

		private static final String TYPE_NAME = "edu.mit.story.ui.storyElement";
		private static final int TYPE_ID = registerType(TYPE_NAME);

		private IStoryElement element;
		private String stamp;

		@Override
		protected String[] getTypeNames() {
			return new String[] { TYPE_NAME };
		}

		@Override
		protected int[] getTypeIds() {
			return new int[] { TYPE_ID };
		}

		@Override
		protected boolean validate(Object object) {
			return object instanceof IStoryElement;
		}

		@Override
		protected void javaToNative(Object object, TransferData transferData) {
			element = (IStoryElement) object;
			stamp = Long.toString(System.nanoTime());
			super.javaToNative(stamp.getBytes(StandardCharsets.UTF_8), transferData);
		}

		@Override
		protected Object nativeToJava(TransferData transferData) {
			byte[] bytes = (byte[]) super.nativeToJava(transferData);
			if (bytes == null || stamp == null || !stamp.equals(new String(bytes, StandardCharsets.UTF_8)))
				return null;
			return element;
		}
	}
}
