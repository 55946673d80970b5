/*
 * Sends a planning request to one of several planner wrappers, chosen by the integer planner code,
 * and builds a fresh wrapper on every call from the stored domain, problem file, limits and output
 * path. searchPlanToAction returns DSPlan lists and searchPlanToAction_mini returns a String, and
 * each copies the wrapper's execution time into time_execution. The two methods accept different
 * sets of planner codes. A code that a method's switch does not match makes it return null and
 * leaves time_execution as it was.
 */
package pelea.atpa.service.planners;

import java.util.ArrayList;

import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.planning_task.common.plan.DSPlan;

public class AnyPlanner {
	
	private String domain;
	private String problem_name;
	private String path_planes;
	private String pfile;
	/**
	 * The constructor does not set this, so LAMA runs get null unless setHeuristicLama is called
	 * first.
	 */
	private String heuristicLama;
	private int plannerMaxNumberOfsolution;
	private int plannerMaxCpuTime;
	/**
	 * Compared against the CONFIG.PLANNER_* constants in both search methods; set from the
	 * constructor's plannerOriginal or from setPlanner.
	 */
	private int planner;
	/**
	 * Time taken from the wrapper of the most recent matched search, not a total across calls; 0
	 * until a search has run.
	 */
	private double time_execution;
	
	/**
	 * Passed only to the Plan_LPG_ADAPT wrapper in searchPlanToAction.
	 */
	private String init_plan;
	
	public AnyPlanner (String domain, String pfile, int plannerMaxNumberOfsolution, int plannerMaxCpuTime, String problem_name, int plannerOriginal, String path_planes, String init_plan) {
		this.domain = domain;
		this.pfile = pfile;
		this.problem_name = problem_name;
		this.planner = plannerOriginal;
		this.plannerMaxNumberOfsolution = plannerMaxNumberOfsolution;
		this.plannerMaxCpuTime = plannerMaxCpuTime;		
		this.path_planes = path_planes;		
		this.init_plan = init_plan;
	}
	
	/**
	 * Handles only the LPG, LAMA and LPG_ADAPT codes. dominio and problema go to generatingPlan,
	 * while the stored domain and pfile go to the wrapper's constructor. Example: with planner set
	 * to CONFIG.PLANNER_TSGP no case matches and null is returned.
	 */
	public ArrayList<DSPlan> searchPlanToAction(PLANNER option, String dominio, String problema) {
		
		ArrayList<DSPlan> plan = null;
		
		switch (planner) {
		
		case CONFIG.PLANNER_LPG: 
			Plan_LPG plan_original_lpg;
			plan_original_lpg = new Plan_LPG(domain, pfile, plannerMaxNumberOfsolution, plannerMaxCpuTime, path_planes);
			plan = plan_original_lpg.generatingPlan(option, dominio, problema);
			time_execution = plan_original_lpg.getTime_execution();
			break;
			
		case CONFIG.PLANNER_LAMA:
			Plan_Lama plan_original_lama;
			// Unlike the LPG wrapper, the LAMA wrapper also receives problem_name, and its
			// heuristic is set before generatingPlan runs.
			plan_original_lama = new Plan_Lama(domain, pfile, plannerMaxNumberOfsolution, plannerMaxCpuTime, problem_name, path_planes);
			plan_original_lama.setHeuristicLama(heuristicLama);
			plan = plan_original_lama.generatingPlan(option, dominio, problema);
			time_execution = plan_original_lama.getTime_execution();
			break;
			
		case CONFIG.PLANNER_LPG_ADAPT:
			Plan_LPG_ADAPT plan_original_lpg_adapt;
			plan_original_lpg_adapt = new Plan_LPG_ADAPT(domain, pfile, plannerMaxNumberOfsolution, plannerMaxCpuTime, path_planes, init_plan);
			plan = plan_original_lpg_adapt.generatingPlan(option, dominio, problema);
			time_execution = plan_original_lpg_adapt.getTime_execution();
			break;
		
		}
		
		return plan;
	}
	
	/**
	 * Covers LPG, LAMA, TSGP, SGPLAN and METRIC_FF but not LPG_ADAPT, which returns null here.
	 */
	public String searchPlanToAction_mini(PLANNER option) {
		
		String plan = null;
		
		switch (planner) {
		
		case CONFIG.PLANNER_LPG: 
			Plan_LPG plan_original_lpg;
			// As in searchPlanToAction, the problem argument gets the problem file, pfile.
			plan_original_lpg = new Plan_LPG(domain, pfile, plannerMaxNumberOfsolution, plannerMaxCpuTime, path_planes);
			plan = plan_original_lpg.searchPlanToAction_mini(option);
			time_execution = plan_original_lpg.getTime_execution();
			break;
			
		case CONFIG.PLANNER_LAMA:
			Plan_Lama plan_original_lama;
			plan_original_lama = new Plan_Lama(domain, pfile, plannerMaxNumberOfsolution, plannerMaxCpuTime, problem_name, path_planes);
			plan_original_lama.setHeuristicLama(heuristicLama);
			plan = plan_original_lama.searchPlanToAction_mini(option);
			time_execution = plan_original_lama.getTime_execution();
			break;
			
		case CONFIG.PLANNER_TSGP: 
			Plan_TSGP plan_original_tsgp;
			// The TSGP, SGPLAN and FF wrappers take problem_name second and pfile fifth, the
			// reverse of the LAMA wrapper's slots.
			plan_original_tsgp = new Plan_TSGP(domain, problem_name, plannerMaxNumberOfsolution, plannerMaxCpuTime, pfile, path_planes);
			plan = plan_original_tsgp.searchPlanToAction_mini(option);
			time_execution = plan_original_tsgp.getTime_execution();
			break;
			
		case CONFIG.PLANNER_SGPLAN: 
			Plan_SGPLAN plan_original_sgplan;
			plan_original_sgplan = new Plan_SGPLAN(domain, problem_name, plannerMaxNumberOfsolution, plannerMaxCpuTime, pfile, path_planes);
			plan = plan_original_sgplan.searchPlanToAction_mini(option);
			time_execution = plan_original_sgplan.getTime_execution();
			break;
			
		case CONFIG.PLANNER_METRIC_FF: 
			Plan_FF plan_original_metric_ff = new Plan_FF(domain, problem_name, plannerMaxNumberOfsolution, plannerMaxCpuTime, pfile, path_planes);
			plan = plan_original_metric_ff.searchPlanToAction_mini(option);
			time_execution = plan_original_metric_ff.getTime_execution();
			break;
		
		}
		
		return plan;
	}
	
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getProblem_name() {
		return problem_name;
	}

	public void setProblem_name(String problem) {
		this.problem_name = problem;
	}

	public int getPlannerMaxNumberOfsolution() {
		return plannerMaxNumberOfsolution;
	}

	public void setPlannerMaxNumberOfsolution(int plannerMaxNumberOfsolution) {
		this.plannerMaxNumberOfsolution = plannerMaxNumberOfsolution;
	}

	public int getPlannerMaxCpuTime() {
		return plannerMaxCpuTime;
	}

	public void setPlannerMaxCpuTime(int plannerMaxCpuTime) {
		this.plannerMaxCpuTime = plannerMaxCpuTime;
	}

	public String getPfile() {
		return pfile;
	}

	public void setPfile(String pfile) {
		this.pfile = pfile;
	}

	public int getPlanner() {
		return planner;
	}

	/**
	 * Because wrappers are built on every call, a change here takes effect on the next search.
	 */
	public void setPlanner(int plannerOriginal) {
		this.planner = plannerOriginal;
	}
	
	/**
	 * @return the heuristicLama
	 */
	public String getHeuristicLama() {
		return heuristicLama;
	}

	/**
	 * @param heuristicLama the heuristicLama to set
	 */
	public void setHeuristicLama(String heuristicLama) {
		this.heuristicLama = heuristicLama;
	}
	
	public double getTime_execution() {
		return time_execution;
	}

	public String getPath_planes() {
		return path_planes;
	}

	public void setPath_planes(String path_planes) {
		this.path_planes = path_planes;
	}
}
