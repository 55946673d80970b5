package pelea.planning_task.common.pddl.partial_state;

import java.util.ArrayList;
import java.util.List;

import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlanAction;

/**
 * A partial state: its fluents, the plan actions attached to it, its index and time instant.
 */
public interface PS {
	public List<DSCondition> getFluents();
	public ArrayList<DSPlanAction> getOperator();
	public int getState();
	public double getTimeInstant();
}
