package edu.mit.story.ui.widgets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Simple composite to display errors or other informational messages.  It
 * shows a multiple-line text box with a message image, rather than the
 * single line available in
 * 		{@linkplain org.eclipse.jface.wizard.WizardDialog}. */
public class MessageBar extends Composite {

	/** Height in pixels of one line of text, used to size the message text. */
	int lineHeight;

	/** The message currently displayed; never {@code null}. */
	String message;

	/** An image of arbitrary length and width encapsulating
	 * the style of the message - i.e. information, error, or warning.*/
	Image image;

	/** Displays {@link #image}.*/
	Label messageImage;
			
	/** Displays the message itself. */
	Text messageText;

	/**
	 * The parent's colours are copied to this bar first, and then the child controls are built.
	 */
	public MessageBar(Composite parent, int style) {
		super(parent, style);

		message = "";
		image = null;

		// Runs before the children exist, which is why the setBackground and setForeground
		// overrides check them for null.
		JFaceColors.setColors(this, parent.getForeground(), 
				parent.getBackground());
		createControl(this);
	}

	/** Creates the message image label and the message text.
	 * 
	 * @param parent The parent to where this MessageBar is added.*/
	protected void createControl(Composite parent) {

		// height of a single line of text
		GC gc = new GC(parent);
		lineHeight = gc.getFontMetrics().getHeight();
		// GC holds a native resource and must be disposed once the font height is read.
		gc.dispose();

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		// No spacing, so the text sits right beside the icon.
		layout.horizontalSpacing = 0;
		parent.setLayout(layout);

		{
			messageImage = new Label(parent, SWT.NONE);
			GridData data = new GridData();
			data.horizontalAlignment = SWT.RIGHT;
			data.verticalAlignment = SWT.TOP;
			// Reserves a 16x16 slot even with no image, so the text does not shift when an icon
			// appears.
			data.heightHint = 16;
			data.widthHint = 16;
			messageImage.setLayoutData(data);
			
			JFaceColors.setColors(messageImage, parent.getForeground(), 
					parent.getBackground());
		}

		{
			messageText = new Text(parent, SWT.WRAP | SWT.READ_ONLY);
			// Two blank lines hold the text box at two lines' height before any message is set.
			messageText.setText(" " + "\n"+ " ");
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = SWT.LEFT;
			data.verticalAlignment = SWT.TOP;
			// Two text lines, e.g. a line height of 15 gives 30 pixels.
			data.heightHint = 2 * lineHeight;
			messageText.setLayoutData(data);
			JFaceColors.setColors(messageText, parent.getForeground(),
					parent.getBackground());
		}
	}

	/**
	 * msg must not be null. A null message from it clears the bar.
	 */
	public boolean setMessage(IMessageProvider msg) {
		return setMessage(msg.getMessage(), msg.getMessageType());
	}

	/** Changes the current information message.
	 * 
	 * @param newMessage the new message, or {@code null} to clear the message
	 * @param type the message type
	 * @return whether the state of the widget changed */
	public boolean setMessage(String newMessage, int type) {

		Image newImage = null;
		// A null message gets no image whatever the type; types other than these three, such as
		// NONE, also get none.
		if (newMessage != null) {
			switch (type) {
			case IMessageProvider.ERROR:
				newImage = JFaceResources.getImage(
						Dialog.DLG_IMG_MESSAGE_ERROR);
				break;
			case IMessageProvider.WARNING:
				newImage = JFaceResources.getImage(
						Dialog.DLG_IMG_MESSAGE_WARNING);
				break;
			case IMessageProvider.INFORMATION:
				newImage = JFaceResources.getImage(
						Dialog.DLG_IMG_MESSAGE_INFO);
				break;
			}
		}
		return showMessage(newMessage, newImage);
	}

	/** Shows the specified message.
	 * 
	 * @param newMessage the new message, or {@code null} to clear the message
	 * @param newImage the image to display with the message, 
	 * 	or {@code null} for no image
	 * @return whether the state of the widget changed */
	protected boolean showMessage(String newMessage, Image newImage) {

		// don't do anything if there is no change
		if (message.equals(newMessage) && image == newImage) return false;

		// A null message is stored as "", keeping message non-null so the equals check above
		// cannot throw.
		message = newMessage != null ? newMessage : "";
		image = newImage;

		if (messageImage != null) messageImage.setImage(image);
		if (messageText != null) messageText.setText(message);

		// important not to layout widget unless necessary since
		// callbacks will be generated
		layout(true, true);

		return true;
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		if (color != null) {
			// The children are null while the constructor sets its colours, hence the checks.
			if (messageImage != null) messageImage.setBackground(color);
			if (messageText != null) messageText.setBackground(color);
		}
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		if (color != null) {
			if (messageImage != null) messageImage.setForeground(color);
			if (messageText != null) messageText.setForeground(color);
		}
	}
}
