package pelea.atpa.service.planners;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import tools.files.Files;

import xml2java.configuration.General;

public class Plan_LPG implements Planner {

	/*************************************************************
	 * ATRIBUTOS
	 *************************************************************/
	private ArrayList<DSPlan> plan_generated = null;

	private double expanded;
	private double generated_state;
	private double search_time;
	private double total_time;
	private double time_execution;
	
	public int finalNumberSolution;
	public int cpuTime;
	
	private String name = "LPG-TD";
	public String path = "";
	public String path_solution = "";
	public String planner_name_command = "./lpg-td-1.0";
	public String planner_option_command = "";
	public String domain = "";
	public String problem = "";

	private static Logger logger = Logger.getLogger(Plan_LPG.class);
	private String separator = General.file_separator;
	
	
	public Plan_LPG(String domain, String problem, int num_sol, int t_cpu, String path_planes){
		/**
		 * Directory of planner 
		 */
		this.path="/usr/share/tomcat6/webapps/axis2" + separator+"planner" + separator + name + separator;
		this.domain = domain;
		this.problem = problem;
		this.finalNumberSolution = num_sol;
		this.cpuTime = t_cpu;
		this.path_solution = path_planes;	
	}
	
	/**
	 *************************************************************************************
	 * Reads the solution files and builds one plan per solution
	 * @param dominio
	 * @param problema
	 * @return
	 *************************************************************************************/
	@Override
	public ArrayList<DSPlan> gettingPlan(String dominio,String problema){

		int total_actions=0;
		double makespan = 0.0;
		double start = 0.0;		
		double min_start = 10000.0;
		double t_planner = 0.0;
		String[] temp2 = problem.split(separator);
		Files fils = new Files();
		ArrayList<DSPlanAction> plan = null;
		// Files are counted under path but read from planner/<name>/ relative to the working
		// directory.
		int number_solution = getNumber_solution(path_solution + "_");
		plan_generated = new ArrayList<DSPlan>(number_solution);
		
		for (int i = 1 ; i <= number_solution; i++) {
			logger.info("Actions of the solution : " + i);
			min_start = 10000.0;
			String plan_sol = fils.readFile("planner" + separator+ this.name +separator+path_solution + "_" + i + ".SOL");
			StringTokenizer st1 = new StringTokenizer(plan_sol, "\n");
			while(st1.hasMoreTokens()){
				String nextToken = st1.nextToken();
				// Both counts are reset on every line, so only the header line that opens the
				// action block decides the values kept for this solution.
				makespan = 0.0; total_actions = 0;
				if(nextToken.contains("; Time ")){
					// "; Time 0.12" gives 0.12.
					t_planner = Double.parseDouble(nextToken.replaceAll("; Time ", ""));
				}
				if (nextToken.contains("; NrActions ") || nextToken.contains("; MetricValue ") || nextToken.contains("; MakeSpan ")){
					if(nextToken.contains("; NrActions ")){
						total_actions = Integer.parseInt(nextToken.replaceAll("; NrActions ", ""));
						// With NrActions, the makespan is taken as the number of actions.
						makespan = total_actions;
					}
					if(nextToken.contains("; MakeSpan ")){
						total_actions = 0;
						makespan = Double.parseDouble(nextToken.replaceAll("; MakeSpan ", ""));
					}
					logger.debug("- Makespan: " +makespan + " - Total of actions: " + total_actions);
					// A header line that sets neither count, such as a lone MetricValue line, ends
					// the whole method and returns only the solutions already added.
					if(total_actions == 0 && 0 == makespan) return plan_generated;
					else{
						plan = new ArrayList<DSPlanAction>(total_actions);
						boolean cont = false;
						// With only a MakeSpan line the action count is 0, so actions are counted
						// while they are read instead.
						if(total_actions == 0) cont= true;
						// Every line after the header is taken as an action "start: (NAME ARGS)
						// [duration]". From "0.0003: (MOVE A B) [1.0000]" this gives name "move a
						// b", duration 1.0 and start 0.
						while (st1.hasMoreTokens()){
							nextToken = st1.nextToken();
							String[] temp = nextToken.split(":");
							temp2 = temp[1].split("\\[");
							
							temp2[0] = temp2[0].trim().replaceAll("\\(", "");							
							temp2[0] = temp2[0].replaceAll("\\)", "");
							temp2[1] = temp2[1].replaceAll("\\]", "");
							String n = temp2[0].toLowerCase();
							// Starts are rounded to whole numbers. min_start is reset per
							// solution, so it holds the smallest start of this one, and it stays
							// 10000.0 if it has no actions.
							start = Math.round(Double.parseDouble(temp[0]));
							if(start < min_start) min_start = start;
							DSPlanAction aplan = new NPlanAction(n, start, Double.parseDouble(temp2[1]), (int)start, -1, -1,0);
							plan.add(aplan);
							if(cont) total_actions +=1;
							logger.info(aplan.getStartTime() + ":" + aplan.toString()+ " [" + aplan.getDuration() + "]");
						}
					}
				}
			}	
			// Index i-1 keeps solution n at position n-1, which getPlan_generated relies on.
			plan_generated.add(i-1,new NPlan(dominio, problema, makespan, min_start, plan, t_planner, total_actions));
		}
		return plan_generated;
	}
	
	/**
	 *************************************************************************************
	 * Runs the planner and returns the time it took
	 * @return
	 *************************************************************************************/
	@Override
	public double searchPlan(){
		/**
		 * Create the command line 
		 */
		
		//Script
		// After the cd, the output goes to path_solution under path. For path_solution
		// "./solutions/anyTimeTest/p01.pddl" the planner writes ./solutions/anyTimeTest/p01.pddl_1.SOL.
		String temp="cd "+shellQuote(path)+"\n";
		
		//Create the output directory, where gettingPlan reads the solutions
		temp+= "mkdir -p " + shellQuote(new File(path_solution).getParent()) + "\n";
		// An earlier run's solutions are removed, so a run that finds none returns no plan.
		temp+= "rm -f " + shellQuote(path_solution) + "_*.SOL\n";
		//Execute the planner
		temp+= shellQuote(path) + planner_name_command + " -o " + shellQuote(domain) + " -f " + shellQuote(problem)
		+ " -n " + finalNumberSolution + " -cputime " + cpuTime + " -out " + shellQuote(path_solution) + "\n";
		
		Time time1 = Time.start();
		
		executeScript(temp);
		
		// Unlike Plan_FF, the elapsed time is only returned, not stored.
		return time1.time();
	}
	
	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private void executeScript(String temp) {
		ExecuteScript_With_Thread thread;
		thread = new ExecuteScript_With_Thread(temp);
		thread.start();
		long startTime = System.currentTimeMillis();
		// Polls without pausing and blocks the caller until the thread ends. After 180 seconds an
		// interrupt is requested on every pass; whether that stops the planner depends on the
		// thread class.
		while (thread.isAlive()) {
			long afterGrounding = System.currentTimeMillis();
			// Interrupt the planner after 180 seconds
			if (((afterGrounding - startTime) / 1000.0) >= 180) {
				thread.interrupt();
			}
		}
		thread = null;
	}
	
	/**
	 *************************************************************************************
	 * Runs the planner if needed and returns the plans
	 * @param option
	 * @return
	 *************************************************************************************/
	public ArrayList<DSPlan> generatingPlan(PLANNER option,String dominio,String problema){
		
		String[] s = problem.split(separator);
		// This changes the field itself, so each call appends the problem's last segment again.
		// With "/" as separator, "sol" and "/data/p01.pddl" give "sol/p01.pddl".
		this.path_solution = path_solution + separator+s[s.length-1];
		if (option == PLANNER.GET_LAST_SOLUTION){			
			int number_solution =  getNumber_solution(path_solution + "_");
			if (finalNumberSolution != number_solution){
				time_execution = searchPlan();				
			}
		}
		
		else if(option == PLANNER.NOT_GET_LAST_SOLUTION){	
			time_execution = searchPlan();
		}	
		return gettingPlan(dominio,problema);
	}
	
	/*********************************************************************
	 * Returns the path of the last solution file.
	 * @return
	 *********************************************************************/
	public String planToActionPlan_mini() {		
		String path_plan = path_solution;
		int number_solution = getNumber_solution(path_plan+"_");				
		// Names the highest consecutive solution, or _0.SOL when there is none, relative to the
		// working directory as gettingPlan reads it.
		return "planner" + separator + name + separator + path_plan+ "_" + number_solution + ".SOL";
	}

	/*********************************************************************
	 * Runs the planner if needed and returns the path of the last solution file.
	 * @return
	 *********************************************************************/
	public String searchPlanToAction_mini(PLANNER option) {
		// The solutions go under the planner directory, named after the problem file.
		this.path_solution = path_solution + name + separator + new File(problem).getName();
		/**
		 * Is the number of the solution obtained in the component Grounding
		 * equal to the number planner?
		 */
		if (option == PLANNER.GET_LAST_SOLUTION) {
			int number_solution = getNumber_solution(path_solution + "_");
			if (finalNumberSolution != number_solution) {
				time_execution = searchPlan();
			}
		}
		if (option == PLANNER.NOT_GET_LAST_SOLUTION) {
			time_execution = searchPlan();
		}
		return planToActionPlan_mini();
	}

	/**
	 ************************************************************************************
	 * Returns the number of the plan
	 * @param solution
	 * @return
	 ************************************************************************************/
	public int getNumber_solution(String solution) {
		int num_sol = 1;		
		while (true) {
			// Files are looked up under the planner directory with a .SOL suffix. Counting stops
			// at the first gap, so _1 and _3 alone give 1.
			String path = this.path + solution +num_sol+".SOL";
			File fichero = new File(path);
			if (fichero.exists() == false) {
				break;
			}
			num_sol ++;
		}	
		return (num_sol-1);
	}
	
	/**************************************************************
	 * GETTERS & SETTERS
	 **************************************************************/
	public ArrayList<DSPlanAction> getPlan_generated(int sol) {
		// sol is zero-based, and plan_generated stays null until gettingPlan has run.
		return plan_generated.get(sol).getActionPlan();
	}

	public double getExpanded() {
		return expanded;
	}

	public void setExpanded(Double expanded) {
		this.expanded = expanded;
	}

	public double getGenerated_state() {
		return generated_state;
	}

	public void setGenerated_state(Double generated_state) {
		this.generated_state = generated_state;
	}

	public double getSearch_time() {
		return search_time;
	}

	public void setSearch_time(Double search_time) {
		this.search_time = search_time;
	}

	public double getTotal_time() {
		return total_time;
	}

	public void setTotal_time(Double total_time) {
		this.total_time = total_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getTime_execution() {
		return time_execution;
	}	
	
}
