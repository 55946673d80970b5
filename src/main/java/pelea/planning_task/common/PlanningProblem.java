package pelea.planning_task.common;

import java.util.ArrayList;
import java.util.Hashtable;

import org.agreement_technologies.ground.ParserPddl;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.service.planning_task.NValueExpression;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.common.pddl.partial_state.PS;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;

/**
 * The grounded planning task: its actions, the current state and goal, and the plans.
 */
public interface PlanningProblem {
	/** The grounded actions by index. */
	public ArrayList<DSAction> getActions();
	/** Action name (DSAction.toString()) to its index in getActions(). */
	public Hashtable<String, Integer> getActionsIndex();
	public String getDomainName();
	public String getProblemName();
	public String getAgentName();
	/** The plan under execution; an empty plan when none was set. */
	public DSPlan getBestPlan();
	public void setPlan(ArrayList<DSPlan> plans);
	public DSPlan getPlanHead();
	public void setPlanHead(DSPlan plan);
	/** The best plan's actions under way at the instant its actions are seen at, never null. */
	public ArrayList<DSPlanAction> getCurrentOnActions();
	/** The live list of the current facts and numeric values. */
	public ArrayList<DSCondition> getInitialState();
	/** The live goal list. */
	public ArrayList<DSCondition> getGlobalGoalState();
	public String getEpsilon();
	public ParserPddl getParserPddl();
	/** The task to solve as a PDDL 2.1 problem: objects, current state, current goal. */
	public String toPddl21();
	public DSCondition createGroundedCondition(int condition, DSVariables function, NValueExpression valueExpression);
	/** A symbol (type 0) or a number (type 1). */
	public NValueExpression createValueExpression(String value, int type);
	/** Whether some effect gives a fluent and none contradicts one. */
	public boolean supports_regression(ArrayList<DSCondition> fluents, ArrayList<DSCondition> effects,
			ArrayList<DSCondition> conditions);
	/** A new state of the same class: the fluents the action does not give, plus its conditions. */
	public PS regress(PS state, DSAction action);
	/** A new state of the same class with the action's effects applied. */
	public PS forward(DSAction action, PS state, Enums.APPROACH approach);
}
