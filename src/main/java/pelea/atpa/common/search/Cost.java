/*
 * Read-only view of a search cost: a goal-state index, a head cost with its min and max, tail and
 * total costs, stability counts, a tail metric and the tail plan's actions.
 */
package pelea.atpa.common.search;

import java.util.ArrayList;

import pelea.planning_task.common.plan.DSPlanAction;

public interface Cost {
	
	public static final Double INFINITO = 1e9;
	
	public int getGoalState();
	
	public double getCostTail();
	
	public double getCostHead();
	
	public double getCostHeadMin();
	
	public double getCostHeadMax();
	
	public double getCostTotal();
	
	public int getStabilityEstHead();
	
	public int getStabilityTail();
	
	public double getMetricTail();
	
	public ArrayList<DSPlanAction> getPlanOriginalTail();

}
