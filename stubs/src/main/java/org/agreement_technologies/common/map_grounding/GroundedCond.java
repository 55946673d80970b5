/*
 * Stand-in for the grounded condition of the outside grounding library
 * (org.agreement_technologies): variable, value, condition code and time specifier.
 * Condition codes: 0 variable = value, 4 assign, 7 increase, 8 decrease, 9 >=, 10 <=, 11 >, 12 <.
 * Time specifiers: 0 none, 1 at start, 2 at end, 3 over all.
 */
package org.agreement_technologies.common.map_grounding;

public class GroundedCond {

	public static final int EQUAL = 0, ASSIGN = 4, INCREASE = 7, DECREASE = 8, GREATER_EQ = 9, LESS_EQ = 10,
			GREATER = 11, LESS = 12;
	public static final int NONE = 0, AT_START = 1, AT_END = 2, OVER_ALL = 3;

	private final GroundedVar var;
	private final String value;
	private final int condition;
	private final int timeSpecifier;

	public GroundedCond(GroundedVar var, String value, int condition, int timeSpecifier) {
		this.var = var;
		this.value = value;
		this.condition = condition;
		this.timeSpecifier = timeSpecifier;
	}

	public GroundedVar getVar() {
		return var;
	}

	/** "true", "false" or a number. */
	public String getValueExpression() {
		return value;
	}

	public int getCondition() {
		return condition;
	}

	public int getTimeSpecifier() {
		return timeSpecifier;
	}
}
