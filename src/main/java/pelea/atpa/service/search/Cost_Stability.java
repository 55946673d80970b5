package pelea.atpa.service.search;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

import pelea.atpa.common.ds.Heuristic;
import pelea.atpa.common.search.Cost;
import pelea.atpa.common.search.RGS;
import pelea.atpa.struct.Numero;
import pelea.planning_task.common.plan.DSPlanAction;

import time.Time;

/**
 * Estimate the Cost and tail of a plan and its stability
 *
 */

public class Cost_Stability implements Cost {

	// Head
	private Heuristic result_head_heuristic; //head

	/**
	 * getState() of this goal state is the index that splits the states passed to stability() into
	 * head and tail.
	 */
	private RGS goal_state; // gs_goal, dst
	
	// Tail
	private double cost_tail; //cost of the tail

/*	========================================================================================
 * To store the plan tail from the goal state onwards.
 */
	private ArrayList<DSPlanAction> tail_plan_original = new ArrayList<DSPlanAction>();
/*
 * Cost of the head
 * Maximum cost of the head
 * Total cost (f-value)
 */
	private Numero cost_head, cost_head_max; 
	private Numero cost_total;
	public int stability_estimated_head = 0; // The stability of the plan head estimated
	// Actual stability of the plan tail given by the problem 
	public int stability_tail = 0;
	// metric_tail = cost_tail: Actual metric of the plan tail given by the problem 
	public double metric_tail = 0.0;

/* 
 * t_evaluate_cost_plan_gs: Time spent in evaluating the cost of the part of the plan remaining after gc from the current GS (gs) and goal state obtained (gs_goal).
 * t_stability_total: Total time spent on the stability of a remaining plan after thegoal state (dst) and gs_goal, i.e. the stability of the plan tail given by the problem.
 * It requires the evaluation of a remaining plan after a given goal state.				
 * t_estimating_heuristic: Total time spend on estimating the value of the heuristic(s) (h) for each goal state (gs)
 */
	private Double t_evaluate_cost_plan_gs, t_stability_total, t_estimating_heuristic;
	public int plan_size = 0; // Size of the plan estimated
	
	private static Logger logger = Logger.getLogger(Cost_Stability.class);

	/**
	 * Constructor
	 * @param cost_head_goal: Confidence interval driving by a heuristic
	 * @param cost_tail_goal: Cost of the plan tail 
	 * @param sum_cost_head_goal:Total cost of the plan head
	 * @param sum_cost_head_goal_max: Maximum cost of the plan head
	 * @param sum_cost_head_tail_goal: Total cost of the plan
	 * @param time_evaluate_cost_head_tail_gs: Time spent on the estimating the total cost 
	 * @param goal_state: Intermediate goal state
	 */
	public Cost_Stability(Heuristic cost_head_goal,
			Integer cost_tail_goal, 
			Numero sum_cost_head_goal, Numero sum_cost_head_goal_max, Numero sum_cost_head_tail_goal,
			Double time_evaluate_cost_head_tail_gs, RGS goal_state) {
		super();
		
		result_head_heuristic = cost_head_goal;
		// Unboxing throws NullPointerException on a null tail cost; metric_tail below gets the
		// same value as a double.
		cost_tail = cost_tail_goal.intValue();
		
		metric_tail = cost_tail_goal;
		
		cost_head = sum_cost_head_goal;
		cost_head_max = sum_cost_head_goal_max;
		cost_total = sum_cost_head_tail_goal;
		this.t_evaluate_cost_plan_gs = time_evaluate_cost_head_tail_gs;
		this.goal_state = goal_state;
		stability_estimated_head = 0;
	}
	// Without estimating the confidence interval
	public Cost_Stability(Heuristic costHeadGoal,double costTailGoal,
			Numero sum_cost_Head_goal, Numero sum_cost_total, RGS goal_state) {
		// This constructor leaves cost_head_max and t_evaluate_cost_plan_gs null.
		super();
		
		result_head_heuristic = costHeadGoal;
		cost_tail = costTailGoal;
		metric_tail = costTailGoal;
		cost_head = sum_cost_Head_goal;
		cost_total = sum_cost_total;
		this.goal_state = goal_state;
		stability_estimated_head = 0;
	}

	/**
	 * To compute the stabilities of the head and tail and the entire plan
	 */
	public void stability(HashMap<Integer, RGS> allTrgs){
		// Time measured from here to the end of the method is stored through setT_stability_total.
		Time time1= Time.start();
/*
 * The metric of the tail is its cost; its stability is recounted below
 */
		metric_tail = cost_tail;
		// stability_estimated_head and the tail action list are not reset, so each call adds to
		// what earlier calls left.
		stability_tail = 0;
		// Keys are ground action indices, matched below against getIndexGroundingAction of plan
		// operators.
		HashMap<Integer, Double> relaxed_plan = result_head_heuristic.getRelaxedPlan(goal_state);

		logger.debug("\nCalculating the stability of the estimated relaxed plan of the head");
		
		// Every map value must be an RGS_GH, otherwise the cast throws ClassCastException. Keys
		// must run from 0 to size-1, because a missing key gives null and the loop fails.
		for ( int i = 0; i < getGoalState(); i++){
			RGS gs_lists = allTrgs.get(i);
			for (DSPlanAction ope: ((RGS_GH) gs_lists).getOperator()){
				// Keys are unique, so each operator adds at most one. Head operators with indices
				// {3,5} and {5} against keys {5,7} add 2.
				for (Integer key : relaxed_plan.keySet()){
					if ( key.equals(ope.getIndexGroundingAction()) ){
						stability_estimated_head++;
					}
				}
			}
			
		}
		logger.debug("\nCalculating the stability, metric and action to keep of the original plan tail");
		// States from the goal state index up to size-1 form the tail, and every operator there is
		// kept and counted one by one.
		for (int j = getGoalState(); j < allTrgs.size(); j++){
			RGS gs_lists = allTrgs.get(j);
			for (DSPlanAction ope: ((RGS_GH) gs_lists).getOperator()){
				this.getPlanOriginalTail().add(ope);
				stability_tail++;
			}
		}
		// This is the number of distinct actions in the relaxed plan, not the head plus tail
		// length.
		plan_size = relaxed_plan.size();
		
		this.setT_stability_total(time1.time());
	}

	//////////////////////////////
	// Getters and Setters    //
	/////////////////////////////
	//-------------------------------------------------------------------
	public int getGoalState() {
		return goal_state.getState();
	}
	//-------------------------------------------------------------------
	public double getCostTail(){
		return cost_tail;
	}
	//-------------------------------------------------------------------
	public double getCostTotal(){
		// INFINITO is the Cost value returned in place of a number flagged infinite.
		if(cost_total.infinito) return INFINITO;
		return cost_total.valor;
	}
	//-------------------------------------------------------------------
	public double getCostHead(){
		if(cost_head.infinito) return INFINITO;
		return cost_head.valor;
	}
	//-------------------------------------------------------------------
	public double getCostHeadMin(){
		// Min and max come from the heuristic, not from the cost_head_max field.
		return result_head_heuristic.getMinCost();
	}
	//-------------------------------------------------------------------
	public double getCostHeadMax(){
		return result_head_heuristic.getMaxCost();
	}
	//-------------------------------------------------------------------
	public double getMetricTail() {
		return metric_tail;
	}
	//-------------------------------------------------------------------
	public ArrayList<DSPlanAction> getPlanOriginalTail(){
		return tail_plan_original;
	}
	//-------------------------------------------------------------------
	public int getStabilityEstHead() {
		return stability_estimated_head;
	}
	//-------------------------------------------------------------------
	public int getStabilityTail() {
		return stability_tail;
	}
	//-------------------------------------------------------------------
	public Heuristic getResult_head_heuristic() {
		return result_head_heuristic;
	}
	//-------------------------------------------------------------------
	public void setResult_head_heuristic(Heuristic costHeadGoal) {
		this.result_head_heuristic = costHeadGoal;
	}
	//-------------------------------------------------------------------
	public Double getT_evaluate_Cplan_gs() {
		return t_evaluate_cost_plan_gs;
	}
	//-------------------------------------------------------------------
	public void setT_evaluate_cost_plan_gs(Double timeEvaluateCostHeadTailGs) {
		this.t_evaluate_cost_plan_gs = timeEvaluateCostHeadTailGs;
	}
	//-------------------------------------------------------------------
	public Double getT_stability_total() {
		return t_stability_total;
	}
	//-------------------------------------------------------------------
	public void setT_stability_total(double t) {
		this.t_stability_total = t;
	}
	//-------------------------------------------------------------------
	public int getStabilityTotal() {
		// The head count holds matches with the relaxed plan and the tail count holds operators
		// copied unchanged.
		return (stability_estimated_head+stability_tail);
	}
	//-------------------------------------------------------------------
	public Double getT_estimating_heuristic() {
		return t_estimating_heuristic;
	}
	//-------------------------------------------------------------------
	public void setT_estimating_heuristic(Double t) {
		this.t_estimating_heuristic = t;
	}
	//-------------------------------------------------------------------
	public int getPlan_size(){
		return plan_size;
	}
	//-------------------------------------------------------------------
	public void setPlan_size(int planSize){
		this.plan_size = planSize;
	}
	
}
