package pelea.atpa.service.planning_task;

import pelea.planning_task.service.PlanningProblemImp;

/**
 * A value expression: an object of the problem (a symbol such as true or false, or a number such
 * as epsilon) by its index, or an operator applied to two expressions.
 */
public class NValueExpression {

	private final PlanningProblemImp pp;
	private final int object;
	private final String operator;
	private final NValueExpression left, right;
	/** 0 a symbol, 1 a number. */
	private final int type;

	public NValueExpression(PlanningProblemImp pp, int object, String operator, NValueExpression left, NValueExpression right,
			int type) {
		this.pp = pp;
		this.object = object;
		this.operator = operator;
		this.left = left;
		this.right = right;
		this.type = type;
	}

	@Override
	public String toString() {
		if (operator != null)
			return "(" + operator + " " + left + " " + right + ")";
		return pp.getObjects().get(object);
	}
}
