/*
 * Parses a SAS-style planning file into variables, an initial state, goals, operators, a causal
 * graph and domain transition graphs, then supports plan repair over that model. toStruct is the
 * entry point, and the begin_ methods read individual sections. States are integer-to-integer
 * maps. canExecute, chanceToNextState and reachedNextState step through them, while observed and
 * temporary observed states are held beside the parsed initial state. Regression over executed
 * actions fills RegressedGoalState_LH goal states. Setters hold planner choice, paths, problem
 * name, CPU time and solution limits.
 */
package pelea.atpa.common.planning_task.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;

import pelea.atpa.common.search.Search;
import pelea.atpa.service.planning_task.parser.sas.Bloque_Variable;
import pelea.atpa.service.planning_task.parser.sas.Condition;
import pelea.atpa.service.planning_task.parser.sas.Dtg;
import pelea.atpa.service.planning_task.parser.sas.EffectTransition;
import pelea.atpa.service.planning_task.parser.sas.Variable;
import pelea.atpa.service.search.Heuristic_Results;
import pelea.atpa.struct.Operator;
import pelea.atpa.struct.Queue;
import pelea.atpa.struct.RegressedGoalState_LH;

import xml2java.xPddl.Atom;
import xml2java.xPddl.extension.Action;

public interface SAS_Structure {
	/**
	 * The int argument is a problem index, separate from the file path.
	 */
	public void toStruct(String file, int problem) throws IOException;
	
	
	/**
	 * Section readers take the caller's BufferedReader plus a count from earlier sections, such as
	 * operator or variable totals, so the caller owns the stream between calls.
	 */
	public void begin_operator(BufferedReader br1, int noperadores, int banderoperador)throws NumberFormatException, IOException;
	public void begin_state(BufferedReader br1, int nVars)throws NumberFormatException, IOException;
	/**
	 * Besides the reader, this takes the line already read and returns an int, unlike the other
	 * readers.
	 */
	public int begin_variables(BufferedReader br1, String linea)throws NumberFormatException, IOException;
	/**
	 * Though written without a modifier, this is public like every interface method.
	 */
	int begin_goal(BufferedReader br1) throws NumberFormatException, IOException;
	public void begin_metric(int plan_cost);
	/**
	 * Operators are exposed twice: here keyed by integer, and by string in
	 * getBegin_operator_string.
	 */
	public HashMap<Integer, Operator> getBegin_operator();
	public void begin_cg(BufferedReader br1, int nVars) throws IOException;
	public void begin_dtg(BufferedReader br1, int nVars) throws IOException;

	
	//Configuraciones generales
	public void setPlanner_repair(int value);
	public void setPath_planes(String value);
	public void setProblem(String problem_name);
	public void setMax_cpu_time(int value);
	public void setMax_number_solution(int value);
	public HashMap<String, Operator> getBegin_operator_string();
	/**
	 * Builds a state map from a list of effect transitions.
	 */
	public HashMap<Integer, Integer> chanceBegin_State(List<EffectTransition> efectos);
	/**
	 * The observed state is kept apart from getBegin_state, so a real observation can be compared
	 * with the parsed initial state.
	 */
	public void setBegin_observed_state(HashMap<Integer, Integer> currentState);
	public HashMap<Integer, Integer> getBegin_observed_state();
	public List<Atom> to_literals(HashMap<Integer, Integer> state);
	public Collection<? extends Atom> identify_static_literals(List<Atom> initState);
	public HashMap<Integer, Integer> getBegin_state();
	
	public void toHumanInterpretation(HashMap<Integer, Integer> state);
	public void toHumanInterpretationC(HashMap<Integer, Condition> state);
	public void dtgToPng(String path_dtg, int id, int step);
	public int getProblem_number();
	public PriorityQueue<Bloque_Variable> getOrden_var();
	public String getPath();
	
	public void setFile(String f);
	public void setHupv(Search hupv);
	public void setPrint_states_string_pddl(boolean b);
	public void detect_Goal_State_By_Regression(HashMap<Integer, Action> resultados_trazas);
	public void toStringPDDL_Diff_Observed_Expected_GState();
	public HashMap<Integer, RegressedGoalState_LH> getGoal_state();
	public HashMap<Integer, Variable> getBegin_variables();
	public void setDomain(String domain);
	public void setPath_problems(String path_problem);
	public HashMap<Integer, Bloque_Variable> getBegin_cg();
	public void setOrden_var(PriorityQueue<Bloque_Variable> cg_orden);
	public String getFile();
	/**
	 * Pairs with chanceToNextState: test an operator against a state map here, then compute the
	 * successor map there.
	 */
	public boolean canExecute(Operator op, HashMap<Integer, Integer> current_state);
	public HashMap<Integer, Integer> chanceToNextState(Operator op, HashMap<Integer, Integer> current_state);
	public int getVar_modificar();
	public void setBegin_temp_observed_state(HashMap<Integer, Integer> bos);
	public int stab_metric_tail_original_plan(int mapped_state);
	public int getCont_metric_tail();
	/**
	 * Uses the project's own pelea.atpa.struct.Queue, not java.util, together with a stack of
	 * waypoint integers.
	 */
	public HashMap<Integer, Integer> reachedNextState(HashMap<Integer, Integer> current_state, Stack<Integer> s_waypoint,
			Queue q);
	public HashMap<Integer, Integer> getBegin_temp_observed_state();
	public HashMap<Integer, Dtg> getBegin_dtg();
	
	/**
	 * Overload that starts from a Heuristic_Results instead of an explicit state map.
	 */
	public HashMap<Integer, Integer> chanceToNextState(Operator op, Heuristic_Results heu_n);
	public String getPath_problems();
	/**
	 * Replaces the goal map, so later goal reads see the caller's map.
	 */
	public void setBegin_goal(HashMap<Integer, Integer> s_current_goal);
	public String getDomain();
	public String getProblem();
	public int getMax_number_solution();
	public int getMax_cpu_time();
	public String getPath_planes();
	public int getPlanner_repair();
	public HashMap<Integer, Integer> getBegin_goal();
	public String getDominio();
	
	public HashMap<Integer, Operator> getTail_plan_original() ;

	public void setOngoingLiterals(List<Atom> ongoingCopy);
	public List<Atom> getOngoingLiterals();
	/**
	 * Converts one regressed goal state into the integer state-map form used elsewhere here.
	 */
	public HashMap<Integer, Integer> prepareRegressedGS(RegressedGoalState_LH rgs);
	public String getPath_anytime();
	public void setPath_anytime(String key);

}
