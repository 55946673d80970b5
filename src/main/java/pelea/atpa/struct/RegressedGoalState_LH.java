/*
 * One regressed goal state for the search: a goal assignment and the next goal state as
 * integer-to-integer maps, the operators indexed in insertion order, ongoing actions with double
 * values, and public state and time fields. These are exposed through the RGS interface, where
 * getTimeInstant reads current_real_time_instant and getState reads time_instant, while the
 * fluent, reached-value and plan-action accessors return null.
 */
package pelea.atpa.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelea.atpa.common.search.RGS;
import pelea.atpa.service.search.RGS_GH;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlanAction;

public class RegressedGoalState_LH implements RGS {

	private HashMap<Integer, Integer> goalState = new HashMap<>();
	/**
	 * Keyed by insertion order: each constructor stores its operator under key size(), which is 0
	 * for a fresh map.
	 */
	private HashMap<Integer, Operator> operator = new HashMap<>();
	private HashMap<Integer, Double> ongoingActions = new HashMap<>();
	private HashMap<Integer, Integer> nextGoalState = new HashMap<>();
	public int state;
	public int time_instant;
	public double current_real_time_instant;


	public RegressedGoalState_LH(HashMap<Integer, Integer> goalState, Operator operator, HashMap<Integer, Integer> nextGoalState, int state) {
		super();
		// Stores the caller's map itself, so later changes through either reference are seen by
		// both.
		this.goalState = goalState;
		this.operator.put(this.operator.size(), operator);
		this.nextGoalState = nextGoalState;
		this.state = state;
	}

	/**
	 * Leaves nextGoalState as its own empty map and state at 0.
	 */
	public RegressedGoalState_LH(HashMap<Integer, Integer> goalState, Operator operator) {
		super();
		this.goalState = goalState;
		this.operator.put(this.operator.size(), operator);
	}

	public RegressedGoalState_LH() {
		super();
	}
	public HashMap<Integer, Integer> getGoalState() {
		return goalState;
	}
	public void setGoalState(HashMap<Integer, Integer> goalState) {
		this.goalState = goalState;
	}
	public HashMap<Integer, Integer> getNextGoalState() {
		return nextGoalState;
	}
	public void setNextGoalState(HashMap<Integer, Integer> nextGoalState) {
		this.nextGoalState = nextGoalState;
	}
	public HashMap<Integer, Operator> getOperatorIndex() {
		return operator;
	}
	public void setOperator(HashMap<Integer, Operator> operator) {
		this.operator = operator;
	}


	@Override
	public HashMap<Integer, Double> getOngoingActions() {
		return ongoingActions;
	}

	@Override
	public void setOngoingActions(HashMap<Integer, Double> ongoingActions) {
		this.ongoingActions = ongoingActions;
		
	}

	@Override
	public double getTimeInstant() {
		return this.current_real_time_instant;
	}

	/**
	 * The goal state's index, the key the SAS structures store it under.
	 */
	@Override
	public int getState() {
		return this.time_instant;
	}

	public boolean containsFictitious()
	{
		return false;
	}

	/**
	 * Returns null, as do getReachedValue, getOperator and the own and other fluent lookups, so
	 * callers must not dereference these results.
	 */
	@Override
	public List<DSCondition> getFluents() {
		
		return null;
	}

	@Override
	public ArrayList<RGS_GH.MinMax> getReachedValue() {
		
		return null;
	}

	@Override
	public ArrayList<DSPlanAction> getOperator() {
		
		return null;
	}

	public List<DSCondition> getOwnFluents() {
		
		return null;
	}

	public List<DSCondition> getOtherFluents() {
		
		return null;
	}


}
