/*
 * Builds a problem spanning offset to rightOffset, with a description assembled from the type code
 * and the span size: '2' means multiple tokens, 'c' an uncovered character, 'x' covered
 * whitespace.
 */
package edu.mit.parsing.core.rep.token;

import edu.mit.story.core.build.StoryProblem;
import edu.mit.story.core.rep.text.TextRep;

/**
 * A problem representing a contiguous region of characters whose token
 * coverage is wrong. See {@link TokenCoverageRule} for further details.
 */
public class TokenCoverageProblem extends StoryProblem
{
	public static final String ID = "edu.mit.parsing.core.problem.tokenCoverage";

	public TokenCoverageProblem(char type, int offset, int rightOffset, String buildRuleID)
	{
		super(TokenRep.getInstance(), buildRuleID);
		// Empty or inverted spans throw, so every problem covers at least one character.
		if (rightOffset <= offset)
			throw new IllegalArgumentException();
		setID(ID);
		setRep(TextRep.getInstance());
		setName("Token Coverage");
		setPosition(offset, rightOffset - offset);
		// A one-character span picks singular wording, e.g. "This character is not covered by a
		// Token".
		boolean singleChar = (rightOffset - offset == 1);
		String start = singleChar ? "This " : "These ";
		String whitespace = "";
		String middle = singleChar ? "character is " : "characters are ";
		String end;
		switch(type) {
			case '2': 
				end = "covered by multiple Tokens"; 
				break;
			case 'c':
				end = "not covered by a Token";
				break;
			case 'x':
				whitespace = "whitespace ";
				end = "covered by a Token";
				break;
			default:
				throw new IllegalArgumentException();
		}
		setDescription(start + whitespace + middle
				+ end);
	}
}
