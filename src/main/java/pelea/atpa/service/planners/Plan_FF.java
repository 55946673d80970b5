package pelea.atpa.service.planners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import tools.files.Files;

import xml2java.configuration.General;
import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.extension.Action;

/**
 * <h1>Plugin METRIC-FF</h1>
 */
public class Plan_FF implements Planner {
	/*************************************************************
	 * ATRIBUTOS
	 *************************************************************/
	private HashMap<Integer, Action> plan_generated = new HashMap<Integer, Action>();
	private double plan_cpu_time;
	private double expanded;
	private double generated_state;
	private double search_time;
	private double total_time;
	private int stability;
	private int best_regressed_goal_state;
	private int time_instant;
	private int cont_head;
	private int cont_tail;
	private int head_stability;
	private int tail_stability;
	private String name = "Metric-FF";
	public String path = "";
	public String path_solution = "";
	public String planner_name_command = "./ff";
	public String planner_option_command = "";
	public String domain = "";
	public String problem = "";
	public int finalNumberSolution;
	public int cpuTime;
	
	private static Logger logger = Logger.getLogger(Plan_FF.class);
	private String separator = General.file_separator;
	
	private String pfile;
	private double time_execution;// TiempoTotal;
	/**************************************************************
	 * CONSTRUCTOR
	 **************************************************************/
	public Plan_FF(String domain, String problem, int finalNumberSolution,
			int cpuTime, String pfile, String path_planes) {
		/**
		 * Directory of planner
		 */
		path = "/usr/share/tomcat6/webapps/axis2" + separator+"planner"
				+ separator + name + separator;
		this.domain = domain;
		this.problem = problem;
		this.finalNumberSolution = finalNumberSolution;
		this.cpuTime = cpuTime;
		this.pfile = pfile;
		this.path_solution = path_planes;
	}

	/*************************************************************
	 * Checks whether an action with the given name is in the
	 * generated plan and, if so, counts it.
	 * 
	 * @param name
	 * @return
	 *************************************************************/
	public boolean countStability(String name) {
		for (Map.Entry<Integer, Action> e : plan_generated.entrySet()) {
			// Stops at the first match, so each call adds at most one. The comparison is
			// case-sensitive and stored names are lower case (see planToActionPlan), so a name
			// with capitals never counts.
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				stability++;
				return true;
			}
		}
		return false;
	}

	/**************************************************************
	 * Checks whether an action with the given name is in the
	 * generated plan and, if so, counts it as head stability.
	 * 
	 * @param name
	 * @return
	 **************************************************************/
	public boolean countHeadStability(String name) {
		for (Map.Entry<Integer, Action> e : plan_generated.entrySet()) {
			// Same rule as countStability: at most one per call, and only lower-case names can
			// match.
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				head_stability++;
				return true;
			}
		}
		return false;
	}

	/**************************************************************
	 * Checks whether an action with the given name is in the
	 * generated plan and, if so, counts it as tail stability.
	 * 
	 * @param name
	 * @return
	 **************************************************************/
	public boolean countTailStability(String name) {
		for (Map.Entry<Integer, Action> e : plan_generated.entrySet()) {
			// Same rule as countStability: at most one per call, and only lower-case names can
			// match.
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				tail_stability++;
				return true;
			}
		}
		return false;
	}

	/**************************************************************
	 * Reads the planner output and turns its steps into actions.
	 * @return
	 **************************************************************/
	public HashMap<Integer, Action> planToActionPlan() {
		plan_generated = new HashMap<Integer, Action>();
		Files fils = new Files();
		String path_plan = path_solution + name + General.file_separator
				+ problem;
		// With path_solution "plans/", problem "p01", finalNumberSolution 3 and "/" as separator,
		// this reads plans/Metric-FF/p01_3.
		String plan_sol = fils.readFile(path_plan + "_" + finalNumberSolution);
		StringTokenizer st1 = new StringTokenizer(plan_sol, "\n");
		while (st1.hasMoreTokens()) {
			String nextToken = st1.nextToken();

			// Only lines after this marker are actions. The inner loop consumes every remaining
			// line, so the outer loop ends after it. Output without the marker leaves the map
			// unchanged.
			if (nextToken.contains("ff: found legal plan as follows")) {
				boolean action_plan = true;
				while (st1.hasMoreTokens()) {
					nextToken = st1.nextToken();
					// Once a line of spaces or the "time spent:" line appears, action_plan stays
					// false, so the rest of the output is read but never parsed. Empty lines
					// never come as tokens.
					if ((nextToken.contains("time spent:"))
							|| ((nextToken.trim().length() == 0))) {
						action_plan = false;
					}

					if (action_plan) {
						// Lines look like "step 0: MOVE A B" or "1: PICK A". Removing "step" and
						// splitting on ":" gives index 0 and name "move a b". A line with no step
						// number before its first colon is skipped.
						nextToken = nextToken.replaceAll("step", "").trim();
						String[] temp = nextToken.split(":");
						if (temp.length > 1 && temp[0].matches("\\d+")) {

							ActionPlan aplan = new ActionPlan();
							aplan.setIndex(Integer.parseInt(temp[0]));
							// FF output carries no durations, so every action gets 1.0.
							aplan.setDuration(1.0);
							// action description
							aplan.setName(temp[1].trim().toLowerCase());
							logger.debug("- " + aplan.getName());
							Action action = new Action();
							action.setActionPlan(aplan);
							// Keys are the map size before insertion, so they run 0, 1, 2 in file
							// order. Each call starts a new map.
							plan_generated.put(plan_generated.size(), action);
						}
					}
				}
			}
		}
		return plan_generated;
	}

	/*********************************************************************
	 * Runs the planner and returns the time it took.
	 * @return
	 *********************************************************************/
	@Override
	public double searchPlan() {
		/** Create the command line. **/

		// Script
		String temp = "cd " + shellQuote(path) + "\n";

		// Execute the planner
		temp += shellQuote(path) + planner_name_command + " -o " + shellQuote(domain) + " -f "
				+ shellQuote(pfile) + " > " + shellQuote(System.getProperty("user.dir") + General.file_separator + path_solution + name + General.file_separator + problem
				+ "_" + finalNumberSolution) + "\n";

		// The quoted directory is followed directly by ./ff, and the shell joins the two words
		// into one path. The time measured is wall-clock time around the whole script, including
		// any wait up to the timeout.
		Time time1 = Time.start();

		executeScript(temp);
		setPlan_cpu_time(time1.time());
		return getPlan_cpu_time();
	}

	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		// Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's becomes
		// 'it'\''s'. Null becomes the empty argument ''.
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

	
	/*********************************************************************
	 * Runs the planner if needed and returns the plan as actions.
	 * @return
	 *********************************************************************/
	public HashMap<Integer, Action> searchPlanToAction(PLANNER option) {
		/**
		 * Is the number of the solution obtained in the component Grounding
		 * equal to the number planner?
		 */
		if (option == PLANNER.GET_LAST_SOLUTION) {
			int number_solution = getNumber_solution(path_solution + name
					+ General.file_separator + problem + "_");
			// The planner runs again only when the count of existing files differs from
			// finalNumberSolution. Otherwise the stored output is parsed as it is. Any other
			// option runs nothing.
			if (finalNumberSolution != number_solution) {
				time_execution = searchPlan();
			}
		}
		if (option == PLANNER.NOT_GET_LAST_SOLUTION) {
			time_execution = searchPlan();
		}
		return planToActionPlan();
	}
	
	/*********************************************************************
	 * Returns the path of the solution file.
	 * @return
	 *********************************************************************/
	public String planToActionPlan_mini() {		
		String path_plan = path_solution + name + General.file_separator
				+ problem + "_" +this.finalNumberSolution;				
		return path_plan;
	}

	/*********************************************************************
	 * Runs the planner if needed and returns the path of the solution file.
	 * @return
	 *********************************************************************/
	public String searchPlanToAction_mini(PLANNER option) {
		/**
		 * Is the number of the solution obtained in the component Grounding
		 * equal to the number planner?
		 */
		if (option == PLANNER.GET_LAST_SOLUTION) {
			int number_solution = getNumber_solution(path_solution + name
					+ General.file_separator + problem + "_");
			if (finalNumberSolution != number_solution) {
				time_execution = searchPlan();
			}
		}
		if (option == PLANNER.NOT_GET_LAST_SOLUTION) {
			time_execution = searchPlan();
		}
		return planToActionPlan_mini();
	}

	/*********************************************************************
	 * Returns the number of existing solution files.
	 * @return
	 *********************************************************************/
	public int getNumber_solution(String solution) {
		// Counts consecutive files solution1, solution2 and so on, stopping at the first missing
		// one. With _1, _2 and _4 present it returns 2, and with no _1 it returns 0.
		int num_sol = 1;
		while (true) {
			String path = solution + num_sol;
			File fichero = new File(path);
			if (!fichero.exists()) {
				return (num_sol - 1);
			}
			num_sol++;
		}
	}

	
	/**************************************************************
	 * GETTERS & SETTERS
	 **************************************************************/
	public HashMap<Integer, Action> getPlan_generated() {
		return plan_generated;
	}

	public void setPlan_generated(HashMap<Integer, Action> plan_generated) {
		this.plan_generated = plan_generated;
	}

	public double getPlan_cpu_time() {
		return plan_cpu_time;
	}

	public void setPlan_cpu_time(Double plan_cpu_time) {
		this.plan_cpu_time = plan_cpu_time;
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

	public int getStability() {
		return stability;
	}

	public void setStability(int stability) {
		this.stability = stability;
	}

	public int getBest_regressed_goal_state() {
		return best_regressed_goal_state;
	}

	public void setBest_regressed_goal_state(int best_regressed_goal_state) {
		this.best_regressed_goal_state = best_regressed_goal_state;
	}

	public int getCont_head() {
		return cont_head;
	}

	public void setCont_head(int cont_head) {
		this.cont_head = cont_head;
	}

	public int getCont_tail() {
		return cont_tail;
	}

	public void setCont_tail(int cont_tail) {
		this.cont_tail = cont_tail;
	}

	public int getHead_stability() {
		return head_stability;
	}

	public void setHead_stability(int head_stability) {
		this.head_stability = head_stability;
	}

	public int getTail_stability() {
		return tail_stability;
	}

	public void setTail_stability(int tail_stability) {
		this.tail_stability = tail_stability;
	}

	public int getTime_instant() {
		return time_instant;
	}

	public void setTime_instant(int time_instant) {
		this.time_instant = time_instant;
	}

	public String getName() {
		return name;
	}

	/**
	 * name is part of the solution paths built later. path was built from it in the constructor
	 * and does not follow this change.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getPfile() {
		return pfile;
	}

	public void setPfile(String pfile) {
		this.pfile = pfile;
	}

	public double getTime_execution() {
		return time_execution;
	}

	public void setTime_execution(Double time_execution) {
		this.time_execution = time_execution;
	}

	@Override
	public ArrayList<DSPlan> gettingPlan(String dominio, String problema) {
		// Always null; this planner's plans come from planToActionPlan.
		return null;
	}

}
