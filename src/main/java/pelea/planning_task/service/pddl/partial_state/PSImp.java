package pelea.planning_task.service.pddl.partial_state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.common.pddl.partial_state.PS;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.PlanningProblemImp;

/**
 * A partial state. The constructors copy the lists they are given, so states never share them.
 */
public class PSImp implements PS, Cloneable {

	protected ArrayList<DSCondition> own_fluents;
	/** Conditions not derived from the goal; null when all of them are. */
	protected ArrayList<DSCondition> proposition;
	private ArrayList<DSPlanAction> operator;
	/** Each fluent by its variable, built by setHashMap. */
	protected HashMap<DSVariables, DSCondition> fluentsByVariable;
	public int state;
	public double time_instant;
	/** Whether the state takes the instantaneous effects. */
	protected boolean ins_Effect;

	public PSImp(ArrayList<DSCondition> fluents, ArrayList<DSCondition> proposition) {
		this(fluents, proposition, (DSPlanAction) null, -1, -1.0, false);
	}

	public PSImp(ArrayList<DSCondition> fluents, ArrayList<DSCondition> proposition, ArrayList<DSPlanAction> operator, int state,
			double time_instant, boolean ins_Effect) {
		this.own_fluents = new ArrayList<DSCondition>(fluents);
		this.proposition = proposition == null ? null : new ArrayList<DSCondition>(proposition);
		this.operator = operator == null ? new ArrayList<DSPlanAction>() : new ArrayList<DSPlanAction>(operator);
		this.state = state;
		this.time_instant = time_instant;
		this.ins_Effect = ins_Effect;
	}

	public PSImp(ArrayList<DSCondition> fluents, ArrayList<DSCondition> proposition, DSPlanAction operator, int state,
			double time_instant, boolean ins_Effect) {
		this(fluents, proposition, new ArrayList<DSPlanAction>(), state, time_instant, ins_Effect);
		if (operator != null)
			this.operator.add(operator);
	}

	/** A copy of this state, of the same class, with lists of its own. */
	public PSImp copy() {
		try {
			PSImp c = (PSImp) super.clone();
			c.own_fluents = new ArrayList<DSCondition>(own_fluents);
			c.operator = new ArrayList<DSPlanAction>(operator);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<DSCondition> getFluents() {
		return own_fluents;
	}

	@Override
	public ArrayList<DSPlanAction> getOperator() {
		return operator;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public double getTimeInstant() {
		return time_instant;
	}

	protected void setHashMap() {
		fluentsByVariable = new HashMap<DSVariables, DSCondition>();
		for (DSCondition c : own_fluents)
			fluentsByVariable.put(c.getFunction(), c);
	}

	public void addOperator(ArrayList<DSPlanAction> ops) {
		operator.addAll(ops);
	}

	public void setOwnGoalState(ArrayList<DSCondition> goal) {
		ArrayList<DSCondition> copy = new ArrayList<DSCondition>(goal);
		own_fluents.clear();
		own_fluents.addAll(copy);
	}

	public void addToOwnGoalState(ArrayList<DSCondition> conds, PlanningProblem pp) {
		for (DSCondition c : conds)
			if (!own_fluents.contains(c))
				own_fluents.add(c);
	}

	/** The fluents as PDDL literals: "[(p a b), (not (q a))]". */
	public String toPddl() {
		List<String> literals = new ArrayList<String>();
		for (DSCondition c : own_fluents)
			literals.add(PlanningProblemImp.toPddl(c));
		return literals.toString();
	}

	@Override
	public String toString() {
		return "S" + state + " [" + time_instant + "] " + own_fluents + " " + operator;
	}
}
