package pelea.planning_task.common.pddl;

/**
 * A grounded state variable: a predicate or a numeric function with its objects.
 */
public interface DSVariables {
	public String getName();
	public String[] getParams();
	public String[] getValueTypes();
	public String getInitialTrueValue();
	public String[] getInitialFalseValues();
	public String[] getReachableValues();
}
