/*
 * Holds one grounded action (name, parameter list, conditions, effects, duration and minimum time)
 * behind the DSAction getters. The constructor copies the parameter array into a list of its own.
 * The condition and effect lists and the duration are kept and returned as given. toString builds
 * the lowercase key from the name and the parameters, joined by single spaces.
 */
package pelea.planning_task.service.pddl;

import java.util.ArrayList;
import java.util.Arrays;

import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSDuration;

/**
 * A grounded action; toString() is its key, lower case "op a1 ... aN".
 */
public class NAction implements DSAction {

	private final String name;
	private final int minTime;
	private final ArrayList<String> parametres;
	private final ArrayList<DSCondition> conditions, effects;
	private final DSDuration duration;

	public NAction(String name, int minTime, String[] params, ArrayList<DSCondition> conditions, ArrayList<DSCondition> effects,
			DSDuration duration) {
		this.name = name;
		this.minTime = minTime;
		this.parametres = new ArrayList<String>(Arrays.asList(params));
		this.conditions = conditions;
		this.effects = effects;
		this.duration = duration;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ArrayList<String> getParametres() {
		return parametres;
	}

	@Override
	public ArrayList<DSCondition> getConditions() {
		return conditions;
	}

	@Override
	public ArrayList<DSCondition> getEffects() {
		return effects;
	}

	@Override
	public DSDuration getDuration() {
		return duration;
	}

	@Override
	public int getMinTime() {
		return minTime;
	}

	@Override
	public String toString() {
		// For example, name "LOAD-TRUCK" with params {"P1","T1","S0"} gives "load-truck p1 t1 s0";
		// with no params the key is the lowercased name alone, with no trailing space.
		return (name + (parametres.isEmpty() ? "" : " " + String.join(" ", parametres))).toLowerCase();
	}
}
