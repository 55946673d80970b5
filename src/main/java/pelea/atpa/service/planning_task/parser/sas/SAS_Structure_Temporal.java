/*
 * Reads a temporal SAS task file into in-memory maps: variables with value names, initial state,
 * goal, durative operators, domain transition graphs and causal graph. It then regresses the goal
 * backward through a timed plan, producing one goal state per group of actions that share a start
 * time. toStruct must run first, because the regression finds each plan action's operator by name
 * in begin_operator_string and reads value names from begin_variables. The begin_* maps are shared
 * by the regression, by the forward state updates (chanceToNextState, reachedNextState) and by the
 * writers. The writers print the sections back as text, join them with cat, append statistics to
 * result.est or emit Graphviz graphs.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.common.search.Search;
import pelea.atpa.service.planners.Plan_Solve;
import pelea.atpa.service.search.Cost_Stability;
import pelea.atpa.service.search.Heuristic_Results;
import pelea.atpa.service.search.Search_DTG_LAMA_TFD;
import pelea.atpa.struct.Numero;
import pelea.atpa.struct.Operator;
import pelea.atpa.struct.Queue;
import pelea.atpa.struct.RegressedGoalState_LH;

import tools.files.Files;

import xml2java.configuration.General;
import xml2java.xPddl.Atom;
import xml2java.xPddl.Term;
import xml2java.xPddl.extension.Action;

/**
 * toStruct puts entries into the maps without clearing them first, so a second parse into the same
 * instance overwrites or adds to the keys of the first.
 */
public class SAS_Structure_Temporal implements SAS_Structure{

	/**
	 * Metric slots keyed 0..n-1, each set to 0; only their count is written back by
	 * toString_Metric.
	 */
	private HashMap<Integer,Integer> begin_metric = new HashMap<Integer, Integer>();
	/**
	 * Keyed by the variable's position in the variables section. That position, not the number
	 * after "var", is the index used as key in states, goals, conditions, effects and DTGs.
	 */
	private HashMap<Integer,Variable> begin_variables = new HashMap<Integer, Variable>();
	/**
	 * Initial value of every variable, keyed 0..n-1 in file order.
	 */
	private HashMap<Integer,Integer> begin_state = new HashMap<Integer, Integer>();
	/**
	 * Goal value per variable index; only the variables listed in the goal section are present, so
	 * the keys may have gaps.
	 */
	private HashMap<Integer,Integer> begin_goal = new HashMap<Integer, Integer>();
	/**
	 * Operators keyed by their position j in the operator section; randomCostAction and
	 * toString_Operator walk keys 0..size-1.
	 */
	private HashMap<Integer,Operator> begin_operator = new HashMap<Integer, Operator>();
	/**
	 * The same Operator objects keyed by their name line. findOperatorSAS looks up a plan action's
	 * string here, so the plan text must match the SAS name exactly; when two operators share a
	 * name, the later one is kept here.
	 */
	private HashMap<String,Operator> begin_operator_string = new HashMap<String, Operator>();
	/**
	 * One Dtg per variable index, built by begin_dtg or as an empty placeholder by add.
	 */
	private HashMap<Integer, Dtg> begin_dtg = new HashMap<Integer, Dtg>();
	/**
	 * One causal graph block per variable index, written back by toString_cg.
	 */
	private HashMap<Integer, Bloque_Variable> begin_cg = new HashMap<Integer, Bloque_Variable>();
	private PriorityQueue<Bloque_Variable> orden_var;
	/**
	 * Regressed goal states keyed by time_instant. Key length+1 holds the original goal and keys
	 * 1..length hold the regressed states, where length is the number of distinct integer start
	 * times in the plan.
	 */
	private HashMap<Integer,RegressedGoalState_LH> goal_state = new HashMap<Integer, RegressedGoalState_LH>();
	/**
	 * Observed state, set from outside; compared with goals in getSimilitud_Cost and printed by
	 * the writers.
	 */
	private HashMap<Integer, Integer> begin_observed_state = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> begin_temp_observed_state = new HashMap<Integer, Integer>();
	/**
	 * Text fields that are only stored and returned by their accessors.
	 */
	private String metric;
	private String variables;
	private String state;
	private String goal;
	private String operator;
	private String sg;
	private String dtg;
	private String cg;
	/**
	 * Search object; make_statistics casts it to Search_DTG_LAMA_TFD to read the head plans, so
	 * any other Search type makes that cast throw ClassCastException.
	 */
	private Search hupv;	
	/**
	 * Prefix for output files (result.est, DTG output, ToString names) and part of the directory
	 * of the variables.groups file read by toStruct.
	 */
	private String path;
	private String path_anytime;
	private String domain;
	private String dominio;
	private String problem;
	private String path_problems;
	/**
	 * Text that save_result appends to path + "result.est".
	 */
	private String pre_result_file = "";
	private int problem_number = 0;
	private int var_modificar;
	/**
	 * Defaults returned by the getters; nothing else here reads them.
	 */
	private int max_number_solution = 2;
	private int max_cpu_time = 2;

    /**
     * Reader helper used by toStruct for both the task file and the groups file.
     */
    private Files fils = new Files();
	private boolean print_causal_graph = true;
	/**
	 * When true, regressionGoalState and ToString also write readable state and goal files; false
	 * by default.
	 */
	private boolean print_states_string_pddl = false;
		
	private static Logger logger = Logger.getLogger(SAS_Structure_Temporal.class);
	private int planner_repair;	
	
	
	/**
	 * Base name for debug output. ToString sets it to path + name, and regressionGoalState and
	 * toStringPDDL_Diff_Observed_Expected_GState build file names from it, so those need ToString
	 * or setFile first.
	 */
	private String file;
	
	/**
	 * Number of operators collected into tail_plan_original by stab_metric_tail_original_plan.
	 */
	private int cont_tail;
	/**
	 * Sum of the costs of those same operators.
	 */
	private int cont_metric_tail;
	/**
	 * Operators of the plan tail, keyed 0..cont_tail-1 in the order stab_metric_tail_original_plan
	 * visits them; make_new_problem adds one variable per entry.
	 */
	private HashMap<Integer, Operator> tail_plan_original = new HashMap<Integer, Operator>();
	/**
	 * Initial literals that match no initial value name, set by identify_static_literals.
	 */
	private List<Atom> static_literal;
	private String path_planes;
	/**
	 * Created empty on the first call to getOngoingLiterals when it has not been set.
	 */
	private List<Atom> ongoingLiterals;
	
	/**
	 * Leaves path and every string field null; the maps are already empty from their initializers.
	 */
	public SAS_Structure_Temporal(){
		
	}

	public SAS_Structure_Temporal(String path) {
		logger.debug("constructor");
		
		this.path = path;
		
		clear_all();
	}

	
	public SAS_Structure_Temporal(String path, int problem) {
		this.problem_number = problem;
		this.path = path;
		clear_all();		
	}

	/**
	 * Unlike the two shorter constructors, this one and the longer ones do not call clear_all; the
	 * maps start empty either way because they are newly built.
	 */
	public SAS_Structure_Temporal(String path, int problem_number, String problem, int var_modificar) {
		this.path = path;
		this.problem_number = problem_number;
		this.problem = problem;
		this.var_modificar = var_modificar;
	}

	/**
	 * Plantilla para los datos SAS.
	 * @param path
	 * @param problem_number
	 * @param problem
	 * @param var_modificar
	 * @param planner_repair
	 */
	public SAS_Structure_Temporal(String path, int problem_number, String problem, int var_modificar,
			int planner_repair) {
		this.path = path;
		this.problem_number = problem_number;
		this.problem = problem;
		this.var_modificar = var_modificar;
		this.planner_repair = planner_repair;
	}

	public SAS_Structure_Temporal(String path, int problem_number, String problem, int var_modificar, int planner_repair, String domain, String path_problems, String dominio, String path_planes) {
		this.path = path;
		this.problem_number = problem_number;
		this.problem = problem;
		this.var_modificar = var_modificar;
		this.planner_repair = planner_repair;
		this.domain = domain;
		this.path_problems = path_problems;
		this.dominio = dominio;
		this.path_planes = path_planes;
	}

	/**
	 * Empties the eleven maps filled by parsing and regression; strings, counters,
	 * tail_plan_original and orden_var keep their values.
	 */
	private void clear_all(){
		begin_metric.clear();
		begin_variables.clear();
		begin_state.clear();
		begin_goal.clear();
		begin_operator.clear();
		begin_operator_string.clear();
		begin_dtg.clear();
		begin_cg.clear();
		goal_state.clear();
		begin_observed_state.clear();
		begin_temp_observed_state.clear();
	}
	
	/*
	 * Convierte a estructura sas, de acuerdo a los componentes del archivo sas
	 */
	
	@Override
	public void toStruct(String sasTask, int plannerMaxActionCost) throws IOException {
		// Reads the task line by line with a section state. State 0 waits for begin_metric; state
		// 1 waits for begin_variables and then reads variables, state, goal and operators in one
		// pass; state 2 waits for begin_SG and reads the DTGs; state 3 waits for begin_CG and
		// reads the causal graph. Lines that do not match the awaited marker are skipped, so a
		// missing marker leaves the later sections unread without any error.
		try (BufferedReader reader = fils.getBufferFile(sasTask)) {
		String nextToken;
		int option = 0;
		int total_variables = 0;

		// Stops once ready() reports nothing more to read; after state 4 the remaining lines are
		// read and dropped.
		while (reader.ready()) {
			nextToken = reader.readLine();
	
			if(option==0){
				if(nextToken.equals("begin_metric")){
					// The line after the marker holds the metric count.
					begin_metric(Integer.parseInt(reader.readLine()));
					option = 1;
				}
			}
			else if(option==1){
				if(nextToken.equals("begin_variables")) {
					// The groups file is read whole as text and passed on so each variable can
					// receive the names of its values; its directory is built from path between a
					// fixed prefix and the file name.
					total_variables = begin_variables(reader, fils.readFile("anytime-preprocess" + General.file_separator + "tfd-modify" +path +General.file_separator + "variables.groups"));
					// These two reads consume the marker lines between sections, such as
					// end_variables and begin_state as written by toString_Variables and
					// toString_State, so the state values line up.
					reader.readLine();
					reader.readLine();
					begin_state(reader, total_variables);
					// Two marker lines again, here between the last state value and the goal
					// count.
					reader.readLine();
					reader.readLine();
					begin_goal(reader);
					// One marker line is skipped; the line after it is the operator count.
					reader.readLine();
					begin_operator(reader, Integer.parseInt(reader.readLine()), plannerMaxActionCost);
					option = 2;
				}
			}
			else if(option==2){
				// The DTG section is taken to start at the begin_SG marker.
				if(nextToken.equals("begin_SG")){
					// DTG reading needs begin_variables, filled in the earlier pass, for each
					// variable's cardinality.
					begin_dtg(reader, total_variables);
					option = 3;
				}
			}
			else if(option==3){
				if(nextToken.equals("begin_CG")){
					begin_cg(reader, total_variables);
					option = 4;
				}
			}			
		}
		}

	}
	/*
	 * Lee el grafo causal: para cada variable, la lista de variables con las
	 * que esta conectada. El peso de cada arco se fija en 0.
	 */
	@Override
	public void begin_cg(BufferedReader reader, int total_variables) throws IOException {
		// One block per variable: a count line, then that many arc lines of which only the first
		// token, the target variable, is parsed. Because every weight is 0,
		// total_outcomming_weight is 0 for every block, and a target listed twice leaves a single
		// arc.
		for(int var=0 ; var<total_variables ; var++){
			int to = Integer.parseInt(reader.readLine());
			HashMap<Integer, Arc_CG> list_arc_cg = new HashMap<Integer, Arc_CG>();
			int total_outcomming_weight = 0;
			int target, weight;
			String temp[];
			for(int i=0 ; i<to ; ++i){
				temp = reader.readLine().split("\\s");	
				target = Integer.parseInt(temp[0]);
				weight = 0;
				list_arc_cg.put(target, new Arc_CG(target, weight));
				total_outcomming_weight += weight;
			}
			begin_cg.put(var, new Bloque_Variable(list_arc_cg, total_outcomming_weight, var));
		}		
	}

	@Override
	public void begin_dtg(BufferedReader reader, int total_variables) throws IOException {
		int to, value, operator_token;
		Enums.TYPET type_transition;
		int no_conditions;
		String duration;
		String temp[];
		// For each variable: a header line (skipped here), then one block per value, then a
		// trailer line skipped at the end. Each value block is a transition count followed by that
		// many transitions. A transition is read in this order: target value, operator id,
		// transition type, duration text, a condition count, and that many "variable value time"
		// lines.
		for(int k=0 ; k<total_variables ; k++){ 
			reader.readLine();
			HashMap<Integer, Bloque_Dtg> list_bloque_dtg = new HashMap<Integer, Bloque_Dtg>();
			// The cardinality decides how many value blocks are read, so begin_variables must
			// already hold the variable; a mismatch with the file shifts every later read.
			int total_cardinality_var = begin_variables.get(k).getCardinality();
			for(int var=0 ; var<total_cardinality_var ; var++){
				to = Integer.parseInt(reader.readLine());
				HashMap<Integer, HashMap<Integer, Arc_Dtg> > list_arc_dtg = new HashMap<Integer, HashMap<Integer, Arc_Dtg> >();
				for(int i=0 ; i<to ; ++i){
					//begin_transition_dtg
						value = Integer.parseInt(reader.readLine());
						operator_token = Integer.parseInt(reader.readLine());
						type_transition = Enums.TYPET.getOrdinal(reader.readLine());						
						duration = reader.readLine(); 
												
						no_conditions = Integer.parseInt(reader.readLine());
						HashMap<Integer, Condition> conditions = new HashMap<Integer, Condition>();
						// A transition without conditions gets null, not an empty map;
						// toString_Dtg and dtgToPng check for that null.
						if(no_conditions == 0) conditions = null;
						for(int j=0 ; j<no_conditions ; ++j){
							temp = reader.readLine().split("\\s");
							// Conditions are keyed by variable, so two conditions on the same
							// variable keep only the last one read.
							conditions.put(Integer.parseInt(temp[0]), new Condition(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), temp[2]));
						}
					//end_transition_dtg
						Arc_Dtg arc_dtg = new Arc_Dtg(value, operator_token, type_transition, duration, conditions,Enums.TIMEC.TC_DURATIVEACTIONS);						
						// Transitions are grouped by target value and numbered 0,1,… within each
						// group. For example, two transitions from value 0 to value 3 end up as
						// keys 0 and 1 under list_arc_dtg.get(3).
						if(list_arc_dtg.containsKey(value)){
							HashMap<Integer, Arc_Dtg> list_arc = list_arc_dtg.get(value);
							list_arc.put(list_arc.size(), arc_dtg);
						}
						else{
							HashMap<Integer, Arc_Dtg> list_arc = new HashMap<Integer, Arc_Dtg>();
							list_arc.put(0, arc_dtg);
							list_arc_dtg.put(value, list_arc);
						}
				}
				// The stored count is the number of transitions read, which can exceed the number
				// of target groups.
				list_bloque_dtg.put(var, new Bloque_Dtg(to, list_arc_dtg));
			}
			begin_dtg.put(k,  new Dtg(list_bloque_dtg));
			reader.readLine();
		}
	}

	@Override
	public void begin_operator(BufferedReader reader, int total_operator, int cost) throws NumberFormatException, IOException {
		// Each operator block holds a marker line, the name, a duration line, the start, over-all
		// and end condition blocks, the at-start and at-end effect blocks, and two lines that are
		// skipped. A closing line is read after the Operator is built. Operators are keyed
		// 0..total_operator-1 in file order.
		for(int j=0 ; j<total_operator ; j++){
			reader.readLine();
			String name_action = reader.readLine();
			// Each operator name is also printed to standard output.
			System.out.println(name_action);
			
			String duration = reader.readLine();
			
			// Removes "= ", so a line like "= 10" leaves "10", which is parsed as an int when the
			// Operator is built; a duration that is not a whole number throws
			// NumberFormatException.
			duration = duration.replaceAll("= ", "");
			
			HashMap<Integer, Integer> start_condition = read_condition(reader);
			
			HashMap<Integer, Integer> overall_condition = read_condition(reader);
			
			HashMap<Integer, Integer> end_condition = read_condition(reader);
			
			HashMap<Integer, EffectTransition> start_effects = read_effects(reader, Enums.TIMEC.TC_AT_START);
			
			HashMap<Integer, EffectTransition> end_effects = read_effects(reader, Enums.TIMEC.TC_AT_END);
					
			reader.readLine();
			reader.readLine();

			Operator operator = new Operator(j, name_action, Enums.TIMEC.TC_DURATIVEACTIONS, start_condition, overall_condition, end_condition, start_effects, end_effects, +Integer.parseInt(duration));
			
			begin_operator.put(j, operator);
			// Both maps receive the same Operator object, so a cost set through one is seen
			// through the other.
			begin_operator_string.put(name_action, operator);
			
			reader.readLine();
		}
	
	}

	/**
	 * Reads a count, then for each effect three attached-condition blocks in the fixed order at
	 * start, over all, at end, and then the effect line. The first three tokens of that line go
	 * into an EffectTransition with the given time tag.
	 */
	private HashMap<Integer, EffectTransition> read_effects(BufferedReader reader, Enums.TIMEC time) throws NumberFormatException, IOException {
		HashMap<Integer,EffectTransition> effects = new HashMap<Integer, EffectTransition>();
		int to = Integer.parseInt(reader.readLine());
		
		String[] temp;
		int index;
		for(int i=0 ; i<to ; i++){

			List<EffectTransition> attached_cond = attachedEffects(Enums.TIMEC.TC_AT_START, reader);
			attached_cond.addAll(attachedEffects(Enums.TIMEC.TC_OVER_ALL, reader));
			attached_cond.addAll(attachedEffects(Enums.TIMEC.TC_AT_END, reader));
			
			temp = reader.readLine().split("\\s");	
			index = Integer.parseInt(temp[0]);
			// Effects are keyed by variable index (temp[0]), so a second effect on the same
			// variable replaces the first, together with its attached conditions.
			effects.put(index, new EffectTransition(time, Integer.parseInt(temp[0]), temp[1], Integer.parseInt(temp[2])));
			effects.get(index).setAttached_cond(attached_cond);
		}
		return effects;
	}


	private List<EffectTransition> attachedEffects(Enums.TIMEC time, BufferedReader reader) throws NumberFormatException, IOException {
		List<EffectTransition> attached = new ArrayList<EffectTransition>();
		String[] temp = null;
		// A count line, then that many lines whose first token is a variable index and whose
		// second is kept as text; every entry is built with -2 as its last argument.
		int to = Integer.parseInt(reader.readLine());
		for(int i=0 ; i<to ; i++){
			temp = reader.readLine().split("\\s");	
			attached.add(new EffectTransition(time, Integer.parseInt(temp[0]), temp[1], -2));
		}
		return attached;
	}
	private HashMap<Integer, Integer> read_condition(BufferedReader reader) throws NumberFormatException, IOException {
		HashMap<Integer, Integer> condition = new HashMap<Integer, Integer>();
		// A count line, then "variable value" lines; a repeated variable keeps the last value.
		int to = Integer.parseInt(reader.readLine());
		String[] temp;
		for(int i=0 ; i<to ; i++){
			temp = reader.readLine().split("\\s");	
			condition.put(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
		}
		return condition;
	}

	/* 
	 * lee el estado final. Contiene la variable asociada su valor objetivo.
	 */
	@Override
	public int begin_goal(BufferedReader reader) throws NumberFormatException, IOException {
		// Returns the count from the file, which can be larger than the map size if a variable is
		// listed twice.
		int to = Integer.parseInt(reader.readLine());
		String[] temp;
		for(int i=0 ; i<to ; i++){
			temp = reader.readLine().split("\\s");	
			begin_goal.put(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
		}
		return to;
	}

	/*
	 * lee el estado inicial.
	 */
	@Override
	public void begin_state(BufferedReader reader, int total_variables) throws NumberFormatException, IOException {
		// Exactly one value line per variable is expected, keyed by position.
		for(int i=0 ; i<total_variables ; i++){
			begin_state.put(i, Integer.parseInt(reader.readLine()));
		}
	}
	
	/*
	 * lee las variables con su valor
	 */
	@Override
	public int begin_variables(BufferedReader reader, String test_groups) throws NumberFormatException, IOException {
		// Each line has the form "varN cardinality layer". The map key is the position i, while N
		// and the cardinality select the value names from the groups text.
		int to = Integer.parseInt(reader.readLine());
		String[] temp;
		for(int i=0 ; i<to ; i++){
			temp = reader.readLine().split("\\s");	
			// replaceAll removes every "var" in the token, leaving the number N.
			temp[0] = temp[0].replaceAll("var", "");
			//arreglar el numero de la variable
			begin_variables.put(i, new Variable( Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]), getRange_Value(test_groups, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]))));
		}
		return to;
	}

	@Override
	public void begin_metric(int total_metric) {
		// Only the number of slots matters to the rest of the class.
		for(int i=0 ; i<total_metric ; i++){
			begin_metric.put(i, 0);
		}
	}

	/**
	 * Finds the line equal to "var" + var in the groups text and reads the next cardinality lines
	 * as the names of values 0..cardinality-1. It strips each line's leading "j: Atom " prefix and
	 * rewrites the other known prefixes into short tags. Returns null when no such header exists;
	 * several callers check for that null before using names.
	 */
	private HashMap<Integer, String> getRange_Value(String testGroups, int var, int cardinality) {
		
		String[] temp = testGroups.split("\\n");
		HashMap<Integer,String> variableRangeValue = new HashMap<Integer, String>();
		int total = temp.length;
		for(int i=0 ; i<total ; i++){
			if(("var" + var).compareTo( temp[i]) == 0){
				// A cardinality of -1 is read as a single value.
				cardinality = cardinality==-1 ? 1 : cardinality;
				for(int j=0 ; j<cardinality ; j++){
					// The left side is evaluated first, so ++i moves to the next line and the
					// right side reads that same line. For var 3 with cardinality 2 and text
					// "var3\n0: Atom at(a)\n1: Atom at(b)", the result is {0="at(a)", 1="at(b)"}.
					// If the text ends before cardinality lines, the index runs past the array and
					// throws ArrayIndexOutOfBoundsException.
					temp[++i] = temp[i].replaceAll(j+": Atom ", "");
					// Only the prefix for the current j is removed, so a line with a different
					// number keeps its prefix.
					temp[i] = temp[i].replaceAll(": PNE derived!", "PNE");
					temp[i] = temp[i].replaceAll(j+": FunctionComparison ", "FC");
					temp[i] = temp[i].replaceAll(j+": NegatedFunctionComparison ", "NFC");
					variableRangeValue.put(j, temp[i].trim());
				}
				return variableRangeValue;
			}
		}
		return null;
	}	

	/**
	 * Appends a variable at index size() and gives it an initial value, a goal value, an effect
	 * inside operator getAction(), and an empty DTG at key begin_dtg.size(). The DTG key equals
	 * the new variable index only while begin_dtg and begin_variables have the same size. The
	 * operator must already exist under getAction(), or the effects lookup throws
	 * NullPointerException.
	 */
	public void add(Variable neue){
		int num_variable = begin_variables.size();
		begin_variables.put(num_variable,neue);
		begin_state.put(num_variable,neue.getInit_state());
		begin_goal.put(num_variable,neue.getGoal_state());
		Operator tOperator = begin_operator.get(neue.getAction()); 
		tOperator.getEffects().put(num_variable, neue.getEffect());
		begin_operator.put(neue.getAction(), tOperator);
		
		// Every value of the new variable shares one Bloque_Dtg with zero transitions and one
		// empty arc map, so a change to one of them shows in all.
		Dtg dtg = new Dtg();
		HashMap<Integer,Arc_Dtg> list_arc = new HashMap<Integer,Arc_Dtg>();
		Bloque_Dtg bloque_dtg = new Bloque_Dtg();
		bloque_dtg.setTotal_transition(0);
		for(int i=0 ; i<neue.getCardinality() ; i++){
			bloque_dtg.getArc_Dtg().put(i, list_arc);
			dtg.getBloque_dtg().put(i, bloque_dtg);
		}
		
		begin_dtg.put(begin_dtg.size(), dtg);
		
	}

	@Override
	public HashMap<Integer, Integer> chanceBegin_State(List<EffectTransition> new_state) {
		HashMap<Integer,Integer> current_state = new HashMap<Integer,Integer>();
		current_state = (HashMap<Integer, Integer>) begin_state.clone();
		for(EffectTransition e : new_state){
			current_state.put(e.getFrom(), e.getTo());
		}
		return current_state;
	}
	
	@Override
	public void detect_Goal_State_By_Regression(HashMap<Integer,Action> planLAction){
		HashMap<Integer, HashMap<Integer, OperatorTime>> operatorByTime= orderByTime(planLAction);
		regressionGoalState(operatorByTime, begin_goal);
	}
	
	/**
	 * Construye un arreglo de operadores y sus tiempos de inicio y duracion, de acuerdo a
	 * las acciones del plan.
	 * @param planLAction
	 * @return
	 */
	private HashMap<Integer, HashMap<Integer, OperatorTime>> orderByTime(HashMap<Integer,Action> planLAction) {
		// Expects planLAction keyed 0..size-1. Start times are truncated to int, so actions
		// starting at 1.2 and 1.7 fall into the same group 1; inside a group, actions keep plan
		// order under keys 0,1,…
		logger.debug("...orderByTime");
		//Separa las acciones por tiempo de inicio
		HashMap<Integer, HashMap<Integer, OperatorTime>> operatorByTime = new HashMap<Integer, HashMap<Integer, OperatorTime>>();
		int total_action = planLAction.size();
		for(int i=0 ; i<total_action ; ++i){
			//Deteta que operador es de la lista de operadores SAS
			OperatorTime op = findOperatorSAS(planLAction.get(i));
			// op.operator is null when the action string matches no SAS operator, and this print
			// then throws NullPointerException.
			System.out.println(op.start_time + " " + op.operator.getName_action());
			//pone los operadores en la lista correspondiente a su tiempo de inicio
			if(operatorByTime.containsKey((int)op.start_time)){
				HashMap<Integer, OperatorTime> neue = operatorByTime.get((int)op.start_time);
				neue.put(neue.size(), op);
			}
			else{				
				HashMap<Integer, OperatorTime> neue = new HashMap<Integer, OperatorTime>();
				neue.put(neue.size(), op);
				operatorByTime.put((int)op.start_time, neue);
			}
		}
		
		HashMap<Integer, HashMap<Integer, OperatorTime>> operatorByTimeOrder = new HashMap<Integer, HashMap<Integer, OperatorTime>>();
		int i=0;
		// Groups are renumbered 0..n-1 in ascending start time.
		// regressionGoalState relies on this numbering to walk them from last to first.
		for(Map.Entry<Integer, HashMap<Integer, OperatorTime>> e : new TreeMap<Integer, HashMap<Integer, OperatorTime>>(operatorByTime).entrySet()){
			operatorByTimeOrder.put(i++, e.getValue());
		}
		return operatorByTimeOrder;
	}

	/**
	 * Clase auxiliar para las acciones del plan y generar la regresion al 
	 * correspondiente estado final.
	 */
	public class OperatorTime{
		/**
		 * SAS operator found by the action's plan string; null if the name is unknown.
		 */
		public Operator operator;
		/**
		 * Start time and duration as given in the plan, not truncated.
		 */
		public double start_time;
		public double duration;
	}
	/*
	 * Busca el operador SAS que corresponde a la accion del plan.
	 */
	private OperatorTime findOperatorSAS(Action action) {
		// actionPlanToString must produce exactly the name line stored by begin_operator for the
		// lookup to succeed.
		String action_plan = action.actionPlanToString();
		OperatorTime op = new OperatorTime();
		//Se usa para detectar rapidamente el operador de acuerdo al string de la accion del plan.
		op.operator = getBegin_operator_string().get(action_plan);
		op.start_time = action.getActionPlan().getStart();
		op.duration = action.getActionPlan().getDuration();
		return op;
	}
	
	/**
	 * Ordena el plan para crear los estados conforme se incrementa el tiempo de las acciones.
	 * @param planLAction
	 * @return
	 */
	private HashMap<Integer, Action>  orderPlanTime(HashMap<Integer, Action> planLAction) {
		int menor_index = 10000;
		int mayor_index = 0;
		int index;
		int total_action = planLAction.size();
		Action act;
		for(int i=0 ; i<total_action ; ++i){
			act = planLAction.get(i);
			index = act.getActionPlan().getIndex();
			if(index < menor_index) menor_index = index;
			if(index > mayor_index) mayor_index = index;
		}
		if(menor_index != 0.0){
			for(int i=0 ; i<total_action ; ++i){
				act = planLAction.get(i);
				act.getActionPlan().setIndex(act.getActionPlan().getIndex()-menor_index);
			}
			return planLAction;
		}
		return planLAction;
	}

	/**
	 * Walks the groups from last to first, keeping one running goal map, goal_stateT. Inside a
	 * group, each operator whose effects do not contradict the running map is regressed into it
	 * and recorded in the new state's operator list. The state stored under key i+1 is a copy of
	 * the map after group i, so later steps do not change it. With three groups, keys 4 (the
	 * original goal), 3, 2 and 1 are filled.
	 */
	private void regressionGoalState(HashMap<Integer, HashMap<Integer, OperatorTime>> operatorByTime, HashMap<Integer, Integer> begin_goal) {
		String file = path_anytime+path+var_modificar+"_"+problem_number+General.file_separator+this.file;
		// Regression edits goal_stateT in place; cloning keeps begin_goal, which the key length+1
		// state holds, unchanged.
		HashMap<Integer, Integer> goal_stateT = (HashMap<Integer, Integer>) begin_goal.clone();
		
		RegressedGoalState_LH gs = new RegressedGoalState_LH(begin_goal, null);
		int length = operatorByTime.size();
		gs.time_instant = length+1;
		goal_state.put(gs.time_instant, gs);
		if(print_states_string_pddl){
			toString_Goal_State_PDDL(gs, file + "-pddl-goalState" + gs.time_instant, false);
		}
		for(int i=length-1 ; i>=0 ; --i){
			gs = new RegressedGoalState_LH();
			int ope_size = operatorByTime.get(i).size();
			// Ends as the start time of the last action in the group and is used as the state's
			// real time; it would stay -1 only for an empty group, which orderByTime does not
			// produce.
			double current_gs_time = -1;
			for(int j=0 ;j<ope_size ; ++j){
				Operator op = operatorByTime.get(i).get(j).operator ;
				current_gs_time = operatorByTime.get(i).get(j).start_time;
				// Operators that conflict are skipped, and the running map is not changed for
				// them.
				if(affects(op, goal_stateT)){
					goal_stateT = regressionToPreviousState(op, goal_stateT);
					gs.getOperatorIndex().put(gs.getOperatorIndex().size(), op);
				}
			}
			
			if(current_gs_time!=-1){
				// Actions from this group or earlier groups that are still running at that time.
				gs.setOngoingActions(findOngoingActions(i, current_gs_time, operatorByTime));
			}
			// Key i+1 is the state that must hold before group i; key 1 is the state before the
			// first group.
			gs.time_instant = i+1;
			gs.current_real_time_instant = current_gs_time;
			gs.setGoalState((HashMap<Integer, Integer>)goal_stateT.clone());
			goal_state.put(gs.time_instant, gs);
			if(print_states_string_pddl){
				toString_Goal_State_PDDL(gs, file+"-pddl-goalState" + gs.time_instant, false);
			}
		}		
	}
	
	/**
	 * Undoes only the getEffects() of the state's ongoing actions, working on the map returned by
	 * getGoalState(); end effects are left out.
	 */
	@Override
	public HashMap<Integer,Integer> prepareRegressedGS(RegressedGoalState_LH goalState){
		return regressionToPrevStateOngoing(goalState.getOngoingActions(), goalState.getGoalState());
	}
	
	/**
	 * Scans groups current_state down to 0 and keeps each action with start < t < start +
	 * duration, where t is current_gs_time. The stored value is t - start, the time elapsed since
	 * the action began. For example, a group 1 with starts 1.2 (duration 2) and 1.7 gives t = 1.7,
	 * so the 1.2 action is kept with about 0.5. Entries are keyed by operator id, so two running
	 * copies of one operator leave a single entry.
	 */
	private HashMap<Integer, Double> findOngoingActions(int current_state, double current_gs_time, HashMap<Integer, HashMap<Integer, OperatorTime>> operatorByTime) {
		HashMap<Integer, Double> ope_remainingDurations = new HashMap<Integer, Double>();
		double dur, start_time;
		for(int k=current_state ; k>=0 ; k--){
			for(int j=0 ;j<operatorByTime.get(k).size(); ++j){
				start_time= operatorByTime.get(k).get(j).start_time;
				dur = start_time + operatorByTime.get(k).get(j).duration; 
				if (start_time < current_gs_time && dur > current_gs_time){
					ope_remainingDurations.put(operatorByTime.get(k).get(j).operator.getId_action(), current_gs_time - start_time );	
				}
			}
		}
		return ope_remainingDurations;
	}

	/**
	 * As in the non-temporal structure, an operator is regressed unless one of its effects
	 * contradicts the state.
	 */
	private boolean affects(Operator op, HashMap<Integer, Integer> goalStateT) {
		logger.debug(op.getName_action());
		if(affectsGoalState(op.getEffects(), goalStateT)){
			return false;
		}
		else if(affectsGoalState(op.getEnd_effects(), goalStateT)){
			return false;
		}
		// True also covers an operator that touches no variable of the state; such an operator is
		// regressed and recorded as well.
		return true;
	}
	
	
	private boolean affectsGoalState(HashMap<Integer,EffectTransition> effects, HashMap<Integer, Integer> goalStateT) {
		for(Map.Entry<Integer,EffectTransition> e : effects.entrySet()){
			// A conflict is a variable present in the state whose value differs from the effect's
			// getTo(); variables absent from the state never conflict.
			if((goalStateT.containsKey(e.getKey()))&&(e.getValue().getTo()!=goalStateT.get(e.getKey()))) return true;
		}
		return false;
	}
	
	/**
	 * End effects are undone before getEffects(), and then conditions are added. Conditions only
	 * fill variables not yet present, so a start condition wins over over-all and end conditions
	 * on the same variable, and no condition overrides a value that effect regression left in
	 * place.
	 */
	private HashMap<Integer, Integer> regressionToPreviousState(Operator op, HashMap<Integer, Integer> goalStateT) {
		goalStateT = previousGoalStateEffect(op.getEnd_effects(),goalStateT);
		goalStateT = previousGoalStateEffect(op.getEffects(), goalStateT);
		
		goalStateT = previousGoalStateCondition(op.getStart_condition(), goalStateT);
		goalStateT = previousGoalStateCondition(op.getOverall_condition(), goalStateT);
		goalStateT = previousGoalStateCondition(op.getEnd_condition(), goalStateT);
		return goalStateT;
	}
	
	private HashMap<Integer, Integer> regressionToPrevStateOngoing(HashMap<Integer,Double> list_ongoing_actions, HashMap<Integer, Integer> goalStateT) {
		for(Map.Entry<Integer,Double> num : list_ongoing_actions.entrySet()){
			// Operators are looked up by the ids that findOngoingActions stored.
			Operator op = getBegin_operator().get(num.getKey());
			goalStateT = previousGoalStateEffectOngoing(op.getEffects(),goalStateT);
		}
		return goalStateT;
	}
	
	private HashMap<Integer,Integer> previousGoalStateEffect(HashMap<Integer,EffectTransition> effects, HashMap<Integer,Integer> goalStateT) {
		for(Map.Entry<Integer, EffectTransition> e : effects.entrySet()){
			if(e.getValue().getFrom()==-1){
				int from = -1;
				for(int i=0 ; i<getBegin_variables().get(e.getKey()).getCardinality() && from == -1 ; i++){
					if(getBegin_variables().get(e.getKey()).getRange_value().get(i).contains("<none of those>")){
						from = i;
					}
				}
				if(from==-1){
					Random rnd = new Random();
					do{
						from = (int)(rnd.nextDouble() * getBegin_variables().get(e.getKey()).getCardinality());
						System.out.println("Afecta el random: " + e.getKey() + " " + from);
					}while(from==e.getValue().getTo());
				}
				goalStateT.put(e.getKey(), from);
			}
			else if(e.getValue().getOperator()!=Enums.OPERATORN.ON_NONE){
				// Here getFrom() and getTo() are used as state keys holding the operand variables,
				// not as values. For ON_INCREASE with 7 and 3 stored under those keys, the
				// variable becomes 4.
				goalStateT.put(e.getKey(), reverseOperator(e.getValue().getOperator(), goalStateT.get(e.getValue().getFrom()), goalStateT.get(e.getValue().getTo())));
			}
			else{
				// The variable goes back to the value it had before the effect, getEquals(). A -1
				// (no value required before) removes the variable from the state.
				if(e.getValue().getEquals() != -1){
					goalStateT.put(e.getKey(), e.getValue().getEquals());
				}
				else{
					if(goalStateT.containsKey(e.getKey())){					
						goalStateT.remove(e.getKey());
					}
				}
			}
		}
		return goalStateT;
	}
	
	/**
	 * Covers the same three cases as previousGoalStateEffect, using one Random for the whole call.
	 * A plain effect whose getEquals() is -1 writes -1 into the state instead of removing the
	 * variable.
	 */
	private HashMap<Integer,Integer> previousGoalStateEffectOngoing(HashMap<Integer,EffectTransition> effects, HashMap<Integer,Integer> goalStateT) {
		Random rnd = new Random();
		for(Map.Entry<Integer, EffectTransition> e : effects.entrySet()){
			if(e.getValue().getFrom()==-1){
				int from = -1;
				for(int i=0 ; i<getBegin_variables().get(e.getKey()).getCardinality() && from == -1 ; i++){
					if(getBegin_variables().get(e.getKey()).getRange_value().get(i).contains("<none of those>")){
						from = i;
					}
				}
				if(from==-1){
					do{
						from = (int)(rnd.nextDouble() * getBegin_variables().get(e.getKey()).getCardinality());
						System.out.println("Afecta el random: " + e.getKey() + " " + from);
					}while(from==e.getValue().getTo());
				}
				goalStateT.put(e.getKey(), from);
			}
			else if(e.getValue().getOperator()!=Enums.OPERATORN.ON_NONE){
				goalStateT.put(e.getKey(), reverseOperator(e.getValue().getOperator(), goalStateT.get(e.getValue().getFrom()), goalStateT.get(e.getValue().getTo())));
			}
			else{
				// As in previousGoalStateEffect, a plain effect writes getEquals().
				goalStateT.put(e.getKey(), e.getValue().getEquals());
			}
		}
		return goalStateT;
	}

	/**
	 * Inverts makeOperator: increase subtracts, decrease adds, and multiply divides with integer
	 * division, so 12 with factor 5 gives 2 rather than 2.4. Other operators return from
	 * unchanged.
	 */
	private Integer reverseOperator(Enums.OPERATORN operator, Integer from, Integer to) {
		switch(operator){
		case ON_INCREASE : from = from-to; return from;
		case ON_DECREASE : from = from+to; return from;
		case ON_MULTIPLY : from = from/to; return from;			
		default: return from;
		}
	}

	/**
	 * Adds each condition only for variables not yet in the state.
	 */
	private HashMap<Integer,Integer> previousGoalStateCondition(HashMap<Integer,Integer> condition, HashMap<Integer,Integer> goalStateT) {
		for(Map.Entry<Integer, Integer> e : condition.entrySet()){
			if(!goalStateT.containsKey(e.getKey())){
				goalStateT.put(e.getKey(), e.getValue());
			}
		}
		return goalStateT;
	}

	@Override
	public HashMap<Integer, Integer> chanceToNextState(Operator op, HashMap<Integer, Integer> result) {
		// Works on a copy, so result is not changed. getEffects() is applied before
		// getEnd_effects(), so an end effect on the same variable overwrites the earlier value.
		HashMap<Integer,Integer> goalStateNew = (HashMap<Integer, Integer>) result.clone();

		goalStateNew = nextGoalStateEffect(op.getEffects(),goalStateNew);
		goalStateNew = nextGoalStateEffect(op.getEnd_effects(), goalStateNew);
		return goalStateNew;
	}

	@Override
	public HashMap<Integer, Integer> chanceToNextState(Operator op, Heuristic_Results result) {
		// Same as the map version, starting from the heuristic's current state.
		HashMap<Integer,Integer> goalStateNew = (HashMap<Integer, Integer>) result.getCurrentState().clone();
		goalStateNew = nextGoalStateEffect(op.getEffects(),goalStateNew);
		goalStateNew = nextGoalStateEffect(op.getEnd_effects(), goalStateNew);
		return goalStateNew;
	}

	private HashMap<Integer,Integer> nextGoalStateCondition(HashMap<Integer,Integer> condition, HashMap<Integer,Integer> goalStateNew, int var) {
		for(Map.Entry<Integer, Integer> e : condition.entrySet()){
			Bloque_Variable bloque_variable = getBegin_cg().get(var);
			Arc_CG arc_cg = null;
			if(bloque_variable.getArc_CG().containsKey(e.getKey())){
				arc_cg = bloque_variable.getArc_CG().get(e.getKey()); 
			}
			if(arc_cg!=null && arc_cg.getStatus()!=1){
				goalStateNew.put(e.getKey(), e.getValue());
			}
		}
		return goalStateNew;
	}
	
	/**
	 * Changes goalStateNew in place. A plain effect sets getEquals(); a numeric one combines the
	 * values under keys getFrom() and getTo() with makeOperator, so ON_INCREASE with 5 and 3 gives
	 * 8. A missing key there unboxes null and throws NullPointerException.
	 */
	private HashMap<Integer,Integer> nextGoalStateEffect(HashMap<Integer,EffectTransition> effects, HashMap<Integer,Integer> goalStateNew) {
		for(Map.Entry<Integer, EffectTransition> e : effects.entrySet()){
			if(e.getValue().getOperator()==Enums.OPERATORN.ON_NONE){
				goalStateNew.put(e.getKey(), e.getValue().getEquals());
			}
			else{
				goalStateNew.put(e.getKey(), makeOperator(e.getValue().getOperator(), goalStateNew.get(e.getValue().getFrom()), goalStateNew.get(e.getValue().getTo())));
			}
		}
		return goalStateNew;
	}

	private int makeOperator(Enums.OPERATORN operator, int from, int to) {
		switch(operator){
		case ON_INCREASE : from = from+to; return from;
		case ON_DECREASE : from = from-to; return from;
		case ON_MULTIPLY : from = from*to; return from;			
		default: return from;
		}
	}

	/**
	 * Applies the plan's operators forward, in queue order, to a copy of the observed state;
	 * entries with operator -1 are skipped, and the observed state passed in is not modified.
	 */
	@Override
	public HashMap<Integer,Integer> reachedNextState(HashMap<Integer,Integer> beginObservedState, Stack<Integer> ordenVarClone, Queue plan) {
		if(plan.isEmpty()){
			return (HashMap<Integer, Integer>) beginObservedState.clone();
		}
		HashMap<Integer, Integer> observed_state_prima = (HashMap<Integer, Integer>)beginObservedState.clone();
		Iterator<Object> n = plan.iterator();
		Plan_Solve plan_result;
		int key_operator;
		
		while (n.hasNext()){
			plan_result = (Plan_Solve)n.next();
			key_operator = plan_result.getOperator();
			if(key_operator!=-1){
				Operator operator = getBegin_operator().get(key_operator);
				observed_state_prima = nextGoalStateEffect(operator.getEffects(),observed_state_prima);
				observed_state_prima = nextGoalStateEffect(operator.getEnd_effects(), observed_state_prima);	
				logger.debug("ejecutar: ");
				logger.debug("operador: " + getBegin_operator().get(key_operator).getName_action());
			}
		}
		return observed_state_prima;

	}
	

	/**
	 * Every prevail condition, and every effect's getFrom(), must match the value in
	 * expected_state.
	 */
	@Override
	public boolean canExecute(Operator op, HashMap<Integer, Integer> expected_state){
		HashMap<Integer, Integer> precondition = op.getPrivail_condition();
		HashMap<Integer, EffectTransition> effects = op.getEffects();
		// A prevail variable missing from expected_state compares against null and makes the
		// result false.
		for(Map.Entry<Integer, Integer> e : precondition.entrySet()){
			if(e.getValue() != expected_state.get(e.getKey())) return false; 
		}
		for(Map.Entry<Integer, EffectTransition> e : effects.entrySet()){
			if(e.getValue().getFrom() != expected_state.get(e.getKey())) return false;
		}
		return true;		
	}
	
	/**
	 * Prints each variable's index, value and value name to standard output.
	 */
	public void imprimir(HashMap<Integer, Integer> currentState){
		String rTo;
		for(Map.Entry<Integer,Integer> e : currentState.entrySet()){
			rTo = begin_variables.get(e.getKey()).getRange_value().get(e.getValue());
			System.out.println(e.getKey() + " - " + e.getValue() + " " + rTo);
		}
	}

	/**
	 * Counts goal variables that the observed state holds with a different value; goal variables
	 * absent from the observed state are not counted. Goals {1=0, 2=3} against observed {1=1} give
	 * 1.
	 */
	public Integer getSimilitud_Cost(HashMap<Integer,Integer> goals){
		int cont = 0;
		for(Map.Entry<Integer, Integer> e : goals.entrySet()){
			if(getBegin_observed_state().containsKey(e.getKey()) && getBegin_observed_state().get(e.getKey())!=e.getValue()){
				cont++;
			}
		}
		return cont;
	}
	
	/**
	 * Adds one new variable through add() for each operator in tail_plan_original, tied to that
	 * operator's id; stab_metric_tail_original_plan fills that map.
	 */
	public void make_new_problem(int bestState){
		Variable neue;
		Operator ope;
		for(Iterator<Map.Entry<Integer, Operator>> n = getTail_plan_original().entrySet().iterator() ; n.hasNext();){
			Map.Entry<Integer, Operator> e1 = n.next();
			ope = e1.getValue(); 
			
			neue = new Variable(getBegin_variables().size() + 1, 2, -1, null, 1, 0, ope.getId_action(), new EffectTransition(1,0));
			add(neue);
		}
		
	}

	@Override
	public HashMap<Integer,RegressedGoalState_LH> getGoal_state() {
		return goal_state;
	}

	public void setGoal_state(HashMap<Integer,RegressedGoalState_LH> goalState) {
		goal_state = goalState;
	}

	public Search getHupv() {
		return hupv;
	}

	public void setHupv(Search hupv) {
		this.hupv = hupv;
	}
	@Override
	public HashMap<Integer, Integer> getBegin_temp_observed_state() {
		return begin_temp_observed_state;
	}

	@Override
	public void setBegin_temp_observed_state(
			HashMap<Integer, Integer> beginTempObservedState) {
		begin_temp_observed_state = beginTempObservedState;
	}

	public String getPre_result_file() {
		return pre_result_file;
	}

	public void setPre_result_file(String preResultFile) {
		pre_result_file = preResultFile;
	}

	/**
	 * Appends pre_result_file to path + "result.est".
	 */
	public void save_result() {
		Files fils = new Files();
		fils.toFile(path + "result.est", pre_result_file, true);		
	}
	
	/**
	 * Appends to path + "result.est": the observed and expected states with value names, the
	 * chosen regressed goal state with its head + tail cost, and the head plan from the search. It
	 * then lists the head and tail actions of the regressed states. evaluatedCostHT.getGoalState()
	 * is the key into goal_state throughout.
	 */
	public void make_statistics(Cost_Stability evaluatedCostHT) {
		
		Files files = new Files(path + "result.est", true);
		files.write("********************" +problem +"********************");
		files.write("\n-> " + var_modificar + "% de variables modificadas.");
		files.write("\n\nObserved State: \n");
		for(Map.Entry<Integer, Integer> e : getBegin_observed_state().entrySet()){
			files.write( e.getKey() +" Var: "+ begin_variables.get(e.getKey()).getVariable() + " - Value: " + e.getValue() + " (" + begin_variables.get(e.getKey()).getRange_value().get(e.getValue()) + ")" + "\n");
		}
		files.write("\nExpected State:  \n");
		for(Map.Entry<Integer, Integer> e : begin_state.entrySet()){
			files.write(e.getKey() +" Var: "+begin_variables.get(e.getKey()).getVariable() + " - Value: " + e.getValue() + " (" + begin_variables.get(e.getKey()).getRange_value().get(e.getValue()) + ")" + "\n");
		}		
		
		RegressedGoalState_LH gs_lists = getGoal_state().get(evaluatedCostHT.getGoalState());
		files.write("\nBest Goal State: " + gs_lists.time_instant + "\n");
		// This line and the one before it both print time_instant, which equals the chosen key.
		files.write("Time Instant: " + gs_lists.time_instant + "\n");
		for(Map.Entry<Integer, Integer> e : gs_lists.getGoalState().entrySet()){
			files.write( e.getKey() +" Var: "+ begin_variables.get(e.getKey()).getVariable() + " - Value: " + e.getValue() + " (" + begin_variables.get(e.getKey()).getRange_value().get(e.getValue()) + ")" + "\n");
		}
		
		gs_lists = getGoal_state().get(evaluatedCostHT.getGoalState());
		double tail_goal = evaluatedCostHT.getCostTail();
		// The head cost is wrapped in Numero and printed through its valor field.
		Numero head_goal = new Numero(evaluatedCostHT.getCostHead(), false);
		
		files.write("\nGoal State " + gs_lists.time_instant + ": " + head_goal.valor + " + " + tail_goal + " = " + (head_goal.valor + tail_goal) + "\n");
		for(Map.Entry<Integer, Integer> e : gs_lists.getGoalState().entrySet()){
			files.write( e.getKey() +" Var: "+ begin_variables.get(e.getKey()).getVariable() + " - Value: " + e.getValue() + " (" + begin_variables.get(e.getKey()).getRange_value().get(e.getValue()) + ")" + "\n");
		}
			
		Plan_Solve hr;
		// The head the search estimated for the best goal state.
		Queue hr_lists = ((Search_DTG_LAMA_TFD) hupv).getCost_head_goal().get(evaluatedCostHT.getGoalState());
		Iterator<Object> n_plan = hr_lists.iterator();
		
		files.write("\n\tAcciones involucradas: \n");
		while(n_plan.hasNext()){
			hr = (Plan_Solve)n_plan.next();
			// -1 marks an entry without an operator, which is printed as Infinito.
			if(hr.getOperator()!=-1){
				files.write("\t" +getBegin_operator().get(hr.getOperator()).getName_action() + "\n");
			}
			else{
				files.write("\t Infinito \n");
			}
		}
		
		files.write("\nPlan original: \n");
		
		files.write("\nAcciones head: \n");
		// Lists the states before the chosen one, down to key 1.
		for(int i=evaluatedCostHT.getGoalState()-1 ; i>=1 ; i--){
			// Null operators are skipped here, but not in the tail loop below.
			gs_lists = getGoal_state().get(i);
			System.out.println("Goal state: " + i);
			Iterator<Map.Entry<Integer, Operator>> n1;			
			Operator ope;
			for(n1 = gs_lists.getOperatorIndex().entrySet().iterator() ; n1.hasNext();){
				Map.Entry<Integer, Operator> e1 = n1.next();
				ope = e1.getValue(); 
				if(ope!=null) files.write(ope.getName_action() + "\n");
			}
		}

		files.write("\nAcciones tail: \n");
		// goal_state holds keys 1..length+1 and has size length+1, so this loop stops at length
		// and never visits the original goal's key. With keys 1..4 and chosen key 2, keys 2 and 3
		// are listed.
		for(int i=evaluatedCostHT.getGoalState() ; i<getGoal_state().size() ; i++){
			gs_lists = getGoal_state().get(i);
			Iterator<Map.Entry<Integer, Operator>> n1;			
			Operator ope;
			for(n1 = gs_lists.getOperatorIndex().entrySet().iterator() ; n1.hasNext();){
				Map.Entry<Integer, Operator> e1 = n1.next();
				ope = e1.getValue(); 
				files.write(ope.getName_action() + "\n");
			}
		}

		files.write("\n");
		files.close();
	}

	/**
	 * Collects the operators of regressed states goal_state..size-1, the same range as the tail
	 * loop in make_statistics, into tail_plan_original under keys 0,1,… It sums their costs into
	 * cont_metric_tail and returns how many there are. If keys 2 and 3 record two and one
	 * operators, it returns 3. Previous contents and counters are reset first.
	 */
	@Override
	public int stab_metric_tail_original_plan(int goal_state) {
		tail_plan_original.clear();
		cont_tail = 0;
		cont_metric_tail = 0;
		Iterator<Map.Entry<Integer, Operator>> n;
		Map.Entry<Integer, Operator> e;
		RegressedGoalState_LH gs_lists;
		for(int j=goal_state; j<getGoal_state().size() ; j++){
			gs_lists = getGoal_state().get(j);
			for(n = gs_lists.getOperatorIndex().entrySet().iterator() ; n.hasNext();){				
				e = n.next();
				tail_plan_original.put(cont_tail, e.getValue());
				cont_tail++;
				cont_metric_tail += e.getValue().getCost();
			}				
		}
		return cont_tail;		
	}

	/**
	 * Appends a heading, then each plan action's name with its duration in parentheses, to path +
	 * "result.est".
	 */
	public void make_file_result_repair_plan(String text, HashMap<Integer, Action> plan) {
		Files files = new Files(path + "result.est", true);
		Iterator<Map.Entry<Integer, Action>> n;
		files.write("\n" + text + ": \n");
		Map.Entry<Integer, Action> e;
		logger.debug("\nrepair plan");
		for(n = plan.entrySet().iterator() ; n.hasNext();){
			e = n.next();
			files.write(e.getValue().getActionPlan().getName() + " ("+e.getValue().getActionPlan().getDuration()+")" + "\n");
			logger.debug(e.getValue().getActionPlan().getName());
		}
		files.close();
	}
	
	/**
	 * Se usa el tamano del nombre de la accion menos un range como costo.
	 * @param range
	 */
	public void randomCostAction(int range) {
		logger.debug("...random cost action: " + range);
		int cost;
		for(int j=0 ; j<getBegin_operator().size() ; j++){
			// A name of length 20 with range 5 gives cost 15; a negative result becomes 1, but a
			// result of exactly 0 stays 0. Keys 0..size-1 are walked, matching the numbering
			// toStruct uses.
			cost = getBegin_operator().get(j).getName_action().length() - range;
			if(cost<0) cost = 1;
			getBegin_operator().get(j).setCost(cost);
			// The name lookup normally reaches the same object as the id lookup, because both maps
			// were filled with it.
			getBegin_operator_string().get(getBegin_operator().get(j).getName_action()).setCost(cost);
		}
	}
	
	/**
	 * Creates path/DTG/<problem>_<varModificar> with mkdir through a shell, writes one Graphviz
	 * .gv file per variable, and writes a shell script that calls dot to render each file to PNG;
	 * it then makes the script executable and runs it. Every variable needs value names, and a dot
	 * executable must be available.
	 */
	@Override
	public void dtgToPng(String path, int problem, int varModificar) {
		Files fils = new Files();
		String temp = "mkdir " + path + "DTG/" +problem + "_" + varModificar + "\n";
		fils.executeScript(temp);
		Files files = new Files(path + "DTG/" + problem + "_" + varModificar + "/pfile" +problem+".sh", false);
		files.write("#!/bin/sh\n");
		Files files_dtg;
		String condition;
		
		for (Map.Entry<Integer, Dtg> e : begin_dtg.entrySet()) {
			
			// File names combine the problem, the variable index and its var number; for problem
			// 3, index 0 and var5 the name is pfile3-0var5.gv.
			files_dtg = new Files(path + "DTG/" + problem + "_" + varModificar + "/pfile" +problem+"-"+e.getKey()+"var"+begin_variables.get(e.getKey()).getVariable()+".gv", false);
			files_dtg.write("digraph G { ratio=auto;  edge [len=20]; graph [rankdir = \"TB\", label=\"" + e.getKey() + " - var" + begin_variables.get(e.getKey()).getVariable() + "\"];\n");
			
			for (Map.Entry<Integer, Bloque_Dtg> e1 : e.getValue().getBloque_dtg().entrySet()) {
				Bloque_Dtg bloque_dtg = e1.getValue();
				for (Map.Entry<Integer, HashMap<Integer, Arc_Dtg>> e2 : bloque_dtg.getArc_Dtg().entrySet()) {
					for (Map.Entry<Integer, Arc_Dtg> e3 : e2.getValue().entrySet()) {
						Arc_Dtg arc_dtg = e3.getValue();
						condition = "";
						if(arc_dtg.getConditions() != null){
							for (Map.Entry<Integer, Condition> e4 : arc_dtg.getConditions().entrySet()) {
								condition +=  e4.getKey() + "=" + e4.getValue().getValue() + " - "+e4.getValue().getTime() +" " + begin_variables.get(e4.getKey()).getRange_value().get(e4.getValue().getValue()) +"\\n";
							}
						}
						
						// Each edge runs from the block key e1 to arc_dtg.getValue() and is
						// labelled with the operator id and name, followed by each condition as
						// "var=value - time name".
						files_dtg.write(" \""+ e1.getKey()+"-"+ begin_variables.get(e.getKey()).getRange_value().get(e1.getKey()) + "\" -> \"" + arc_dtg.getValue() +"-"+  begin_variables.get(e.getKey()).getRange_value().get(arc_dtg.getValue()) + "\" [ label=\" " + arc_dtg.getOperator()+"-"+getBegin_operator().get(arc_dtg.getOperator()).getName_action() + "\\n" + condition+ "\",color=\"blue\",dir=\"forward\"];\n");
					}
				}
				
			}
			files_dtg.write("}");
			files_dtg.close();
			
			files.write("dot " + path + "DTG/" +problem + "_" + varModificar + "/pfile" +problem+"-"+e.getKey()+"var"+begin_variables.get(e.getKey()).getVariable()+".gv -Tpng > " + path + "DTG/" +problem + "_" + varModificar + "/pfile" +problem+"-"+e.getKey()+"var"+begin_variables.get(e.getKey()).getVariable()+".png"+"\n");
		}
		files.close();
		temp = "chmod 777 " + path + "DTG/" +problem + "_" + varModificar + "/pfile" +problem+".sh\n";
		temp = temp +  path + "DTG/" +problem + "_" + varModificar + "/pfile" +problem+".sh";
		fils.executeScript(temp);
		fils = null;
		
	}

	public int getCont_tail() {
		return cont_tail;
	}

	public void setCont_tail(int contTail) {
		cont_tail = contTail;
	}

	/**
	 * Logs each variable's var number, value and value name at debug level; variables without
	 * names show "(no tiene valor)".
	 */
	@Override
	public void toHumanInterpretation(HashMap<Integer, Integer> beginObservedState) {
		for(Map.Entry<Integer, Integer> e : beginObservedState.entrySet()){
			String range = "(no tiene valor)";
			if(begin_variables.get(e.getKey()).getRange_value()!=null){
				range = begin_variables.get(e.getKey()).getRange_value().get(e.getValue());
			}
			logger.debug("var " + e.getKey() +"("+getBegin_variables().get(e.getKey()).getVariable()+")" + " - value: " + e.getValue() + "  " + range);
		}
		logger.debug("\n");
	}

	/**
	 * Same as toHumanInterpretation, for conditions, using each condition's value.
	 */
	@Override
	public void toHumanInterpretationC(HashMap<Integer, Condition> beginObservedState) {
		for(Map.Entry<Integer, Condition> e : beginObservedState.entrySet()){
			String range = "(no tiene valor)";
			if(begin_variables.get(e.getKey()).getRange_value()!=null){
				range = begin_variables.get(e.getKey()).getRange_value().get(e.getValue().getValue());
			}
			logger.debug("var " + e.getKey() +"("+getBegin_variables().get(e.getKey()).getVariable()+")" + " - value: " + e.getValue().getValue() + "  " + range);
		}
		logger.debug("\n");
		
	}

	/**
	 * Turns value names of the form "pred(a, b)" into Atoms. The text before '(' is the predicate;
	 * the rest has ')', '<' and '>' removed and is split on commas into trimmed terms. So "at(t1,
	 * d2)" gives predicate "at" with terms "t1" and "d2". Names without '(' and variables without
	 * names add nothing.
	 */
	@Override
	public List<Atom> to_literals(HashMap<Integer, Integer> beginObservedState) {
		List<Atom> observed_state_literal = new ArrayList<Atom>();

		for(Map.Entry<Integer, Integer> e : beginObservedState.entrySet()){
			String range = null;
			if(getBegin_variables().get(e.getKey()).getRange_value()!=null){
				range = getBegin_variables().get(e.getKey()).getRange_value().get(e.getValue());
			}
			if(range!=null){
				
				String[] atom_split = range.split("\\(");
				if (atom_split.length > 1) {
					
					Atom atom_new = new Atom();
					atom_new.setPredicate(atom_split[0].trim());

					atom_split[1] = atom_split[1].replaceAll("\\)", "");
					atom_split[1] = atom_split[1].replaceAll("<", "");
					atom_split[1] = atom_split[1].replaceAll(">", "");

					String[] term_split = atom_split[1].split("\\,");

					for (String term_new : term_split) {
						Term term = new Term();
						term.setName(term_new.trim());
						atom_new.getTerm().add(term);
					}

					observed_state_literal.add(atom_new);
				}
			}
		}
		return observed_state_literal;

	}

	/**
	 * Rebuilds each literal as lowercased "pred(a, b)" text and keeps it when no variable's
	 * initial value name equals that text. Literals that match an initial value name are left out,
	 * and the kept list is also stored in static_literal.
	 */
	@Override
	public List<Atom> identify_static_literals(List<Atom> init) {
		List<Atom> filter_static = new ArrayList<Atom>();
		String value;
		for (Atom literal : init) {
			value = literal.getPredicate().trim().toLowerCase() + "(";
			for (Term lista_term : literal.getTerm()) {
				value += lista_term.getName().trim().toLowerCase() + ", ";
			}
			// Drops the final ", " before closing the parenthesis, so terms a and b give "(a, b)".
			value = value.substring(0, value.length()-2) + ")";

			if (!isValueBeginState(value)) {
				filter_static.add(literal);
			}

		}
		// lista de relaciones estaticas
		setStatic_literal(filter_static);
		return filter_static;
	}
	
	/**
	 * Compares exactly, case included, against the name of each variable's initial value; a
	 * variable without names compares against "(no tiene valor)".
	 */
	private boolean isValueBeginState(String value) {
		String range;
		for (Map.Entry<Integer, Integer> e : begin_state.entrySet()) {
			range = "(no tiene valor)";
			if (getBegin_variables().get(e.getKey()).getRange_value() != null) {
				range = getBegin_variables().get(e.getKey()).getRange_value().get(e.getValue());
			}
			if (range.compareTo(value) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Writes "0", the begin_metric marker, the slot count and end_metric; toStruct skips the
	 * leading line while it waits for begin_metric.
	 */
	public void toString_Metric(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write("0 \nbegin_metric\n");
		files.write(begin_metric.size() + "\n");
		files.write("end_metric\n");
		files.close();
	}

	/**
	 * Writes variables by index 0..size-1 as "varN cardinality layer", the shape begin_variables
	 * reads; the keys must have no gaps.
	 */
	public void toString_Variables(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write("begin_variables" + "\n");
		files.write(begin_variables.size() + "\n");
		for (int i = 0; i < begin_variables.size(); i++) {
			Variable variable = begin_variables.get(i);
			files.write("var" + variable.getVariable() + " "
					+ variable.getCardinality() + " "
					+ variable.getLayer_axiom() + "\n");
		}
		files.write("end_variables" + "\n");
		files.close();
	}

	/**
	 * Writes one value per line for keys 0..size-1.
	 */
	public void toString_State(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write("begin_state\n");
		for (int i = 0; i < begin_state.size(); i++) {
			files.write(begin_state.get(i) + "\n");
		}
		files.write("end_state\n");
		files.close();
	}

	/**
	 * Same layout for the observed state, whose keys must run 0..size-1; a missing key is written
	 * as "null".
	 */
	public void toString_Begin_Observed_State(String file, boolean modificar) {
		
		Files files = new Files(file, modificar);
		files.write("begin_state\n");
		for (int i = 0; i < begin_observed_state.size(); i++) {
			files.write(begin_observed_state.get(i) + "\n");
		}
		files.write("end_state\n");
		files.close();
	}
	
	/**
	 * Writes the goal as a count followed by "variable value" lines in map order.
	 */
	public void toString_Goal(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write("begin_goal\n");
		files.write(begin_goal.size() + "\n");
		logger.debug("... begin goal");
		for (Map.Entry<Integer, Integer> e : begin_goal.entrySet()) {
			files.write(e.getKey() + " " + e.getValue() + "\n");
		}
		files.write("end_goal\n");
		files.close();
	}

	/**
	 * Writes each operator with its prevail conditions, effects and cost. This layout has no
	 * durations or condition times, unlike the blocks begin_operator reads.
	 */
	public void toString_Operator(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write(begin_operator.size() + "\n");
		for (int i = 0; i < begin_operator.size(); i++) {
			Operator op = begin_operator.get(i);
			files.write("begin_operator\n");
			files.write(op.getName_action() + "\n");

			// *******privail_condition******************************
			files.write(op.getPrivail_condition().size() + "\n");
			for (Map.Entry<Integer, Integer> e : op.getPrivail_condition()
					.entrySet()) {
				files.write(e.getKey() + " " + e.getValue() + " " + "\n");
			}
			// *******end_privail_condition**************************
			// *******effects****************************************
			files.write(op.getEffects().size() + "\n");
			for (Map.Entry<Integer, EffectTransition> e : op.getEffects()
					.entrySet()) {
				EffectTransition effect = e.getValue();
				// Exactly one of these two branches runs per effect. getEquals() of -2 writes the
				// flag 0 and "var from to"; any other value writes the flag 1 and "var equals var
				// from to".
				if (effect.getEquals() != -2) {
					files.write("1\n");
					files.write(e.getKey() + " " + effect.getEquals() + " "
							+ e.getKey() + " " + effect.getFrom() + " "
							+ effect.getTo() + "\n");
				}
				if (effect.getEquals() == -2) {
					files.write("0\n");
					files.write(e.getKey() + " " + effect.getFrom() + " "
							+ effect.getTo() + "\n");
				}
			}
			// *******end_effects***********************************
			files.write(op.getCost() + "\n");
			files.write("end_operator" + "\n");
		}
		files.close();
	}

	/**
	 * For each variable and each value block, writes the transition count, then each arc's target
	 * and operator and its "variable value" conditions. The transition type, duration and
	 * condition time that begin_dtg reads are not written.
	 */
	public void toString_Dtg(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		Dtg dtg_var;
		Bloque_Dtg bloque_dtg;
		Arc_Dtg arc;
		for (int i = 0; i < begin_dtg.size(); i++) {
			files.write("begin_DTG\n");
			dtg_var = begin_dtg.get(i);
			int j = 0;
			for(int k=0 ; k < dtg_var.getBloque_dtg().size() ; k++){
				bloque_dtg = dtg_var.getBloque_dtg().get(k);
				// The count written is getTotal_transition(), while the arcs listed come from the
				// arc map; for a variable built by add, the count is 0 and every value shares one
				// empty arc map.
				j = bloque_dtg.getTotal_transition();
				files.write(j + "\n");
				for(Map.Entry<Integer, HashMap<Integer, Arc_Dtg>> e2 : bloque_dtg.getArc_Dtg().entrySet()){
					for (Map.Entry<Integer, Arc_Dtg> e : e2.getValue().entrySet()) {
						arc = e.getValue();
						files.write(arc.getValue() + "\n");
						files.write(arc.getOperator() + "\n");
						if (arc.getConditions() != null) {
							files.write(arc.getConditions().size() + "\n");
							for (Map.Entry<Integer, Condition> e1 : arc.getConditions()
									.entrySet()) {
								files.write(e1.getKey() + " "
										+ e1.getValue().getValue() + "\n");
							}
						} else {
							files.write("0\n");
						}
					}
				}
			}
			files.write("end_DTG\n");
		}
		files.close();
	}

	/**
	 * Writes, for each variable, its arc count followed by "target weight" lines.
	 */
	public void toString_cg(String file, boolean modificar) {
		Files files = new Files(file, modificar);
		files.write("begin_CG\n");
		Bloque_Variable bloque_var;
		for (int i = 0; i < begin_cg.size(); i++) {
			bloque_var = begin_cg.get(i);
			files.write(bloque_var.getArc_CG().size() + "\n");
			for (Map.Entry<Integer, Arc_CG> e1 : bloque_var.getArc_CG()
					.entrySet()) {
				files.write(e1.getKey() + " " + e1.getValue().getWeight()+"\n");
			}
		}
		files.write("end_CG\n");
		files.close();
	}

	//*************************************************************************
	// Todos los toString_state_diferencias se usa para debugear, es decir ver 
	// en una secuencia mas simple el contenido del problema.
	//*************************************************************************
	public void toString_State_Diferencias(HashMap<Integer, Integer> state_diferencias, String file, boolean modificar) {
		// Writes "i value" for i in 0..size-1; keys outside that range are not written.
		Files files = new Files(file, modificar);
		
		for (int i = 0; i < state_diferencias.size(); i++) {
			files.write(i +" "+ state_diferencias.get(i)+"\n");
		}
		files.close();
	}	
	
	/**
	 * Writes each value name with commas removed and the part before the first '(' moved inside
	 * it, so "at(a, b)" becomes "(at a b)"; names without '(' are written as they are.
	 */
	private void toString_State_pddl(HashMap<Integer, Integer> state, String file, boolean modificar) {
		Files files = new Files(file, modificar);
		String range;
		String[] split_temp;
		files.write("begin_state\n");
		for (int i = 0; i < state.size(); i++) {
			
			range = " (no tiene valor) ";
			if(begin_variables.get(i).getRange_value()!=null){
				range = begin_variables.get(i).getRange_value().get(state.get(i));
			}
			range = range.replaceAll(",", "");
			
			split_temp = range.split("\\(");
			
			if(split_temp.length > 1){
				files.write("(" + split_temp[0]+" "+split_temp[1] + "\n");
			}
			else{
				files.write( split_temp[0] + "\n");
			}
			
		}
		files.write("end_state\n");
		files.close();
	}

	/**
	 * Writes the observed and expected states in both readable and "i value" form under the base
	 * name in file, which ToString or setFile must set first.
	 */
	@Override
	public void toStringPDDL_Diff_Observed_Expected_GState() {
		toString_State_pddl(begin_observed_state, file+"-pddl-observedState", false);
		toString_State_pddl(begin_state, file+"-pddl-expectedState", false);
		toString_State_Diferencias(this.begin_observed_state, file+"-observedState1", false);
		toString_State_Diferencias(this.begin_state, file+"-expectedState2", false);
	}
	
	/**
	 * Writes the goal state in the same shape as toString_State_pddl, then each ongoing action's
	 * name with its stored value, the state number and its real start time. A value of -1 is
	 * written from the placeholder text instead of a value name.
	 */
	private void toString_Goal_State_PDDL(RegressedGoalState_LH gs, String file, boolean modificar) {
		Files files = new Files(file, modificar);
		String[] split_temp;
		files.write("begin_goal\n");
		files.write(gs.getGoalState().size() + "\n");
		String range;
		for (Map.Entry<Integer, Integer> e : gs.getGoalState().entrySet()) {
			
			range = "(no tiene valor)";
			if(begin_variables.get(e.getKey()).getRange_value()!=null && e.getValue()!=-1){
				range = begin_variables.get(e.getKey()).getRange_value().get(e.getValue());
			}
			
			range = range.replaceAll(",", "");			
			
			split_temp = range.split("\\(");
			
			if(split_temp.length  > 1){
				files.write("(" + split_temp[0]+" "+split_temp[1] + "\n");
			}
			else{
				files.write( split_temp[0] + "\n");
			}		
		}
		
		
		files.write("end_goal\n");
		
		files.write("ongoing actions\n");
		for(Map.Entry<Integer,Double> e : gs.getOngoingActions().entrySet()){
			files.write(getBegin_operator().get(e.getKey()).getName_action() + " remaining duration " + e.getValue() +"\n");
		}
		
		files.write("goal state no: ");
		files.write(gs.time_instant+"\n");
		
		files.write("time instant: ");
		files.write(Double.toString(gs.current_real_time_instant));
		
		files.close();
	}	

	/**
	 * Sets the base name to path + file. With i == 1 it writes every section, using the observed
	 * state as the begin state. With i == 0 it writes only the goal and the initial state, so the
	 * other section files must exist from an earlier call with the same name. Either way, the
	 * parts are then joined into file + where.
	 */
	public void ToString(String file, int i, String where) {
		logger.debug("...to string");
		file = path+file;
		setFile(file);
		if(i==1){
			toString_Metric(file + "-metric", false);
			toString_Variables(file + "-variables", false);
			toString_Goal(file + "-goal", false);
			toString_Operator(file + "-operator", false);
			toString_Dtg(file + "-dtg", false);
			toString_cg(file + "-cg", false);
			toString_Begin_Observed_State(file + "-begin-state", false);
			if(this.print_states_string_pddl){
				toString_State_pddl(begin_observed_state, file + "-pddl-observedState", false);
				toString_State_Diferencias(this.begin_observed_state, file+"-observedState1", false);
				toString_State_Diferencias(this.begin_state, file+"-expectedState2", false);
			}
		}
		if(i==0){
			System.out.println(file);
			toString_Goal(file + "-goal", false);
			toString_State(file + "-begin-state", false);
			
		}
		concatenarAll(file, where);
		
	}
	


	private void concatenarAll(String file, String where) {
		Files files = new Files();
		// Joins the parts with cat in the fixed order metric, variables, begin-state, goal,
		// operator, sg, dtg, cg.
		files.executeScript("cat " + file + "-metric " + file +"-variables " + file +"-begin-state " + file +"-goal " + file +"-operator " + file +"-sg " + file +"-dtg " + file +"-cg > "+file+where);
	}	

	/**
	 * Always returns an empty string.
	 */
	public String toPddl() {
		return "";
	}

	
	@Override
	public HashMap<Integer, Operator> getTail_plan_original() {
		return tail_plan_original;
	}

	public void setTail_plan_original(HashMap<Integer, Operator> tailPlanOriginal) {
		tail_plan_original = tailPlanOriginal;
	}

	@Override
	public HashMap<Integer, Variable> getBegin_variables() {
		return begin_variables;
	}

	public void setBegin_variables(HashMap<Integer, Variable> beginVariables) {
		begin_variables = beginVariables;
	}

	@Override
	public HashMap<Integer, Integer> getBegin_state() {
		return begin_state;
	}

	public void setBegin_state(HashMap<Integer, Integer> beginState) {
		begin_state = beginState;
	}

	@Override
	public HashMap<Integer, Integer> getBegin_goal() {
		return begin_goal;
	}

	@Override
	public void setBegin_goal(HashMap<Integer, Integer> beginGoal) {
		begin_goal = beginGoal;
	}

	@Override
	public HashMap<Integer, Operator> getBegin_operator() {
		return begin_operator;
	}

	public void setBegin_operator(HashMap<Integer, Operator> beginOperator) {
		begin_operator = beginOperator;
	}

	@Override
	public HashMap<Integer, Dtg> getBegin_dtg() {
		return begin_dtg;
	}

	public void setBegin_dtg(HashMap<Integer, Dtg> beginDtg) {
		begin_dtg = beginDtg;
	}

	public HashMap<Integer, Integer> getBegin_metric() {
		return begin_metric;
	}

	public void setBegin_metric(HashMap<Integer, Integer> beginMetric) {
		begin_metric = beginMetric;
	}

	@Override
	public HashMap<Integer, Bloque_Variable> getBegin_cg() {
		return begin_cg;
	}

	public void setBegin_cg(HashMap<Integer, Bloque_Variable> beginCg) {
		begin_cg = beginCg;
	}

	@Override
	public HashMap<String, Operator> getBegin_operator_string() {
		return begin_operator_string;
	}

	public void setBegin_operator_string(HashMap<String, Operator> beginOperatorString) {
		begin_operator_string = beginOperatorString;
	}

	@Override
	public HashMap<Integer, Integer> getBegin_observed_state() {
		return begin_observed_state;
	}

	@Override
	public void setBegin_observed_state(HashMap<Integer, Integer> beginObservedState) {
		begin_observed_state = beginObservedState;
	}

	@Override
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int getProblem_number() {
		return problem_number;
	}

	public void setProblem_number(int problemNumber) {
		problem_number = problemNumber;
	}

	public boolean isPrint_causal_graph() {
		return print_causal_graph;
	}

	public void setPrint_causal_graph(boolean printCausalGraph) {
		print_causal_graph = printCausalGraph;
	}

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public String getDtg() {
		return dtg;
	}

	public void setDtg(String dtg) {
		this.dtg = dtg;
	}

	public String getCg() {
		return cg;
	}

	public void setCg(String cg) {
		this.cg = cg;
	}

	@Override
	public String getFile() {
		return file;
	}

	@Override
	public void setFile(String file) {
		this.file = file;
	}

	public boolean isPrint_states_string_pddl() {
		return print_states_string_pddl;
	}

	@Override
	public void setPrint_states_string_pddl(boolean printStatesStringPddl) {
		print_states_string_pddl = printStatesStringPddl;
	}

	@Override
	public String getProblem() {
		return problem;
	}

	@Override
	public void setProblem(String problem) {
		this.problem = problem;
	}

	@Override
	public int getVar_modificar() {
		return var_modificar;
	}

	public void setVar_modificar(int varModificar) {
		var_modificar = varModificar;
	}

	@Override
	public int getPlanner_repair() {
		return planner_repair;
	}

	@Override
	public void setPlanner_repair(int plannerRepair) {
		planner_repair = plannerRepair;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public int getMax_number_solution() {
		return max_number_solution;
	}

	@Override
	public void setMax_number_solution(int maxNumberSolution) {
		max_number_solution = maxNumberSolution;
	}

	@Override
	public int getMax_cpu_time() {
		return max_cpu_time;
	}

	@Override
	public void setMax_cpu_time(int maxCpuTime) {
		max_cpu_time = maxCpuTime;
	}

	@Override
	public PriorityQueue<Bloque_Variable> getOrden_var() {
		return orden_var;
	}

	@Override
	public void setOrden_var(PriorityQueue<Bloque_Variable> ordenVar) {
		orden_var = ordenVar;
	}

	@Override
	public int getCont_metric_tail() {
		return cont_metric_tail;
	}

	public void setCont_metric_tail(int contMetricTail) {
		cont_metric_tail = contMetricTail;
	}

	public List<Atom> getStatic_literal() {
		return static_literal;
	}

	public void setStatic_literal(List<Atom> staticLiteral) {
		static_literal = staticLiteral;
	}

	@Override
	public String getPath_problems() {
		return path_problems;
	}

	@Override
	public void setPath_problems(String pathProblems) {
		path_problems = pathProblems;
	}

	@Override
	public String getDominio() {
		return dominio;
	}

	public void setDominio(String dominio) {
		this.dominio = dominio;
	}

	@Override
	public String getPath_planes() {
		return path_planes;
	}

	@Override
	public void setPath_planes(String path_planes) {
		this.path_planes = path_planes;
	}

	@Override
	public List<Atom> getOngoingLiterals() {
		// Creates the list on first use, so this getter never returns null.
		if(ongoingLiterals==null){
			ongoingLiterals = new ArrayList<Atom>();
		}
		return ongoingLiterals;
	}

	@Override
	public void setOngoingLiterals(List<Atom> ongoingLiterals) {
		this.ongoingLiterals = ongoingLiterals;
	}

	@Override
	public String getPath_anytime() {
		return path_anytime;
	}

	@Override
	public void setPath_anytime(String pathAnytime) {
		this.path_anytime = pathAnytime;
	}
}
