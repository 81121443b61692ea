/*
 * Checks a host name rule by rule: not empty, at most 255 characters, no period at either end, at
 * most 127 period-separated blocks, and each block 1 to 63 letters, digits or hyphens. The first
 * failing rule returns an error that names the host and gives the reason.
 */
package edu.mit.story.core.validation;

import edu.mit.story.core.StoryMessages;
import edu.mit.story.core.util.StringUtils;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * HostnameValidator
 *
 */
public class HostnameValidator extends BaseValidator<String> {
	
	
	/*
	 * @see edu.mit.story.core.validation.IValidator#validate(java.lang.Object)
	 */
	@SuppressWarnings("boxing")
	public IMessageProvider validate(String hostname) {
		// a host name is a sequence of period-separated blocks
		
		// empty
		if (StringUtils.isNullorZero(hostname))
			return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameCannotBeEmpty);
		
		// total length
		if (hostname.length()>255)
				return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameHasLessThan256Chars);

		// no leading period
		if (hostname.charAt(0)==period)
			return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameCannotBeginWithPeriod);

		// no trailing period
		if (hostname.charAt(hostname.length()-1)==period)
			return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameCannotEndWithPeriod);
		
		// blocks
		String[] blocks = hostname.split("\\x2E");
		// If the split yields no elements, the whole string is treated as a single block.
		if (0==blocks.length){
			blocks = new String[1];
			blocks[0] = hostname;
		}
		// For example, 128 one-letter blocks take 128 + 127 = 255 characters, so they pass the
		// length check but fail here.
		if (blocks.length > 127)
			return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameHasLessThan128Blocks);
		
		for(String block : blocks) {
			// An empty block comes from consecutive periods, such as "a..b" splitting into "a",
			// "", "b", and it is reported as an illegal character.
			if (block.length() == 0)
				return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameIllegalCharacter);
			if (block.length() > 63)
				return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameBlockLessThan64Chars);
			
			for (int i = 0 ; i < block.length() ; i++ ) {
				char c = block.charAt(i);
				// These Character tests accept Unicode letters and digits as well as ASCII ones.
				if (!(Character.isDigit(c) || Character.isLowerCase(c) ||
				      Character.isUpperCase(c) || c==hyphen)) {
					return bind(StoryMessages.MSG_HostnameNotValid, hostname, StoryMessages.MSG_HostnameIllegalCharacter);
				}
			}
		}
		
		return null;
	}

	private static final char period = '.';
	private static final char hyphen = '-';
}
