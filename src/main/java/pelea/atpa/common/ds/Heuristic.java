/*
 * Cost estimates over regressed goal states: minimum and maximum costs, no-argument variants, and
 * a relaxed plan keyed by integer.
 */
package pelea.atpa.common.ds;

import java.util.HashMap;

import pelea.atpa.common.search.RGS;
import pelea.atpa.service.search.RGS_GH;

public interface Heuristic {

	public double getMinCost(RGS goal_state);
	/**
	 * Unlike getMinCost, this takes the RGS_GH goal-state type.
	 */
	public double getMaxCost(RGS_GH goal_state);

	public HashMap<Integer, Double> getRelaxedPlan(RGS goal_state);
	
	public double getMinCost();
	public double getMaxCost();




}
