/*
 * Gives an action's duration as a condition on a variable with a value expression, readable as a
 * number or as PDDL text.
 */
package pelea.planning_task.common.pddl;

import pelea.atpa.service.planning_task.NValueExpression;

/**
 * The duration of an action: ?duration = value.
 */
public interface DSDuration {
	public DSVariables getFunction();
	public NValueExpression getValueExpression();
	public int getCondition();
	public int getTime();
	public double toDouble();
	public String toPddlValueExpression();
}
