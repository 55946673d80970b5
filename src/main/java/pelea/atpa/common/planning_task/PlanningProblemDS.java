/*
 * Operations on a planning problem prepared for decision support. These cover split snap-action
 * lists, creation and removal of ongoing actions, and ongoing literals. A fictitious-condition
 * builder uses a simulated time and a relaxed plan. The snap-action type is nested in the
 * implementing class PlanningProblemDSImp, so this interface depends on that implementation.
 */
package pelea.atpa.common.planning_task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.planning_task.common.pddl.DSCondition;

public interface PlanningProblemDS {
	
	
	/**
	 * Start and end snap actions come back as two separate lists.
	 */
	public ArrayList<PlanningProblemDSImp.SnapAction> getActionsSnapStart();
	public ArrayList<PlanningProblemDSImp.SnapAction> getActionsSnapEnd();

	//FF-X
	public ArrayList<DSCondition> creatingFictitious(double simTime, HashMap<Integer, Double> relaxedPlan,
			ArrayList<DSCondition> effectsBegInitSt);

	/**
	 * Removal is keyed by an id string.
	 */
	public void deletingActionContains(String id);

	public void creatingOngoingActions(int i, int j, String counterFailType);

	public List<DSCondition> getOngoingLiterals();
	
	
}
