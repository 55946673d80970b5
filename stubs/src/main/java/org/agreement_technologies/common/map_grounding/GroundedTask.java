/*
 * Stand-in for the grounded task of the outside grounding library (org.agreement_technologies):
 * names, requirements, types, objects, grounded variables with their initial values, actions, goal.
 */
package org.agreement_technologies.common.map_grounding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroundedTask {

	private final String domainName, problemName;
	private final List<String> requirements, types, objects;
	private final Map<String, List<String>> objectTypes;
	private final List<GroundedVar> vars;
	private final ArrayList<Action> actions;
	private final List<GroundedCond> goals;

	public GroundedTask(String domainName, String problemName, List<String> requirements, List<String> types,
			List<String> objects, Map<String, List<String>> objectTypes, List<GroundedVar> vars, ArrayList<Action> actions,
			List<GroundedCond> goals) {
		this.domainName = domainName;
		this.problemName = problemName;
		this.requirements = requirements;
		this.types = types;
		this.objects = objects;
		this.objectTypes = objectTypes;
		this.vars = vars;
		this.actions = actions;
		this.goals = goals;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getProblemName() {
		return problemName;
	}

	public List<String> getRequirements() {
		return requirements;
	}

	public List<String> getTypes() {
		return types;
	}

	/** The objects of the problem and the constants of the domain. */
	public List<String> getObjects() {
		return objects;
	}

	/** The type of the object and the types above it, or null for an unknown object. */
	public String[] getObjectTypes(String object) {
		List<String> t = objectTypes.get(object);
		return t == null ? null : t.toArray(new String[t.size()]);
	}

	/** Every grounded variable, with its initial value. */
	public List<GroundedVar> getVars() {
		return vars;
	}

	public ArrayList<Action> getActions() {
		return actions;
	}

	public List<GroundedCond> getGoals() {
		return goals;
	}
}
