/*
 * Gathers the outcome of one run for three planner results, repair, head-estimated repair and
 * replan, each a Plan_Lama. Planner output becomes a result code (1 when plan actions were found,
 * 0 when none, -1 when none after the CPU-time limit). Stability is counted by feeding action
 * names from regressed goal states or from the original plan into those results, and
 * make_table_cpu_time_mini sums per-goal-state times held in Time_All. CPU times,
 * begin_operator_string, plan_original, time_execution and first_cost_plan must be set first,
 * since the methods read them without checking.
 */
package pelea.atpa.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.service.planners.Plan_Lama;
import pelea.atpa.service.search.Cost_Stability;
import pelea.planning_task.common.plan.DSPlanAction;

import tools.files.Files;

import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.extension.Action;

public class ResultsAnyTime {
	
	private ArrayList<DSPlanAction> tail_plan_original = new ArrayList<>();
	private HashMap<Integer, Action> plan_original;
	private Plan_Lama plan_repair = new Plan_Lama();
	private Plan_Lama plan_head_est_repair = new Plan_Lama();
	private Plan_Lama plan_replan = new Plan_Lama();
	private Cost_Stability last_cost_replan;
	private Cost_Stability first_cost_plan;
	private Cost_Stability best_Soln;
	
	private Time_All time_execution;
	private String pre_result_file;
	private Files fils;

	
	
	private static Logger logger = Logger.getLogger(ResultsAnyTime.class);
	
	private HashMap<String, Operator> begin_operator_string;

	
	public void planLamaToActionRepair(String planToActionPlan) {

		logger.debug("...planLamaToActionRepair");
		planLamaToActionPlan(planToActionPlan, plan_repair);
		
		this.plan_repair.setBegin_operator_string(begin_operator_string);
		this.plan_repair.setCont_head(this.plan_repair.metricPlanGeneratedAR());

		// No plan after a CPU time of 40.0 or more becomes -1, e.g. result 0 with 45.0 gives -1
		// and with 30.0 stays 0; setCpu_time_plan_repair must run first.
		if(plan_repair.getResult_plan()==0 && plan_repair.getPlan_cpu_time()>=40.0) {
			plan_repair.setResult_plan(-1);
		}
		logger.debug("head "+this.plan_repair.getCont_head());
		logger.debug("tail "+this.plan_repair.getCont_tail());

	
	}
	
	/**
	 * Only the map's size is used: an empty map gives result 0 and any entry gives 1; the actions
	 * themselves are not stored.
	 */
	public void planLamaToActionRepair(HashMap<Integer, Action> planToActionPlan) {
		logger.debug("...planLamaToActionRepair");
			
		if(planToActionPlan.size()==0) {
			this.plan_repair.setResult_plan(0);
		}else {
			this.plan_repair.setResult_plan(1);
		}
		
		this.plan_repair.setBegin_operator_string(begin_operator_string);

		this.plan_repair.setCont_head(this.plan_repair.metricPlanGeneratedAR());

		// Same downgrade as the file-based overload but at a limit of 60.0, so result 0 with a CPU
		// time of exactly 60.0 becomes -1.
		if(this.plan_repair.getResult_plan()==0 && this.plan_repair.getPlan_cpu_time()>=60.0) {
			this.plan_repair.setResult_plan(-1);
		}

	
	}

	/**
	 * Sets only plan_replan's result code from the map size, with the same 60.0 limit for turning
	 * 0 into -1; setCpu_time_plan_replann must run first so the limit checks the current time.
	 */
	public void planLamaToActionReplann(HashMap<Integer, Action> planToActionPlan) {
				
		logger.debug("...planLamaToActionReplan");

		if(planToActionPlan.size()==0) {
			this.plan_replan.setResult_plan(0);
		}else {
			this.plan_replan.setResult_plan(1);
		}

		if(this.plan_replan.getResult_plan()==0 && this.plan_replan.getPlan_cpu_time()>=60.0) {
			this.plan_replan.setResult_plan(-1);
		}
	}

	/**
	 * Scans the planner's text output line by line and fills results with expanded states, search
	 * time, total time and a result code of 1 if any plan line was found, else 0. The parsed
	 * actions go into a local map, and only its size leaves this method.
	 */
	private void planLamaToActionPlan(String fileaction, Plan_Lama results) {
		this.fils = new Files();
		String plan_sol = this.fils.readFile(fileaction);
		
		String expanded="0";
		String search_time="0";
		String total_time="0";
		HashMap<Integer,Action> plan=new HashMap<>();
		//load into the structure plan
		this.fils= new Files();
		logger.debug(plan_sol);
		StringTokenizer st1 = new StringTokenizer(plan_sol,"\n");
		Action action;
		String nextToken;
		ActionPlan aplan;
		while(st1.hasMoreTokens())
		{
			nextToken=st1.nextToken();
			// Each line after "Solution found!" up to one containing "Plan length:" becomes an
			// action named by the raw line, indexed 0, 1, 2 and so on with duration 1.0; if no
			// "Plan length:" line follows, nextToken throws NoSuchElementException.
			if(nextToken.contains("Solution found!")) {
				nextToken = st1.nextToken();
				while(!nextToken.contains("Plan length:")) {
					aplan=new ActionPlan();
					aplan.setIndex(plan.size());
					aplan.setDuration(1.0);
					
					aplan.setName(nextToken);
					
					action=new Action();
					action.setActionPlan(aplan);
					
					plan.put(plan.size(), action);
					nextToken=st1.nextToken();
				}
			}
			if(nextToken.contains("Violación de segmento")) {
			}
			if(nextToken.contains("Expanded")) {
				// "Expanded 120 state(s)." becomes "120"; the parentheses and dot are escaped
				// because replaceAll takes a regex.
				expanded=nextToken.replaceAll("Expanded ", "").replaceAll(" state\\(s\\).", "");
				
				
			}
			if(nextToken.contains("Search time: ")) {
				search_time=nextToken.replaceAll("Search time: ", "").replaceAll(" seconds", "");
			}
			// Matches only with two spaces after the colon; removing "Total time: " leaves a
			// leading space, as in " 1.2", which Double.parseDouble trims.
			if(nextToken.contains("Total time:  ")) {
				total_time=nextToken.replaceAll("Total time: ", "").replaceAll(" seconds", "");
			}

		}
		
		// Each value defaults to "0", so a missing line gives 0.0, while leftover text that is not
		// a number makes parseDouble throw NumberFormatException.
		results.setExpanded(Double.parseDouble(expanded));
		results.setTotal_time(Double.parseDouble(total_time));
		results.setSearch_time(Double.parseDouble(search_time));
		
		if(plan.size()==0) {
			results.setResult_plan(0);
		}else {
			results.setResult_plan(1);
		}
		this.fils=null;
	}

	

	
	/**
	 * Counts operator names of the regressed goal states before the evaluated one into
	 * plan_head_est_repair, then copies its head stability into cost_evaluated_plan. Keys run from
	 * 1 to getGoalState()-1, e.g. goal state 4 visits keys 1, 2 and 3; key 0 is skipped, and a
	 * missing key leaves gs_lists null so the loop throws NullPointerException.
	 * plan_head_est_repair is not reset here before counting.
	 */
	public void calculate_head_estimation_stability(HashMap<Integer, RegressedGoalState_LH> goal_state, Cost_Stability cost_evaluated_plan) {
		logger.debug("\nstability repair head estimation");
		
		//calculate stability in head
		RegressedGoalState_LH gs_lists;
		Map.Entry<Integer, Operator>  e1; Operator ope;
		for (int i=1;i<cost_evaluated_plan.getGoalState();i++) {
			gs_lists = goal_state.get(i);
			
			for(Map.Entry<Integer, Operator> at1 :gs_lists.getOperatorIndex().entrySet()){
				e1=at1;
				ope = e1.getValue();
				this.plan_head_est_repair.countHeadStability(ope.getName_action());
			}
		}
        cost_evaluated_plan.stability_estimated_head=this.plan_head_est_repair.getHead_stability();
	}
	
	public void calculate_replan_stability() {
		logger.debug("\nstability replann");
		Map.Entry<Integer, Action> e; Action ope;
		
		this.plan_replan.setStability(0);
		
		// plan_original must be set before this runs, or the loop throws NullPointerException.
		for (Map.Entry<Integer, Action> at : this.plan_original.entrySet()) {
			e =at;
			ope= e.getValue();
			this.plan_replan.countStability(ope.getActionPlan().getName());
		}
	}
	
	/**
	 * Same walk as the head-estimation count but over keys 1 to goal_state.size()-1 and into
	 * plan_repair, e.g. five goal states visit keys 1 to 4; keys must run from 0 without gaps, or
	 * a missing one throws NullPointerException.
	 */
	public void calculate_head_stability(HashMap<Integer, RegressedGoalState_LH> goal_state, Cost_Stability evaluatedCostHT) {

		//calculate stability in head
		RegressedGoalState_LH gs_lists;
		Map.Entry<Integer, Operator>  e1; Operator ope;
		int total_goal_state=goal_state.size();
		for (int i=1;i<total_goal_state;i++) {
			gs_lists = goal_state.get(i);
			
			for(Map.Entry<Integer, Operator> at1 :gs_lists.getOperatorIndex().entrySet()){
				e1=at1;
				ope = e1.getValue();
				this.plan_repair.countHeadStability(ope.getName_action());			
			}
		}
		
	}
	
	public void calculate_all_stability(HashMap<Integer, RegressedGoalState_LH> goal_state, Cost_Stability evaluatedCostHT) {
	
		this.calculate_head_stability(goal_state, evaluatedCostHT);
		this.calculate_head_estimation_stability(goal_state, evaluatedCostHT);
		this.calculate_replan_stability();

	}
	

	
	public void planHeadEstToAction(SAS_Structure goal_state,Cost_Stability evaluatedCostHT) {
		
	}
	
	
	/**
	 * Accumulated time for the chosen goal state is t_segunda_etapa plus its repair-planner and
	 * head-stability times, e.g. 2 + 3 + 1 = 6; a goal state absent from either map makes unboxing
	 * throw NullPointerException. For the first cost plan, that sum becomes time_first_cost_plan.
	 * For the best solution, best_soln_time becomes accumulated minus first-plan time plus the
	 * first decision-support time, e.g. 9 - 6 + 0.5 = 3.5, so the first-plan call must come first.
	 */
	public void make_table_cpu_time_mini(Cost_Stability costHeadTail) {
		
		int best_regressed_goal_state=costHeadTail.getGoalState();
		
		//time execution
		this.time_execution.t_acumulado=this.time_execution.t_segunda_etapa
				+(this.time_execution.time_gs_planner_repair.get(best_regressed_goal_state)
						+this.time_execution.time_calculate_head_stability.get(best_regressed_goal_state));
		
		if(costHeadTail.getGoalState()==this.getFirst_cost_plan().getGoalState()) {
			this.time_execution.time_first_cost_plan=this.time_execution.t_acumulado;
			this.time_execution.best_soln_time=this.time_execution.time_decision_support_first_solution;

		}
		if(this.getBest_Soln()!=null && costHeadTail.getGoalState()==this.getBest_Soln().getGoalState()) {
			this.time_execution.best_soln_time=this.time_execution.t_acumulado-this.time_execution.time_first_cost_plan+this.time_execution.time_decision_support_first_solution;
		}
		
	}

	/**
	 * @return the tail_plan_original
	 */
	public ArrayList<DSPlanAction> getTail_plan_original() {
		return tail_plan_original;
	}

	/**
	 * @param tail_plan_original the tail_plan_original to set
	 */
	public void setTail_plan_original(ArrayList<DSPlanAction> tail_plan_original) {
		this.tail_plan_original = tail_plan_original;
	}

	/**
	 * @param cpu_time_searchPlanInLama the cpu_time_plan_repair to set
	 */
	public void setCpu_time_plan_repair(Double cpu_time_searchPlanInLama) {
		// Must be called before planLamaToActionRepair so its CPU-time limit check reads this
		// value.
		this.plan_repair.setPlan_cpu_time(cpu_time_searchPlanInLama);
	}

	/**
	 * @param cpu_time_searchPlanInLama the cpu_time_plan_replann to set
	 */
	public void setCpu_time_plan_replann(Double cpu_time_searchPlanInLama) {
		this.plan_replan.setPlan_cpu_time(cpu_time_searchPlanInLama);
	}

	/**
	 * @return the plan_original
	 */
	public HashMap<Integer, Action> getPlan_original() {
		return plan_original;
	}

	/**
	 * @param plan_original the plan_original to set
	 */
	public void setPlan_original(HashMap<Integer, Action> plan_original) {

		this.plan_original = plan_original;
	}

	public Plan_Lama getPlan_repair() {
		return plan_repair;
	}

	public void setPlan_repair(Plan_Lama plan_repair) {
		this.plan_repair = plan_repair;
	}

	/**
	 * @return the plan_replan
	 */
	public Plan_Lama getPlan_replan() {
		return plan_replan;
	}

	/**
	 * @param plan_replan the plan_replan to set
	 */
	public void setPlan_replan(Plan_Lama plan_replan) {
		this.plan_replan = plan_replan;
	}

	/**
	 * @return the pre_result_file
	 */
	public String getPre_result_file() {
		return pre_result_file;
	}

	/**
	 * @param pre_result_file the pre_result_file to set
	 */
	public void setPre_result_file(String pre_result_file) {
		this.pre_result_file = pre_result_file;
	}

	/**
	 * @return the plan_head_est_repair
	 */
	public Plan_Lama getPlan_head_est_repair() {
		return plan_head_est_repair;
	}

	/**
	 * @param plan_head_est_repair the plan_head_est_repair to set
	 */
	public void setPlan_head_est_repair(Plan_Lama plan_head_est_repair) {
		this.plan_head_est_repair = plan_head_est_repair;
	}

	/**
	 * @return the time_execution
	 */
	public Time_All getTime_execution() {
		return time_execution;
	}

	/**
	 * @param time_execution the time_execution to set
	 */
	public void setTime_execution(Time_All time_execution) {
		this.time_execution = time_execution;
	}

	/**
	 * @return the begin_operator_string
	 */
	public HashMap<String, Operator> getBegin_operator_string() {
		return begin_operator_string;
	}

	/**
	 * @param begin_operator_string the begin_operator_string to set
	 */
	public void setBegin_operator_string(HashMap<String, Operator> begin_operator_string) {
		// Only plan_replan receives the lookup here; plan_repair gets it at each
		// planLamaToActionRepair call, and a plan_replan set later through setPlan_replan does not
		// get it.
		this.begin_operator_string = begin_operator_string;
		this.plan_replan.setBegin_operator_string(this.begin_operator_string);
	}

	/**
	 * @return the last_cost_replan
	 */
	public Cost_Stability getLast_cost_replan() {
		return last_cost_replan;
	}

	/**
	 * @param last_cost_replan the last_cost_replan to set
	 */
	public void setLast_cost_replan(Cost_Stability last_cost_replan) {
		this.last_cost_replan = last_cost_replan;
	}

	/**
	 * @param first_cost_repair the first_cost_plan to set
	 */
	public void setFirst_cost_plan(Cost_Stability first_cost_repair) {
		first_cost_plan = first_cost_repair;
	}
	
	public Cost_Stability getFirst_cost_plan() {
		return this.first_cost_plan;
		
	}

	public void setBest_Soln(Cost_Stability costPlan) {
		this.best_Soln=costPlan;
		
	}

	public Cost_Stability getBest_Soln() {
		return best_Soln;
	}
}
