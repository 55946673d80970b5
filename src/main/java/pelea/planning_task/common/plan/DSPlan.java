package pelea.planning_task.common.plan;

import java.util.ArrayList;

/**
 * A plan for a domain and a problem.
 */
public interface DSPlan {
	public ArrayList<DSPlanAction> getActionPlan();
	public String getDomain();
	public String getProblem();
	public String toXml();
}
