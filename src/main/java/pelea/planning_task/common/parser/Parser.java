package pelea.planning_task.common.parser;

import pelea.planning_task.common.PlanningProblem;

/**
 * A PDDL front end that yields the planning problem.
 */
public interface Parser {
	public PlanningProblem getPlanningProblem();
}
