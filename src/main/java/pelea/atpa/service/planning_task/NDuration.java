/*
 * Holds an action's duration constraint as a variable, a condition code, a time tag and a value
 * expression, and turns the expression's text into a number when a length is needed.
 */
package pelea.atpa.service.planning_task;

import pelea.planning_task.common.pddl.DSDuration;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.service.PlanningProblemImp;

/**
 * The duration of an action: ?duration = value.
 */
public class NDuration implements DSDuration {

	private final DSVariables function;
	private final NValueExpression valueExpression;
	private final int condition;
	private final int time;

	public NDuration(PlanningProblemImp pp, DSVariables function, NValueExpression valueExpression, int condition, int agent,
			int time) {
		this.function = function;
		this.valueExpression = valueExpression;
		this.condition = condition;
		this.time = time;
	}

	@Override
	public DSVariables getFunction() {
		return function;
	}

	@Override
	public NValueExpression getValueExpression() {
		return valueExpression;
	}

	@Override
	public int getCondition() {
		return condition;
	}

	@Override
	public int getTime() {
		return time;
	}

	@Override
	public double toDouble() {
		// Parses the expression's printed form, so only a plain number object yields a value; an
		// operator expression prints as "(op left right)", and parseDouble then throws
		// NumberFormatException.
		return Double.parseDouble(valueExpression.toString());
	}

	@Override
	public String toPddlValueExpression() {
		return valueExpression.toString();
	}

	@Override
	public String toString() {
		return function.getName() + " = " + valueExpression;
	}
}
