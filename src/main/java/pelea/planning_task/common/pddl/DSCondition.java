package pelea.planning_task.common.pddl;

import pelea.atpa.service.planning_task.NValueExpression;

/**
 * A grounded condition, effect or fluent: variable, value, condition code and time.
 * Equal by variable, value and condition code, whatever the time.
 */
public interface DSCondition {
	/** 0 =, 1 &lt;&gt;, 4 assign, 7 increase, 8 decrease, 9 &gt;=, 10 &lt;=, 11 &gt;, 12 &lt;. */
	public int getCondition();
	public DSVariables getFunction();
	/** 0 none, 1 at start, 2 at end, 3 over all. */
	public int getTime();
	public String getValue();
	public NValueExpression getValueExpression();
	public String toPddlValueExpression();
}
