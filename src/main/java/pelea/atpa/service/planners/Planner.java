/*
 * In both shown implementations, searchPlan returns elapsed time and gettingPlan returns null.
 */
package pelea.atpa.service.planners;

import java.util.ArrayList;

import pelea.planning_task.common.plan.DSPlan;

public interface Planner {
	double searchPlan();
	ArrayList<DSPlan> gettingPlan(String dominio, String problema);
	
}
