/*
 * Mutable set of run timings read and written directly through public fields; the five maps hold
 * one time per regressed goal state, keyed by its index, and
 * ResultsAnyTime.make_table_cpu_time_mini combines them into t_acumulado and best_soln_time.
 */
package pelea.atpa.struct;

import java.util.HashMap;

public class Time_All {
	
	public Time_All() {
		// Both are already 0.0 by Java's default, as are the other numeric fields without an
		// initializer.
		this.t_trgs =0;
		this.t_acumulado=0;
	}

	public double t_trgs,
	//this time is calculate the time effective of the solver to get the first efective solution
	t_est_heuristic=0.0,
	
	t_segunda_etapa,
	
	t_taking_dec_repair_vs_replan,
	time_ds_first_solution,
	t_ds_last_solution,
	t_acumulado,
	t_repair_plan,
	time_goal_state,
	time_preproceso,
	time_preprocess_translate,
	time_preprocess_dtg,
	time_preproceso_readfile,
	time_preprocess_toStruct,
	time_preprocess_topddl,
	time_plan_original,
	time_replann,
	time_preprocess_acyclic_CG;
	
	
	public HashMap<Integer, Double> time_gs_planner_repair = new HashMap<>(), time_head_estimation_to_struct = new HashMap<>(), time_calculate_all_stability = new HashMap<>(),
			time_calculate_head_stability = new HashMap<>(), time_calculate_head_estimation_stability = new HashMap<>();
	
	public double time_make_observed_state,
	time_make_observed_state_to_sas,

	//Time evaluate rgs
	time_evaluated_g_s_tercera_etapa, 
	
	time_decision_support_first_solution,
	time_first_cost_plan,
	best_soln_time=0.0, time_preprocess_parser_inst=0.0;



}
