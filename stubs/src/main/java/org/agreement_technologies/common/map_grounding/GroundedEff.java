/*
 * Stand-in for the grounded effect of the outside grounding library (org.agreement_technologies):
 * the same parts as a condition (code 0 sets the value, 4 assign, 7 increase, 8 decrease).
 */
package org.agreement_technologies.common.map_grounding;

public class GroundedEff extends GroundedCond {

	public GroundedEff(GroundedVar var, String value, int condition, int timeSpecifier) {
		super(var, value, condition, timeSpecifier);
	}
}
