package pelea.atpa.service.planners;

/**
 * Passed unchanged through AnyPlanner to the generatingPlan or searchPlanToAction_mini call of
 * each wrapper.
 */
public enum PLANNER {
	
	//PLANNER OPERATION AS ANYTIME
	GET_LAST_SOLUTION,
	
	NOT_GET_LAST_SOLUTION
	
	
}
