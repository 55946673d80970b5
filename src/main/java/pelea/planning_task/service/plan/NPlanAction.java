/*
 * Records one timed action of a plan: its name, start, duration, position in the plan, an optional
 * grounding index, a type code for ongoing actions, and the instant tNow from which it is viewed.
 * End time and remaining duration are derived from these on each call.
 */
package pelea.planning_task.service.plan;

import pelea.planning_task.common.plan.DSPlanAction;

/**
 * One timed action of a plan, seen at the instant tNow.
 */
public class NPlanAction implements DSPlanAction {

	private final String name;
	private final double startTime, duration, index;
	private final Integer indexGroundingAction;
	private final int tNow, typeOngoing;

	public NPlanAction(String name, double startTime, double duration, int index, Integer indexGroundingAction, int tNow,
			int typeOngoing) {
		this.name = name;
		this.startTime = startTime;
		this.duration = duration;
		// The int index is widened to the double that getIndex returns.
		this.index = index;
		this.indexGroundingAction = indexGroundingAction;
		this.tNow = tNow;
		this.typeOngoing = typeOngoing;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getStartTime() {
		return startTime;
	}

	@Override
	public double getDuration() {
		return duration;
	}

	@Override
	public double getEndTime() {
		return startTime + duration;
	}

	@Override
	public double getIndex() {
		return index;
	}

	@Override
	public Integer getIndexGroundingAction() {
		return indexGroundingAction;
	}

	/** What remains of the action at tNow. */
	@Override
	public double getRemaingDuration() {
		// This turns negative once tNow is past the end: start 1.0, duration 0.5 and tNow 2 give
		// -0.5.
		return getEndTime() - tNow;
	}

	@Override
	public int getTypeOngoing() {
		return typeOngoing;
	}

	@Override
	public String toString() {
		return startTime + ": (" + name + ") [" + duration + "]";
	}
}
