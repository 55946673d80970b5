/*
 * Wraps an external planner in a shell script that runs planner_name_command on the domain and
 * pfile and redirects its standard output into a numbered file, which planToActionPlan parses into
 * Action objects. The search always writes suffix _1 and passes no CPU-time option, while reading
 * and path lookup use the highest consecutive numbered file on disk. searchPlanToAction uses that
 * file count to decide whether to search first. The count*Stability methods query the plan parsed
 * last.
 */
package pelea.atpa.service.planners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

public class Plan_TSGP implements Planner{
	/**
	 * Parsed actions keyed by 0-based position in the output file; each planToActionPlan call
	 * replaces the whole map.
	 */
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

	private double time_execution;

	private String name = "tsgp";
	public String path = "";
	/**
	 * Prefix for solution files; name is appended directly to it, so it needs a trailing
	 * separator.
	 */
	public String path_solution = "";
	public String planner_name_command = "./tsgp-static";
	public String planner_option_command = "";

	public String domain = "";
	public String problem = "";
	public int finalNumberSolution;
	public int cpuTime;

	private static Logger logger = Logger.getLogger(Plan_TSGP.class);
	private String separator = General.file_separator;
	private String pfile;

	/**
	 * Es el path principal, hay que ponerle el planificador y el problema para que sea completo
	 */
	public Plan_TSGP(String domain, String problem, int NumberSolution, int CpuTime, String pfile, String path_planes) {
		// path ends with a separator so that planner_name_command can be appended to it directly
		// in searchPlan.
		this.path = "/usr/share/tomcat6/webapps/axis2" + separator + "planner"
				+ separator + name + separator;
		this.domain = domain;
		this.problem = problem;
		this.finalNumberSolution = NumberSolution;
		this.cpuTime = CpuTime;
		this.pfile = pfile;
		this.path_solution = path_planes;
	}

	/**
	 * Reads the highest-numbered existing <problem>_N file rather than finalNumberSolution, and
	 * with none present it asks for <problem>_0. Each call fills a new plan_generated.
	 */
	public HashMap<Integer, Action> planToActionPlan() {
		plan_generated = new HashMap<Integer, Action>();
		Files fils = new Files();
		String path_plan = this.path_solution + this.name + General.file_separator + this.problem;
		// With _1 and _2 present this reads _2 whatever finalNumberSolution holds.
		int number_solution = this.getNumber_solution(path_plan + "_");
		String plan_sol = fils.readFile(path_plan + "_" + number_solution);

		/*
		 * Tras la línea ";;;; Solution Found" se salta una línea y cada
		 * línea restante es una acción con la forma "indice: (accion) [1]".
		 */
		StringTokenizer st1 = new StringTokenizer(plan_sol, "\n");
		while (st1.hasMoreTokens()) {
			String nextToken = st1.nextToken();

			if (nextToken.contains(";;;; Solution Found")) {
				// If the marker is the last non-blank line, this nextToken throws
				// NoSuchElementException.
				nextToken = st1.nextToken();
				// No action count bounds this loop, so every remaining line is parsed as an action
				// and must hold a colon, or temp[1] throws ArrayIndexOutOfBoundsException.
				while (st1.hasMoreTokens()) {
					nextToken = st1.nextToken();
					nextToken = nextToken.replaceAll("\\[1\\]", "");
					// Example: "0.5: (Pick B1) [1]" yields start 0.5, index 1 through Math.round,
					// duration 1.0 and name "pick b1".
					String temp[] = nextToken.split(":");
					temp[1] = temp[1].trim().replaceAll("\\(", "");
					temp[1] = temp[1].replaceAll("\\)", "");
					ActionPlan aplan = new ActionPlan();
					aplan.setIndex((int) Math.round(Double.parseDouble(temp[0])));
					aplan.setStart(Double.parseDouble(temp[0]));
					aplan.setDuration(1.0);
					aplan.setName(temp[1].trim().toLowerCase());
					Action action = new Action();
					action.setActionPlan(aplan);
					// Using the current size as key keeps keys 0, 1, 2, ... in file order.
					plan_generated.put(plan_generated.size(), action);
				}
			}
		}
		return plan_generated;

	}

	/**
	 * The redirect captures only standard output, and the file is always <problem>_1, so repeated
	 * searches overwrite it. The returned value is time.time() read after executeScript returns,
	 * also stored in plan_cpu_time.
	 */
	@Override
	public double searchPlan() {
		/*
		 * $ ./tsgp-static <domain-file> <problem-file> > <output-file>
		 */
		String temp = "cd " + this.path + "\n";

		temp = temp + this.path + planner_name_command + " " + shellQuote(this.domain) + " " + shellQuote(pfile) + " > "
				+ shellQuote(System.getProperty("user.dir") + General.file_separator + path_solution
				+ this.name + General.file_separator + problem + "_" + 1) + "\n";

		Time time = Time.start();
		executeScript(temp);
		this.setPlan_cpu_time(time.time());
		return getPlan_cpu_time();
	}

	/**
	 * Blocks the caller in a tight isAlive polling loop until the script thread ends. From 180
	 * seconds onward it calls interrupt on every pass, and it still waits until the thread
	 * actually finishes.
	 */
	private void executeScript(String command) {
		final int MAX_TIME = 180;// 60* 3
		Thread thread = null;
		thread = new ExecuteScript_With_Thread(command);
		thread.start();
		long startTime = System.currentTimeMillis();
		long afterGrounding;
		while (thread.isAlive()) {// interrumpe el script tras MAX_TIME segundos
			afterGrounding = System.currentTimeMillis();
			double totalGroundingTime = (afterGrounding - startTime) / 1000.0;
			if (totalGroundingTime >= MAX_TIME) {
				thread.interrupt();
			}
		}
		thread = null;
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as close, escaped quote,
	 * reopen: it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Busca el plan si hace falta y lo convierte a acciones.
	 */
	public HashMap<Integer, Action> searchPlanToAction(PLANNER option) {
		// Trace with finalNumberSolution 1: if no file exists, the count is 0, the search writes
		// _1 and planToActionPlan reads _1; once _1 exists the count is 1 and the search is
		// skipped. NOT_GET_LAST_SOLUTION always searches, and any other option, null included,
		// only parses.
		if (option == PLANNER.GET_LAST_SOLUTION) {
			int number_solution = this.getNumber_solution(
					this.path_solution + this.name + General.file_separator + this.problem + "_");
			// miramos el último plan para compararlo con el numero de solución
			// que le pasamos. Si son distintos hay que recalcular.
			if (this.finalNumberSolution != number_solution) {
				this.time_execution = this.searchPlan();
			}
		} else if (option == PLANNER.NOT_GET_LAST_SOLUTION) {
			this.time_execution = this.searchPlan();
		}

		return this.planToActionPlan();
	}

	/**
	 * Devuelve la ruta del último plan generado.
	 */
	public String planToActionPlan_mini() {
		// With no numbered file on disk the count is 0, so the returned path ends in _0.
		String path_plan = this.path_solution + this.name + General.file_separator + this.problem;
		int number_solution = this.getNumber_solution(path_plan + "_");
		return path_plan + "_" + number_solution;
	}

	/**
	 * Busca el plan si hace falta y devuelve la ruta del fichero de solución.
	 */
	public String searchPlanToAction_mini(PLANNER option) {

		// Same run decision as searchPlanToAction; only the returned value differs.
		if (option == PLANNER.GET_LAST_SOLUTION) {
			int number_solution = this.getNumber_solution(
					this.path_solution + this.name + General.file_separator + this.problem + "_");
			// miramos el último plan para compararlo con el numero de solución
			// que le pasamos. Si son distintos hay que recalcular.
			if (this.finalNumberSolution != number_solution) {
				this.time_execution = this.searchPlan();
			}
		}
		if (option == PLANNER.NOT_GET_LAST_SOLUTION) {
			this.time_execution = this.searchPlan();
		}
		return this.planToActionPlan_mini();
	}

	/**
	 * Devuelve el número de la última solución existente.
	 */
	public int getNumber_solution(String solution) {
		// Counts only consecutive files from 1: with _1, _2 and _4 present it returns 2, and with
		// none it returns 0.
		boolean exit = true;
		int num_sol = 1;
		while (exit) {
			String path = (solution + num_sol);
			File fichero = new File(path);
			if (!fichero.exists()) {
				exit = false;
				return num_sol - 1;
			} else {
				num_sol++;
			}
		}
		return num_sol - 1;
	}

	/**
	 * Cuenta la estabilidad si la acción está en el plan.
	 */
	public boolean countStability(String name) {

		// The match is exact and case-sensitive against names planToActionPlan lowercased. A name
		// appearing several times adds only one per call, an empty plan returns false, and a null
		// name throws NullPointerException.
		Iterator<Map.Entry<Integer, Action>> at = plan_generated.entrySet().iterator();
		while (at.hasNext()) {
			Map.Entry<Integer, Action> e = at.next();
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				this.stability++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Cuenta la estabilidad de cabeza si la acción está en el plan.
	 */
	public boolean countHeadStability(String name) {
		// Same lookup as countStability, but only head_stability is incremented.
		Iterator<Map.Entry<Integer, Action>> at = plan_generated.entrySet().iterator();
		while (at.hasNext()) {
			Map.Entry<Integer, Action> e = at.next();
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				this.head_stability++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Cuenta la estabilidad de cola si la acción está en el plan.
	 */
	public boolean countTailStability(String name) {
		// Same lookup as countStability, but only tail_stability is incremented.
		Iterator<Map.Entry<Integer, Action>> at = plan_generated.entrySet().iterator();
		while (at.hasNext()) {
			Map.Entry<Integer, Action> e = at.next();
			if (name.compareTo(e.getValue().getActionPlan().getName()) == 0) {
				logger.debug(e.getValue().getActionPlan().getName());
				this.tail_stability++;
				return true;
			}
		}
		return false;
	}

	public HashMap<Integer, Action> getPlan_generated() {
		return plan_generated;
	}

	public void setPlan_generated(HashMap<Integer, Action> planGenerated) {
		plan_generated = planGenerated;
	}

	public double getPlan_cpu_time() {
		return plan_cpu_time;
	}

	/**
	 * Setters for double fields take a boxed Double, so a null argument throws
	 * NullPointerException on unboxing.
	 */
	public void setPlan_cpu_time(Double planCpuTime) {
		plan_cpu_time = planCpuTime;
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

	public void setGenerated_state(Double generatedState) {
		generated_state = generatedState;
	}

	public double getSearch_time() {
		return search_time;
	}

	public void setSearch_time(Double searchTime) {
		search_time = searchTime;
	}

	public double getTotal_time() {
		return total_time;
	}

	public void setTotal_time(Double totalTime) {
		total_time = totalTime;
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

	public void setBest_regressed_goal_state(int bestRegressedGoalState) {
		best_regressed_goal_state = bestRegressedGoalState;
	}

	public int getCont_head() {
		return cont_head;
	}

	public void setCont_head(int contHead) {
		cont_head = contHead;
	}

	public int getCont_tail() {
		return cont_tail;
	}

	public void setCont_tail(int contTail) {
		cont_tail = contTail;
	}

	public int getHead_stability() {
		return head_stability;
	}

	public void setHead_stability(int headStability) {
		head_stability = headStability;
	}

	public int getTail_stability() {
		return tail_stability;
	}

	public void setTail_stability(int tailStability) {
		tail_stability = tailStability;
	}

	public int getTime_instant() {
		return time_instant;
	}

	public void setTime_instant(int timeInstant) {
		time_instant = timeInstant;
	}

	public String getName() {
		return name;
	}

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

	public void setTime_execution(Double timeExecution) {
		time_execution = timeExecution;
	}

	/**
	 * Returns null for any arguments; plans come from searchPlanToAction and planToActionPlan
	 * instead.
	 */
	@Override
	public ArrayList<DSPlan> gettingPlan(String dominio, String problema)
	{
		return null;
	}
}
