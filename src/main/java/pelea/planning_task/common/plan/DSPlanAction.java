package pelea.planning_task.common.plan;

/**
 * One timed action of a plan.
 */
public interface DSPlanAction {
	public String getName();
	public double getStartTime();
	public double getDuration();
	public double getEndTime();
	public double getIndex();
	/** Index of the grounded action, null or -1 when unknown. */
	public Integer getIndexGroundingAction();
	public double getRemaingDuration();
	/** 0 from a planner, 1 from the input plan, 2 under way, 3 kept by LPG-ADAPT. */
	public int getTypeOngoing();
}
