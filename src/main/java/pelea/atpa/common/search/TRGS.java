/*
 * Contract that runs detecting(), groups a plan's actions into nested tables keyed by integers,
 * exposes goal states as RGS by integer key and prints a graph to a path.
 */
package pelea.atpa.common.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import pelea.planning_task.common.plan.DSPlanAction;

public interface TRGS {
	
	public void detecting();
	
	public Hashtable<Integer, Hashtable<Integer,DSPlanAction>> orderByTime (ArrayList<DSPlanAction> a_plan);
	
	public HashMap<Integer,RGS> getGoal_state();
	
	public void printGraph(String path_print);

}
