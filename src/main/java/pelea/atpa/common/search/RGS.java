/*
 * Partial state PS extended with a settable map from integer keys to double values for ongoing
 * actions, plus a list of RGS_GH.MinMax reached values.
 */
package pelea.atpa.common.search;

import java.util.ArrayList;
import java.util.HashMap;

import pelea.atpa.service.search.RGS_GH;
import pelea.planning_task.common.pddl.partial_state.PS;

public interface RGS extends PS {
	
	public HashMap<Integer,Double> getOngoingActions();
	
	public void setOngoingActions (HashMap<Integer,Double> ongoingActions);
	
	public ArrayList<RGS_GH.MinMax> getReachedValue();

}
