/*
 * Contract for a decision-support step that reports the Decision it reached and a repaired DSPlan.
 * It also reports regenerated domain and problem text, the time spent, a goal-state number and an
 * initial state of DSConditions. Callers can also inject a failure of a T_FAILURE type at a plan
 * step or swap in a new initial state.
 */
package pelea.atpa.common.ds;

import java.util.ArrayList;

import pelea.atpa.common.enums.Decision;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlan;

public interface DecisionSupport{
	
	public Decision getDecision();

	public DSPlan getPlanRepaired();

	public String getNewDomain();

	public String getNewProblem();
	
	public double getDecisionTime();
	
	public int getDecisionGoalState();
	
	
	public ArrayList<DSCondition> getInitialState();

	public String concateningPlan(String domain, int f, int opf);

	/**
	 * Takes the failure type and a step index, so the same failure can be injected at different
	 * points of the plan.
	 */
	public void simulateFailure(T_FAILURE type_failure, int step);

	public void replaceInitialState(ArrayList<DSCondition> prepareInitState);

}
