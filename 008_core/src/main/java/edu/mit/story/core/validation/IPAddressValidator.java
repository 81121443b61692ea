/*
 * Accepts a string of exactly four period-separated decimal parts, each from 0 to 255. Any other
 * input gets an error that names the address and the rule it broke.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;
import edu.mit.story.core.util.StringUtils;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * IPAddressValidator
 *
 */
public class IPAddressValidator extends BaseValidator<String> {
	
	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	@SuppressWarnings("boxing")
	public IMessageProvider validate(String ipaddress) {
		// an IP address is four period-separated blocks
		
		// empty
		if (StringUtils.isNullorZero(ipaddress))
			return bind(StoryMessages.MSG_IPAddressNotValid, ipaddress, StoryMessages.MSG_IPAddressCannotBeEmpty);

		// blocks
		String[] blocks = ipaddress.split("\\x2E");
		// split drops trailing empty parts, so a trailing period adds no block, and "1.2.3" gives
		// three blocks and fails here.
		if (4!=blocks.length) // only allow 4 byte (i.e., 8bit) blocks
			return bind(StoryMessages.MSG_IPAddressNotValid, ipaddress, StoryMessages.MSG_IPAddressMustHave4Blocks);
		
		for (String block : blocks) {
			int byteBlock;
			try {
				// parseInt accepts a leading sign, so "+1" parses, while an empty block, as in
				// "1..2.3", throws and is reported.
				byteBlock = Integer.parseInt(block);
			} catch (NumberFormatException e) {
				return bind(StoryMessages.MSG_IPAddressNotValid, ipaddress, StoryMessages.MSG_IPAddressBlocksMustHave8Bits);
			}
			// For example, "256" parses to 256, which is above 255 and is rejected.
			if ((0>byteBlock)|(255<byteBlock)) {
				return bind(StoryMessages.MSG_IPAddressNotValid, ipaddress, StoryMessages.MSG_IPAddressBlocksMustHave8Bits);				
			}
		}
		
		return null;
	}

}
