/*
 * Stand-in for the grounded state variable of the outside grounding library
 * (org.agreement_technologies): a predicate or numeric function with its objects.
 */
package org.agreement_technologies.common.map_grounding;

import java.util.Arrays;

public class GroundedVar {

	private final String name;
	private final String[] params;
	private final boolean numeric;
	private String initialValue;

	public GroundedVar(String name, String[] params, boolean numeric) {
		this.name = name;
		this.params = params;
		this.numeric = numeric;
		this.initialValue = numeric ? null : "false";
	}

	public String getName() {
		return name;
	}

	public String[] getParams() {
		return params;
	}

	public boolean isNumeric() {
		return numeric;
	}

	/** "true" or "false" for a fact, a number for a numeric function (null if undefined). */
	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GroundedVar && name.equals(((GroundedVar) o).name)
				&& Arrays.equals(params, ((GroundedVar) o).params);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + Arrays.hashCode(params);
	}

	@Override
	public String toString() {
		return name + "(" + String.join(", ", params) + ")";
	}
}
