/*
 * Adapts a grounded variable to the DSVariables view, passing name, parameters, initial value,
 * equality, hash and text straight through to it. A numeric variable reports the type "number", no
 * false values and only its initial value as reachable. Any other variable is treated as boolean,
 * with "true" and "false" reachable.
 */
package pelea.planning_task.service.pddl;

import org.agreement_technologies.common.map_grounding.GroundedVar;

import pelea.planning_task.common.pddl.DSVariables;

/**
 * A state variable built from a grounded variable; equal by name and parameters.
 */
public class NVariables implements DSVariables {

	private final GroundedVar var;

	public NVariables(GroundedVar var) {
		this.var = var;
	}

	@Override
	public String getName() {
		return var.getName();
	}

	@Override
	public String[] getParams() {
		return var.getParams();
	}

	@Override
	public String[] getValueTypes() {
		return new String[] { var.isNumeric() ? "number" : "boolean" };
	}

	@Override
	public String getInitialTrueValue() {
		return var.getInitialValue();
	}

	@Override
	public String[] getInitialFalseValues() {
		if (var.isNumeric())
			return null;
		// The false value is the opposite of the initial one; any initial value other than "true",
		// null included, yields "true".
		return new String[] { "true".equals(var.getInitialValue()) ? "false" : "true" };
	}

	@Override
	public String[] getReachableValues() {
		return var.isNumeric() ? new String[] { var.getInitialValue() } : new String[] { "true", "false" };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NVariables && var.equals(((NVariables) o).var);
	}

	@Override
	public int hashCode() {
		return var.hashCode();
	}

	@Override
	public String toString() {
		return var.toString();
	}
}
