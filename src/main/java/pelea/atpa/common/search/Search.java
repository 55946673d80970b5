/*
 * Contract for a search: starting() launches it, and getters expose the chosen Decision, its time,
 * the best RGS with its atoms and the execution timing, while two flags toggle printing.
 */
package pelea.atpa.common.search;

import java.util.List;

import pelea.atpa.common.enums.Decision;
import pelea.atpa.struct.Time_All;

import xml2java.xPddl.Atom;

public interface Search {
	
	public void starting();
	
	public Decision getDecision();
	
	public double getDecisionTime();
	
	public RGS getBestTRGS();
	
	public List<Atom> getBestTRGSLAtom();
	
	public Time_All getTimeExecution();
	
	public void setPrint_all_best_goal_state(boolean print_all_best_goal_state);

	public void setPrint_states_string_pddl(boolean print_states_string_pddl);
}
