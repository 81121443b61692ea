/*
 * Checks single validators at valid and boundary inputs, then how the logical validators combine
 * others. validate is used as returning null for a valid value and non-null otherwise. The and
 * must keep checking after a validator that passes; the or passes when any validator passes.
 */
package edu.mit.story.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.mit.story.core.validation.BooleanValidator;
import edu.mit.story.core.validation.FilePathValidator;
import edu.mit.story.core.validation.HostnameValidator;
import edu.mit.story.core.validation.IPAddressValidator;
import edu.mit.story.core.validation.IValidator;
import edu.mit.story.core.validation.ListValidator;
import edu.mit.story.core.validation.LogicalAndValidator;
import edu.mit.story.core.validation.LogicalOrValidator;
import edu.mit.story.core.validation.NonEmptyStringValidator;
import edu.mit.story.core.validation.PortValidator;

import java.util.Arrays;

import org.junit.Test;

/** S16: the validators. */
public class ValidatorTest {

	@Test
	public void networkValidators() {
		HostnameValidator host = new HostnameValidator();
		assertTrue(host.isValid("story-1.example.org"));
		assertFalse(host.isValid(".example.org"));
		assertFalse(host.isValid("exa_mple.org"));
		// new char[64] holds 64 NUL characters, and replacing them with 'a' gives a 64-character
		// first label, which must be rejected.
		assertFalse(host.isValid(new String(new char[64]).replace('\0', 'a') + ".org"));
		IPAddressValidator ip = new IPAddressValidator();
		assertTrue(ip.isValid("10.0.255.1"));
		// 256 is beyond an octet's range; three parts are too few.
		assertFalse(ip.isValid("10.0.256.1"));
		assertFalse(ip.isValid("10.0.1"));
		PortValidator port = new PortValidator();
		// 65535 is accepted and 65536 rejected, so the upper bound is inclusive at 65535.
		assertTrue(port.isValid("65535"));
		assertFalse(port.isValid("65536"));
	}

	@Test
	public void valueValidators() {
		// "TRUE" passes, so case does not matter, but "yes" is not accepted.
		assertTrue(new BooleanValidator().isValid("TRUE"));
		assertFalse(new BooleanValidator().isValid("yes"));
		assertTrue(new FilePathValidator().isValid("/tmp/a.sty"));
		ListValidator<String> list = new ListValidator<String>(Arrays.asList("a", "b"), true);
		assertTrue(list.isValid("b"));
		assertFalse(list.isValid("c"));
	}

	@Test
	public void logicalValidatorsCombine() {
		IValidator<String> nonEmpty = new NonEmptyStringValidator("name");
		IValidator<String> ab = new ListValidator<String>(Arrays.asList("a", "b"), true);
		LogicalAndValidator<String> and = new LogicalAndValidator<String>(Arrays.asList(nonEmpty, ab));
		assertNull(and.validate("a"));
		// "c" is non-empty but not in the list, so the and must continue past the first validator
		// to fail it; "" fails at the first.
		assertNotNull("a valid first validator must not end the chain", and.validate("c"));
		assertNotNull(and.validate(""));
		LogicalOrValidator<String> or = new LogicalOrValidator<String>(Arrays.asList(ab, new BooleanValidator()));
		// "true" fails the list but passes BooleanValidator, which is enough for the or; "c" fails
		// both.
		assertNull(or.validate("true"));
		assertEquals(false, or.isValid("c"));
	}
}
