/*
 * An immutable grounded condition whose identity is the variable, the condition code and the
 * value's printed text, not its time. Copies of one condition at different times therefore share a
 * key in hash maps and are matched by removeAll.
 */
package pelea.atpa.service.planning_task;

import java.util.Objects;

import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.service.PlanningProblemImp;

/**
 * A grounded condition, effect or fluent: variable, value, condition code and time. Equal by
 * variable, value and condition code, whatever the time; printed as "pred(a, b) = true".
 */
public class NFactCondition implements DSCondition {

	/** Operators by condition code. */
	public static final String[] EXP = { "=", "<>", "", "", "=", "+", "-", "++", "--", ">=", "<=", ">", "<", "not =", "not >=",
			"not <=", "not >", "not <" };

	private final DSVariables function;
	private final NValueExpression valueExpression;
	private final int condition;
	private final int agent;
	private final int time;

	public NFactCondition(PlanningProblemImp pp, DSVariables function, NValueExpression valueExpression, int condition, int agent,
			int time) {
		this.function = function;
		this.valueExpression = valueExpression;
		this.condition = condition;
		this.agent = agent;
		this.time = time;
	}

	@Override
	public int getCondition() {
		return condition;
	}

	@Override
	public DSVariables getFunction() {
		return function;
	}

	@Override
	public int getTime() {
		return time;
	}

	@Override
	public String getValue() {
		return valueExpression.toString();
	}

	@Override
	public NValueExpression getValueExpression() {
		return valueExpression;
	}

	@Override
	public String toPddlValueExpression() {
		return getValue();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DSCondition))
			return false;
		DSCondition c = (DSCondition) o;
		// Accepts any DSCondition, not only this class, and compares values by text, so two
		// expressions naming the same object index are equal.
		return condition == c.getCondition() && function.equals(c.getFunction()) && getValue().equals(c.getValue());
	}

	@Override
	public int hashCode() {
		// Hashes exactly the parts equals compares, leaving out time and agent, so equal
		// conditions land in one hash bucket.
		return Objects.hash(function, getValue(), condition);
	}

	@Override
	public String toString() {
		// The condition code indexes EXP directly: code 9 prints as ">=". A code outside 0 to 17
		// throws ArrayIndexOutOfBoundsException.
		return function + " " + EXP[condition] + " " + getValue();
	}
}
