/*
 * Parses a SAS+ task file into integer-keyed maps of metric entries, variables with their value
 * names, initial state, goal, operators, per-variable domain transition graphs and a causal graph,
 * then works on those maps. detect_Goal_State_By_Regression walks a plan backwards from the goal
 * and stores one regressed goal state per time instant in goal_state.
 * stab_metric_tail_original_plan and make_statistics later read those states by instant. Forward
 * helpers apply operator effects to copies of a state. The ToString family writes each structure
 * back as a text segment and joins the segments with a shell cat; the file prefix it stores is
 * reused by the PDDL state dumps.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Stack;

import org.apache.log4j.Logger;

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
 * Every map filled by toStruct is keyed by the zero-based order in which its entries were read.
 * Key k in begin_variables, begin_state, begin_dtg and begin_cg therefore refers to the same
 * variable. Operator index j in begin_operator is the number that DTG arcs and plan entries use to
 * find an operator.
 */
public class SAS_Structure_NoTemporal implements SAS_Structure{

    /**
     * One entry per metric count read by begin_metric, every value 0; toString_Metric writes back
     * only its size.
     */
    private HashMap<Integer, Integer> begin_metric = new HashMap<Integer, Integer>(); //El indicado por el archivo .sas+
    /**
     * Variable k as read from the variables section: its number from the varN token, its
     * cardinality, its axiom layer and the value names taken from the groups text. The names are
     * null when the groups text has no block for it.
     */
    private HashMap<Integer, Variable> begin_variables = new HashMap<Integer, Variable>(); //El indicado por el archivo .sas+    
    private HashMap<Integer,Integer> begin_state = new HashMap<Integer,Integer>(); //El indicado por el archivo .sas+
    /**
     * Goal as variable index to required value; it is also the starting point of backward
     * regression.
     */
    private HashMap<Integer,Integer> begin_goal = new HashMap<Integer,Integer>();//El indicado por el archivo .sas+
    /**
     * Operators by read index. begin_operator_string holds the same Operator objects under their
     * names, so a repeated name overwrites an earlier one only in the name map.
     */
    private HashMap<Integer,Operator> begin_operator = new HashMap<Integer,Operator>();//El indicado por el archivo .sas+
    private HashMap<String,Operator> begin_operator_string = new HashMap<String,Operator>();//tambien se mantienen los operadores pero ordenados por la llave como String (nombre del operador)
    /**
     * One Dtg per variable index; add appends new ones under the next free size.
     */
    private HashMap<Integer,Dtg> begin_dtg = new HashMap<Integer,Dtg>();    
    /**
     * Causal graph: for each source variable, its outgoing arcs keyed by target variable plus
     * their summed weight.
     */
    private HashMap<Integer, Bloque_Variable> begin_cg = new HashMap<Integer, Bloque_Variable>();
    private PriorityQueue<Bloque_Variable> orden_var;    
    /**
     * Regressed goal states keyed by time instant, filled for instants 1..length+1 by
     * regressionGoalState; instant length+1 holds the factual goal.
     */
    private HashMap<Integer, RegressedGoalState_LH> goal_state = new HashMap<Integer, RegressedGoalState_LH>();//encontrar por regresión los estados metas
    /**
     * State reported as observed, only replaced through its setter; reports and dumps put it
     * beside begin_state, the expected state.
     */
    private HashMap<Integer,Integer> begin_observed_state = new HashMap<Integer,Integer>();
    private HashMap<Integer,Integer> begin_temp_observed_state = new HashMap<Integer,Integer>();
    
    
    /**
     * Raw section strings, held only for their getters and setters; parsing fills the maps
     * instead.
     */
    private String metric, variables, state, goal, operator, sg, dtg, cg;
    private Search hupv;
    private String path, path_anytime, domain, dominio, problem, path_problems;
    private String pre_result_file = "";
    private int problem_number = 0;
    private int var_modificar;
    /**
     * Defaults handed out through the interface getters until a setter replaces them.
     */
    private int max_number_solution = 2;
    private int max_cpu_time = 2;
    private Files fils = new Files();
    private boolean print_causal_graph = true;
    private boolean print_states_string_pddl = false;
    private static Logger logger = Logger.getLogger(SAS_Structure_NoTemporal.class);
    private int planner_repair;
    private String file;
    /**
     * Operator count and summed cost of the plan tail, both recomputed by
     * stab_metric_tail_original_plan.
     */
    private int cont_tail;
    private int cont_metric_tail;   
    /**
     * Plan-tail operators in plan order, keyed 0..cont_tail-1; make_new_problem builds one extra
     * variable per entry.
     */
    private HashMap<Integer,Operator> tail_plan_original = new HashMap<Integer,Operator>();
    private List<Atom> static_literal;
    private String path_planes;
    private List<Atom> ongoingLiterals;

    public SAS_Structure_NoTemporal() {
    }

    /**
     * Field initializers already give empty maps, so clear_all here only restates that start; the
     * constructors with more arguments skip it.
     */
    public SAS_Structure_NoTemporal(String path) {
        logger.debug("constructor");
        this.path = path;
        clear_all();
    }
    
    public SAS_Structure_NoTemporal(String path, int problem) {
        this.problem_number = problem;
        this.path = path;
        clear_all();
    }
    
    public SAS_Structure_NoTemporal(String path, int problem_number, String problem, int var_modificar) {
        this.path = path;
        this.problem_number = problem_number;
        this.problem = problem;
        this.var_modificar = var_modificar;
    }
    
    public SAS_Structure_NoTemporal(String path, int problem_number, String problem, int var_modificar, int planner_repair) {
        this.path = path;
        this.problem_number = problem_number;
        this.problem = problem;
        this.var_modificar = var_modificar;
        this.planner_repair = planner_repair;
    }
    
     /**
      * Stores the paths and names that dumps and reports need. path_anytime is not among them and
      * must be set through its setter before regressionGoalState builds its dump prefix.
      */
     public SAS_Structure_NoTemporal(String path, int problem_number, String problem, int var_modificar, int planner_repair, String domain, String path_problems, String dominio, String path_planes) {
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
     * Empties every parsed map, goal_state and both observed-state maps; tail_plan_original and
     * the tail counters are left as they are.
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

    /**
     * Drives parsing with a section counter. Option 0 waits for begin_metric, and 1 waits for
     * begin_variables and then reads variables through operators in one go. Option 2 waits for
     * begin_SG, 3 waits for begin_CG, and 4 ignores every line left. Sections must come in that
     * order, because begin_dtg needs the cardinalities and total_variables from step 1. If a
     * marker never appears, the later maps stay empty.
     */
    @Override
    public void toStruct(String test_sas, int maxActionCost) throws IOException {
        // try-with-resources closes the reader even when a parse step throws.
        try (BufferedReader reader = fils.getBufferFile(test_sas)) {
        int option = 0, total_variables = 0;
        // ready() ends the loop once the reader has no more buffered input. Every section method
        // pulls its own lines from the same reader, so this loop resumes after whatever they
        // consumed.
        while (reader.ready()) {
            String newToken = reader.readLine();
            if (option == 0) {
                if (newToken.equals("begin_metric")) {
                    // The line after the marker holds the metric count.
                    begin_metric(Integer.parseInt(reader.readLine()));
                    option = 1;
                }
            } else if (option == 1) {
                if (newToken.equals("begin_variables")) {
                    // Value names come from a test.groups file whose directory name embeds path.
                    // It is read whole before the variable lines, and the returned count sizes the
                    // state, DTG and CG sections.
                    total_variables = begin_variables(reader, fils.readFile("anytime-preprocess" + General.file_separator + "lama-m" + General.file_separator + "lama" + path + General.file_separator + "test.groups"));
                    // These two lines are the end of the variables section and the begin_state
                    // marker.
                    reader.readLine();
                    reader.readLine();
                    begin_state(reader, total_variables);
                    // The end of the state section and the begin_goal marker are skipped before
                    // the goal count.
                    reader.readLine();
                    reader.readLine();
                    begin_goal(reader);
                    // Skips the end of the goal section so the next line is the operator count.
                    reader.readLine();
                    int total_operator = Integer.parseInt(reader.readLine());
                    begin_operator(reader, total_operator, maxActionCost); //el costo de cada acción es la longitud de su nombre menos maxActionCost
                    option = 2;
                }
            } else if (option == 2) {
                if (newToken.equals("begin_SG")) {
                    // Reading starts right on the line after begin_SG, and begin_dtg itself skips
                    // one header line per variable.
                    begin_dtg(reader, total_variables);
                    option = 3;
                }
            } else if (option == 3) {
                if (newToken.equals("begin_CG")) {
                    begin_cg(reader, total_variables);
                    option = 4;
                }
            }//fin if
        }//fin while
        }
    }
    
    /**
     * For each variable, reads an arc count followed by that many 'target weight' lines. Arcs are
     * keyed by target, so a repeated target keeps the last arc while both weights still add to the
     * total. For example, lines '3 2' and '5 1' give arcs to 3 and 5 with total weight 3.
     */
    @Override
    public void begin_cg(BufferedReader reader, int total_variables) throws IOException {
        for (int var = 0; var < total_variables; var++) {
            int to = Integer.parseInt(reader.readLine());
            HashMap<Integer, Arc_CG> list_arc_cg = new HashMap<Integer, Arc_CG>();
            int total_outcomming_weight = 0;
            for (int i = 0; i < to; i++) {
                String temp[] = (reader.readLine()).split("\\s");
                int target = Integer.parseInt(temp[0]);
                int weight = Integer.parseInt(temp[1]);
                list_arc_cg.put(target, new Arc_CG(target, weight));
                total_outcomming_weight += weight;
            }
            // Bloque_Variable keeps the source variable index beside its arcs and total.
            begin_cg.put(var, new Bloque_Variable(list_arc_cg, total_outcomming_weight, var));
        }
    }
    /**
     * Per variable k, skips one opening line, reads one block for each value 0..cardinality-1,
     * then skips one closing line. Each block is a transition count followed, per transition, by
     * the target value, the operator index and a condition count with its 'var value' lines.
     * Cardinalities come from begin_variables, so begin_variables must already be filled.
     */
    @Override
    public void begin_dtg(BufferedReader reader, int total_variables) throws IOException {        
        for (int k = 0; k < total_variables; k++) {
            reader.readLine();
            HashMap<Integer, Bloque_Dtg> list_bloque_dtg = new HashMap<Integer, Bloque_Dtg>();
            int total_cardinality_var = begin_variables.get(k).getCardinality();
            for (int var = 0; var < total_cardinality_var; var++) {
                int to = Integer.parseInt(reader.readLine());
                HashMap<Integer, HashMap<Integer, Arc_Dtg>> list_arc_dtg = new HashMap<Integer, HashMap<Integer, Arc_Dtg>>();
                for (int i = 0; i < to; i++) {
                    int value = Integer.parseInt(reader.readLine());
                    int operator_token = Integer.parseInt(reader.readLine());
                    int to_conditions = Integer.parseInt(reader.readLine());
                    HashMap<Integer, Condition> conditions = new HashMap<Integer, Condition>();
                    // No conditions leave the arc's condition map null instead of empty; dtgToPng
                    // and toString_Dtg both check for null.
                    if(to_conditions == 0)
                        conditions = null;
                    for (int j = 0; j < to_conditions; j++) {
                        String temp[] = reader.readLine().split("\\s");
                        // Conditions are keyed by variable, so two conditions on one variable keep
                        // the last value.
                        conditions.put(Integer.parseInt(temp[0]), new Condition(Integer.parseInt(temp[0]), Integer.parseInt(temp[1])));
                    }
                    Arc_Dtg arc_dtg = new Arc_Dtg(value, operator_token, conditions);
                    // Arcs are grouped by target value and numbered 0,1,... in arrival order. For
                    // example, two transitions from value 0 to value 1 by operators 4 and 7 give
                    // {1: {0: arc4, 1: arc7}}.
                    if (list_arc_dtg.containsKey(value)) {
                        HashMap<Integer, Arc_Dtg> list_arc = list_arc_dtg.get(value);
                        list_arc.put(list_arc.size(), arc_dtg);
                    } else {
                        HashMap<Integer, Arc_Dtg> list_arc = new HashMap<Integer, Arc_Dtg>();
                        list_arc.put(0, arc_dtg);
                        list_arc_dtg.put(value, list_arc);
                    }
                }
                // The stored total is the raw count read, which toString_Dtg writes back before
                // the arcs.
                list_bloque_dtg.put(var, new Bloque_Dtg(to, list_arc_dtg));
            }
            begin_dtg.put(k, new Dtg(list_bloque_dtg));
            reader.readLine();
        }
    }

    /**
     * Each operator is read as a skipped opening line, its name, and a prevail count with 'var
     * value' lines. Then comes an effect count with a flag line and a field line per effect, and
     * finally a cost line and a closing line, both skipped. The index j is the operator's position
     * in the file, the number DTG arcs and plans use.
     */
    @Override
    public void begin_operator(BufferedReader reader, int total_operator, int maxAction_cost) throws NumberFormatException, IOException {
        String name_action;
        int cost;        
        for (int j = 0; j < total_operator; j++) {
            reader.readLine();
            name_action = reader.readLine();
            int to = Integer.parseInt(reader.readLine());
            HashMap<Integer, Integer> privail_condition = new HashMap<Integer, Integer>();
            for (int i = 0; i < to; i++) {
                String temp[] = reader.readLine().split("\\s");
                // Prevail conditions are keyed by variable, so a repeated variable keeps the last
                // value.
                privail_condition.put(Integer.parseInt(temp[0]),Integer.parseInt(temp[1]));
            }
            HashMap<Integer, EffectTransition> effects = new HashMap<Integer, EffectTransition>();
            to = Integer.parseInt(reader.readLine());
            for (int i = 0; i < to; i++) {
                int effect_condition = Integer.parseInt(reader.readLine());
                String temp[] = reader.readLine().split("\\s");
                // Flag 0 lines are 'var from to'. Effects are keyed by variable, so a second
                // effect on the same variable replaces the first. A flag other than 0 or 1
                // consumes its line and adds no effect.
                if (effect_condition == 0) {
                    effects.put(Integer.parseInt(temp[0]), new EffectTransition(Integer.parseInt(temp[1]), Integer.parseInt(temp[2])));
                }else if(effect_condition == 1){
                    //effect_condition = 1: efecto condicionado, temp[1] es la condición y temp[3], temp[4] la transición de la variable temp[0].
                    effects.put(Integer.parseInt(temp[0]), new EffectTransition(Integer.parseInt(temp[1]),Integer.parseInt(temp[3]) ,Integer.parseInt(temp[4])));                    
                }
            }
            // This is the operator's cost line, read only to move past it; the cost kept is
            // derived from the name below.
            reader.readLine();
            // Cost is name length minus maxAction_cost, raised to 1 only when negative. A name of
            // length 8 gives 1 with maxAction_cost 10, 5 with 3, and stays 0 with 8.
            cost = changerandomCost(name_action.length() - maxAction_cost);
            Operator operator = new Operator(j, name_action, privail_condition, effects, cost);
            begin_operator.put(j, operator);
            // The same object goes into both maps, so later setCost calls are seen through either
            // view.
            begin_operator_string.put(name_action, operator);
            // Skips the closing line so the next iteration starts on the next operator's opening
            // line.
            reader.readLine();
        }
    }
   
    /**
     * Reads a count and that many 'var value' lines. The count is returned as read, so with a
     * repeated variable it exceeds the size of begin_goal.
     */
    @Override
    public int begin_goal(BufferedReader reader) throws NumberFormatException, IOException {
        int to = Integer.parseInt(reader.readLine());
        for (int i = 0; i < to; i++) {
            String temp[] = reader.readLine().split("\\s");
            begin_goal.put(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
        }
        return to;
    }
    
    /**
     * Reads one value per line for variables 0..total_variables-1; the section has no count line
     * of its own.
     */
    @Override
    public void begin_state(BufferedReader reader, int total_variables) throws NumberFormatException, IOException {
        for (int i = 0; i < total_variables; i++) {
            begin_state.put(i, Integer.parseInt(reader.readLine()));
        }
    }
    
    /**
     * Reads a count, then lines of the form 'varN cardinality layer'. N, not the line position,
     * selects the value names in the groups text, while the map key is the line position.
     */
    @Override
    public int begin_variables(BufferedReader reader, String test_groups) throws NumberFormatException, IOException {
        int to = Integer.parseInt(reader.readLine());
        for (int i = 0; i < to; i++) {
            String temp[] = reader.readLine().split("\\s");
            // replaceAll drops every occurrence of 'var' in the token, leaving the number to
            // parse.
            temp[0] = temp[0].replaceAll("var", "");
            begin_variables.put(i, new Variable(Integer.parseInt(temp[0]),
                    Integer.parseInt(temp[1]), Integer.parseInt(temp[2]),
                    getRange_Value(test_groups, Integer.parseInt(temp[0]),Integer.parseInt(temp[1]))));
        }
        return to;
    }
   
    /**
     * Fills keys 0..total_metric-1 with 0, without reading any further lines.
     */
    @Override
    public void begin_metric(int total_metric) {
        for (int i = 0; i < total_metric; i++) {
            begin_metric.put(i, 0);//por mientras no hay metrica
        }
    }
    
    /**
     * Raises a negative cost to 1; zero and positive values pass through unchanged.
     */
    private int changerandomCost(int randomCost) {
        if (randomCost < 0) {
            randomCost = 1;
        }
        return randomCost;
    }
    
    /**
     * Finds the exact line 'varN:' in the groups text and takes the next cardinality lines as
     * names for values 0..cardinality-1. It strips the 'j: Atom ' prefix, replaces ': PNE
     * derived!' with a space and turns the comparison prefixes into FC and NFC. For example, '0:
     * Atom at(a, b)' becomes 'at(a, b)'. It returns null when no header matches, which the loggers
     * and dumps treat as having no names.
     */
    private HashMap<Integer, String> getRange_Value(String test_groups, int var, int cardinality) { 
        String temp[] = test_groups.split("\\n"); 
        HashMap<Integer, String> list_range_value = new HashMap<Integer, String>();   
        int total = temp.length;
        for (int i = 0; i < total; i++) {
            // The header must match the whole line exactly, so any extra characters on it stop the
            // match.
            if ((new StringBuilder("var").append(var).append(":")).toString().compareTo(temp[i]) == 0) {   
                // Cardinality -1 is read as a single value so one name line is still taken.
                cardinality = (cardinality == -1)?1:cardinality;
                for (int j = 0; j < cardinality; j++) {
                    i++;                            
                    // Each prefix pattern carries the value number j, so the line taken for value
                    // j must start with that number.
                    temp[i] = temp[i].replaceAll(j + ": Atom ", "");
                    temp[i] = temp[i].replaceAll(": PNE derived!", " ");
                    temp[i] = temp[i].replaceAll(j + ": FunctionComparison ", "FC");
                    temp[i] = temp[i].replaceAll(j + ": NegatedFunctionComparison ", "NFC");
                    list_range_value.put(j, temp[i].trim());
                }
                return list_range_value;
            }
        }
        return null;
    }

    /**
     * Calcula la transición de estado a partir del estado inicial.
     * @param new_state 
     * @return 
     */
    @Override
    public HashMap<Integer, Integer> chanceBegin_State(List<EffectTransition> new_state){    
        // Works on a clone of begin_state, so the parsed initial state is untouched. Each
        // transition's from value is used as the variable index and its to value as the new value;
        // from 2, to 5 sets variable 2 to 5.
        HashMap<Integer, Integer> current_state = new HashMap<Integer, Integer>();          
        current_state = (HashMap<Integer, Integer>) this.begin_state.clone(); 
        for (EffectTransition item : new_state){
            current_state.put(item.getFrom(), item.getTo());
        }
        return current_state;
    }
        
        /**LLAMADO PRINCIPAL*/
    /**
     * @param planLAction
     */
    @Override
    public void detect_Goal_State_By_Regression(HashMap<Integer, Action> planLAction) {
        // Grouping first gives regression one operator list per time step; orderByTime also shifts
        // the plan's indices so the first step is 0.
        HashMap<Integer,HashMap<Integer,Operator>> operatorByTime = orderByTime(planLAction);
        regressionGoalState(operatorByTime);        
    }
        
    /**
     * Shifts the plan's time indices to start at 0, then looks up each action by its printed name
     * in begin_operator_string. Operators are grouped by index, and those that share an index are
     * numbered 0,1,... in plan order. The plan must be keyed 0..n-1, since actions are fetched
     * with get(i). A name with no matching operator is stored as null.
     */
    private HashMap<Integer,HashMap<Integer,Operator>> orderByTime(HashMap<Integer, Action> planLAction) {
        logger.debug("...orderByTime");
        HashMap<Integer,HashMap<Integer,Operator>> operatorByTime = new HashMap<Integer,HashMap<Integer,Operator>>();        
        planLAction = orderPlanTime(planLAction);
        int total_action = planLAction.size();
        for (int i = 0; i < total_action; i++) {
            Action act = planLAction.get(i);            
            String action_plan = act.actionPlanToString();         
            Operator op = getBegin_operator_string().get(action_plan);
            System.out.println(act.getActionPlan().getIndex() + " " +act.actionPlanToString());
            if (operatorByTime.containsKey(act.getActionPlan().getIndex())) {
                HashMap<Integer,Operator> neue = operatorByTime.get(act.getActionPlan().getIndex());
                neue.put(neue.size(), op);
            }else {
                HashMap<Integer,Operator> neue = new HashMap<Integer,Operator>();
                neue.put(neue.size(), op);
                operatorByTime.put(act.getActionPlan().getIndex(),neue);
            }
        }        
        return operatorByTime;
    }

    /**
     * Finds the smallest time index and, when it is not 0, subtracts it from every action, so
     * indices 3, 3, 5 become 0, 0, 2. 10000 is the starting value for the minimum search.
     */
    private HashMap<Integer, Action> orderPlanTime(HashMap<Integer, Action> planLAction) {                
        int menor_index = 10000, mayor_index=0;        
        int total_action = planLAction.size();
        for (int i = 0; i < total_action; i++) {
            Action act = planLAction.get(i);
            int index = act.getActionPlan().getIndex();
            if(index < menor_index)                
                menor_index = index;            
            if(index > mayor_index)
                mayor_index = index;            
        }            
        if(menor_index != 0){            
            for (int i = 0; i < total_action; i++) {
                Action act = planLAction.get(i); 
                // The Action objects are changed in place, so the caller's plan carries the
                // shifted indices afterwards; the same map is returned.
                act.getActionPlan().setIndex(act.getActionPlan().getIndex() - menor_index);
            }            
            return planLAction;
        }
        return planLAction;
    }
   
    /**
     * Builds goal_state backwards: the factual goal goes in at instant length+1. Then, for each
     * step from length-1 down to 0, operators of that step that agree with the current regressed
     * goal are regressed through it, and the result is stored at instant step+1. Instant k holds
     * what must hold before step k-1 runs. For steps {0, 2}, length is 3, so instants 4, 3, 2 and
     * 1 are stored, and instant 2, with no operators, repeats instant 3's state.
     */
    private void regressionGoalState(HashMap<Integer, HashMap<Integer, Operator>> operatorByTime) {//ok        
    // Dump prefix for the optional PDDL goal-state files, built from the file field that ToString
    // or setFile stores.
    String file = path_anytime+path+var_modificar+"_"+problem_number+General.file_separator+this.file;
    // The working copy is a clone because regression rewrites it in place; the first stored state
    // wraps begin_goal itself.
    HashMap<Integer,Integer> goal_stateT = (HashMap<Integer, Integer>) begin_goal.clone();                
    RegressedGoalState_LH gs = new RegressedGoalState_LH(this.begin_goal,null);//se crea el primer GS, es decir, es objetivos factuales
    // Steps run up to the highest index, which orderPlanTime keeps with its gaps.
    int length = 0;
    for (int step : operatorByTime.keySet()) length = Math.max(length, step + 1);
    gs.time_instant = length + 1;  //Desde el último operador se agrega para que siempre restaure al objetivo factual inicial
    goal_state.put(gs.time_instant, gs);
    if(print_states_string_pddl)
        toString_Goal_State_PDDL (gs.getGoalState(), file+"-pddl-goalState"+gs.time_instant, false);
    
    // Walks steps from last to first, so each instant builds on the regression of all later steps.
    for (int i = length - 1; i >= 0; i--) {  
        //recorrer todas las m operadores por tick               
        gs = new RegressedGoalState_LH();
        // Steps are read as 0..length-1; a step number with no entry regresses nothing.
        int ope_size = operatorByTime.containsKey(i) ? operatorByTime.get(i).size() : 0;
        for(int j=0; j < ope_size; j++){            
            Operator op = operatorByTime.get(i).get(j);    
            //se debe verificar si el operator tiene efecto sobre el status actual de las variables en el GS                                                          
            if(affects(op,goal_stateT)){
                // regressionToLastState changes goal_stateT itself, and later operators of the
                // same step are tested against that changed state.
                goal_stateT = regressionToLastState(op, goal_stateT);
                // Only operators that passed affects are recorded for this instant, in the order
                // they were regressed.
                gs.getOperatorIndex().put(gs.getOperatorIndex().size(), op);
            }
        }             
        // Stored as a clone so regressing earlier steps does not change this instant's state.
        gs.setGoalState((HashMap<Integer, Integer>) goal_stateT.clone());
        gs.time_instant = i + 1;
        goal_state.put(gs.time_instant, gs);
        if(print_states_string_pddl)
            toString_Goal_State_PDDL (gs.getGoalState(), file+"-pddl-goalState"+gs.time_instant, false);
    }    
}
    
    /**
     * Returns false as soon as an effect sets a variable that the goal state fixes to a different
     * value. An operator whose effects touch no goal variable, or agree with every goal value they
     * touch, returns true and is regressed. With goal {2: 1}, effect 2→1 passes, 2→0 fails, and an
     * effect only on variable 5 passes.
     */
    private boolean affects(Operator op, HashMap<Integer, Integer> goalStateT) {
        logger.debug(op.getName_action());
        for(Entry<Integer, EffectTransition> item: op.getEffects().entrySet()){            
            if(goalStateT.containsKey(item.getKey())){//se encontró esa variable, ahora verificar que no fue modificada por el efecto
                //si to no coincide con goalStateT.get(item.getKey()) el operador no es consistente con el GS
                if(item.getValue().getTo()!= goalStateT.get(item.getKey()))
                    return false;                
            }
        }//fin for
        return true;
    }

    private HashMap<Integer, Integer> regressionToLastState(Operator op, HashMap<Integer, Integer> goalStateT) {          
    Random rnd = new Random();    
    for(Entry<Integer, EffectTransition> item: op.getEffects().entrySet()){
        if(item.getValue().getFrom() == -1){
            //sin from: se busca el valor "<none of those>" de la variable
            int from = -1;
            // Scans values 0..cardinality-1 and stops at the first name that matches.
            for(int i = 0; i< begin_variables.get(item.getKey()).getCardinality() && from == -1; i++ ){
                if((begin_variables.get(item.getKey()).getRange_value().get(i)).contains("<none of those>"))
                    from = i;
            }
            if(from == -1){
                do{
                    //se toma from = i, con i aleatorio menor que la cardinalidad de la variable
                    from =(int)( rnd.nextDouble() * begin_variables.get(item.getKey()).getCardinality());                    
                    System.out.println("Afecta el random: " + item.getKey() + " " + from);
                }while(from == item.getValue().getTo() );//se repite hasta que from sea distinto de to
            }
            goalStateT.put(item.getKey(), from);
        }else{            
            //si tiene from se regresa al from, o sea cuál era el valor de la variable 
            goalStateT.put(item.getKey(), item.getValue().getFrom());
        }
    }
    //se agregan las n condiciones ya que son transversales a estado regresado
    for(Entry<Integer, Integer> item: op.getPrivail_condition().entrySet()){
        // Existing entries, including values just set by effects, win over the prevail value.
        if(!goalStateT.containsKey(item.getKey())){//sino la contiene se agrega
            goalStateT.put(item .getKey(), item.getValue());
        }
    }
    return goalStateT;
}

     /**FIN LLAMADO PRINCIPAL*/
    
    @Override
    public HashMap<Integer, Integer> chanceToNextState(Operator op, HashMap<Integer, Integer> result) {
        // Cloning first leaves the caller's map untouched; each effect then overwrites its
        // variable with the to value, and prevail conditions are ignored.
        HashMap<Integer, Integer> goalStateNew = (HashMap<Integer, Integer>) result.clone();              
            for(Entry<Integer, EffectTransition> item : op.getEffects().entrySet()){
            goalStateNew.put(item.getKey(), item.getValue().getTo());
        }         
         return goalStateNew;
    }
    
    /**
     * Aplica los efectos del operador al estado actual y, para las precondiciones cuya variable tiene arco en el CG 
     * de la variable del resultado con status distinto de 1, fija también su valor.
     */
    @Override
    public HashMap<Integer, Integer> chanceToNextState(Operator op, Heuristic_Results result) {
        // Starts from a clone of the result's current state and applies every effect's to value
        // before looking at prevail conditions.
        HashMap<Integer, Integer> goalStateNew = (HashMap<Integer, Integer>) result.getCurrentState().clone();              
            for(Entry<Integer, EffectTransition> item : op.getEffects().entrySet()){
            goalStateNew.put(item.getKey(), item.getValue().getTo());
        }  
            
            if(op.getPrivail_condition() != null)
                for(Entry<Integer, Integer> item : op.getPrivail_condition().entrySet()){            
                // The causal-graph block is that of the result's variable, the same for every
                // condition; each condition's variable is looked up among that block's target
                // arcs.
                Bloque_Variable bloque_variable =  getBegin_cg().get(result.getVar());
                Arc_CG arc_cg = null;                
                if(bloque_variable.getArc_CG().containsKey(item.getKey())){
                    arc_cg = bloque_variable.getArc_CG().get(item.getKey());                
                }
                //si no está en el CG de la variable no se modifica; si está, se incluye el valor de la condición
                if(arc_cg != null){               
                    // Status 1 arcs leave the state as the effects left it. Any other status
                    // writes the condition's value, even over an effect on the same variable. With
                    // condition 4=2 and an arc to 4 of status 0, variable 4 becomes 2.
                    if(arc_cg.getStatus()!=1){
                        
                        goalStateNew.put(item.getKey(), item.getValue());
                    }
                }          
            }
         return goalStateNew;
    }

    /**
     * Returns the stored goal map itself, not a copy, so changes made by the caller alter
     * goal_state.
     */
    @Override
    public HashMap<Integer, Integer> prepareRegressedGS(RegressedGoalState_LH goalState) {    
        return goalState.getGoalState() ;   
    }  

    /**
     * Evalúa el siguiente estado aplicando los efectos de los operadores del plan.
     * @param beginObservedState
     * @param ordenVarClone
     * @param plan
     * @return 
     */
    @Override
    public HashMap<Integer,Integer> reachedNextState(HashMap<Integer,Integer> beginObservedState, Stack<Integer> ordenVarClone, Queue plan){
        // Both branches return a copy, never the map passed in.
        if(plan.isEmpty()){//plan vacío
            return (HashMap<Integer,Integer>) beginObservedState.clone();//retorno el estado actual
        }                
        HashMap<Integer,Integer> observed_state_prima = (HashMap<Integer,Integer>) beginObservedState.clone();
        // Applies plan entries in queue order on one copy, so a later operator's effect on a
        // variable overrides an earlier one. Only effects are applied; preconditions are not
        // checked.
        for(Iterator<Object> n = plan.iterator(); n.hasNext();){
                Plan_Solve plan_result = (Plan_Solve) n.next();
                //Note that the plan_result contains 2 attribute:                        
                //                operator: indicating the index of operator used as action to change the state of variable to proper value.
                //                variable: indicating which variable require to be changed in the current state of search.
                int key_operator = plan_result.getOperator();
                if(key_operator != -1){//infinity 
                    Operator operator = getBegin_operator().get(key_operator);
                    for(Entry<Integer,EffectTransition> item : operator.getEffects().entrySet()){
                        observed_state_prima.put(item.getKey(), item.getValue().getTo());
                    }
                    logger.debug("ejecutar: ");
                    logger.debug("operador: " + getBegin_operator().get(key_operator).getName_action());
                    // Logs the whole state after each applied operator, at debug level.
                    toHumanInterpretation(observed_state_prima);
                }
        }
        return observed_state_prima;
                
    }
    
    /**
     * Permite verificar que las dos son compatibles
     * @param op, una acción que se evalúa en un estado esperado
     * @param expected_state
     * @return 
     */
    @Override
    public boolean canExecute(Operator op, HashMap<Integer, Integer> expected_state) {//se deberá asegurar que la los primeros valores se pueden ejecutar dentro de estado esperado expected_state
  
        //idea, tomo la op y reviso si las precondiciones se igualan a la expected_state, 
        //luego veo si los from de los efectos coinciden con expected_state.
        HashMap<Integer, Integer> precondition = op.getPrivail_condition();
        HashMap<Integer, EffectTransition> effects = op.getEffects();
        // Preconditions are checked first, and the first mismatch returns false before any effect
        // is looked at.
        for(Entry<Integer,Integer> item: precondition.entrySet() ){
            if(item.getValue() != expected_state.get(item.getKey()) )
                return false;
        }
        
        //verificamos los efectos
        for(Entry<Integer,EffectTransition> item: effects.entrySet() ){
            // Each effect's from value is then checked against the expected value of its variable.
            if(item.getValue().getFrom() != expected_state.get(item.getKey()) )
                return false;
        }        
        return true;
    }

    /**
     * Prints one line per entry: variable index, value and that value's name from begin_variables.
     */
    public void imprimir(HashMap<Integer,Integer> currentState) {
        for(Entry<Integer,Integer> item:currentState.entrySet()) { 
            String rTo = begin_variables.get(item.getKey()).getRange_value().get(item.getValue());
            System.out.println(item.getKey()+ " - "+item.getValue() + " "+rTo);
            
        }
    }
    
    /**
     * Counts goal entries on variables present in the observed state whose observed value compares
     * unequal; goal variables absent from the observed state add nothing.
     */
    public Integer getSimilitud_Cost(HashMap<Integer, Integer> goals) {
        int cont = 0;
        for(Entry <Integer, Integer> item : goals.entrySet() ){
            if(getBegin_observed_state().containsKey(item.getKey()))
                if(getBegin_observed_state().get(item.getKey()) != item.getValue())
                    cont++;
        }
        return cont;
    }

    /**
     * Adds one new variable per operator of the plan tail, built with number size+1, the
     * operator's id and an EffectTransition(1,0). add wires each one into state, goal, operator
     * effects and DTG. stab_metric_tail_original_plan must run first, since it fills the tail.
     */
    public void make_new_problem(int bestState) {
        for(Entry<Integer,Operator> item: getTail_plan_original().entrySet()){
            Operator ope = item.getValue();            
            Variable neue = new Variable(getBegin_variables().size()+1, 2,-1,null,1,0,ope.getId_action(), new EffectTransition(1,0));
            add(neue);            
        }        
    }
    
    /**
     * Appends the variable at key size, the next free key while keys run 0..n-1. Its initial and
     * goal values join begin_state and begin_goal, and its effect is added to the operator keyed
     * by getAction. A DTG with no transitions is appended, while begin_cg gets no entry for it.
     */
    public void add(Variable neue){           
        int num_variable = begin_variables.size(); //No se le resta uno porque en la posición n tenemos el elemento n+1 en términos de variable num.
        begin_variables.put(num_variable, neue);//ok
        begin_state.put(num_variable, neue.getInit_state());//ok
        begin_goal.put(num_variable, neue.getGoal_state());//ok
        Operator tOperator = begin_operator.get(neue.getAction());
        // The effect is keyed by the new variable's index, so toString_Operator writes it together
        // with the operator's other effects.
        tOperator.getEffects().put(num_variable, neue.getEffect());
        begin_operator.put(neue.getAction(), tOperator); //ok        
        
        Dtg dtg = new Dtg();
        HashMap<Integer,Arc_Dtg> list_arc = new HashMap<Integer,Arc_Dtg>();//supongo que no habrá list_arc en el nuevo dtg
        Bloque_Dtg bloque_dtg = new Bloque_Dtg();
        bloque_dtg.setTotal_transition(0);
        // Every value of the new variable shares one Bloque_Dtg and one empty arc map with 0
        // transitions, so toString_Dtg writes a 0 count for each value.
        for(int i=0; i < neue.getCardinality(); i++){
            bloque_dtg.getArc_Dtg().put(i, list_arc);
            dtg.getBloque_dtg().put(i, bloque_dtg);
        }
        // Keyed by begin_dtg.size(), which matches the variable key only while both maps hold the
        // same number of entries.
        begin_dtg.put(begin_dtg.size(), dtg);
    }   
    
   @Override
   public HashMap<Integer,RegressedGoalState_LH> getGoal_state() {
        return goal_state;
    }

    public void setGoal_state(HashMap<Integer,RegressedGoalState_LH> goal_state) {
        this.goal_state = goal_state;
    }

    public Search getHupv() {
        return hupv;
    }

    public void setHupv(Search hupv) {
        this.hupv = hupv;
    }

    @Override
    public HashMap<Integer,Integer> getBegin_temp_observed_state() {
        return begin_temp_observed_state;
    }

    @Override
    public void setBegin_temp_observed_state(HashMap<Integer,Integer> begin_temp_observed_state) {
        this.begin_temp_observed_state = begin_temp_observed_state;
    }

    public String getPre_result_file() {
        return pre_result_file;
    }

    public void setPre_result_file(String pre_result_file) {
        this.pre_result_file = pre_result_file;
    }

    /**
     * Writes pre_result_file to result.est under path through a fresh Files helper.
     */
    public void save_result(){
        tools.files.Files fils = new Files();
        fils.toFile(path+"result.est", pre_result_file, true);
    }

    /**
     * Writes a report to result.est under path: problem name, percentage of changed variables,
     * observed state and expected state (begin_state). It then writes the best goal state chosen
     * by evaluatedCostHT with its head and tail cost, the actions behind the search's head
     * estimate, and the original plan split at that instant. hupv must be a Search_DTG_LAMA_TFD,
     * or the cast throws ClassCastException.
     */
    public void make_statistics(Cost_Stability evaluatedCostHT) {
        Files files = new Files(path+"result.est",true);
        files.write("********************"+problem+"********************");
        files.write("\n-> "+var_modificar+"% de variables modificadas.");
         files.write("\n\nObserved State: \n"); 
         //aprovechar de escribir Expected State
        for(Entry<Integer,Integer> item:getBegin_observed_state().entrySet()){
                files.write(item.getKey()+" Var: "+begin_variables.get(item.getKey()).getVariable()+" - Value: "+item.getValue()+" ("+begin_variables.get(item.getKey()).getRange_value().get(item.getValue())+")"+"\n");
            }
        files.write("\nExpected State: "+" \n");
        for(Entry<Integer,Integer> item:begin_state.entrySet()){
            files.write(item.getKey()+" Var: "+begin_variables.get(item.getKey()).getVariable()+" - Value: "+item.getValue()+" ("+begin_variables.get(item.getKey()).getRange_value().get(item.getValue())+")"+"\n");
        }
                
        //Escribir Best Goal State encontrado
        
        RegressedGoalState_LH gs_lists = getGoal_state().get(evaluatedCostHT.getGoalState());
        // getGoalState is a time-instant key into goal_state; the same instant is printed both as
        // the best state and as its time.
        files.write("\nBest Goal State: " + gs_lists.time_instant + "\n");        
        files.write("Time Instant: " + gs_lists.time_instant + "\n");
        for(Entry<Integer,Integer> item: gs_lists.getGoalState().entrySet()) {
             files.write(item.getKey()+" Var: "+begin_variables.get(item.getKey()).getVariable()+" - Value: "+item.getValue()+" ("+begin_variables.get(item.getKey()).getRange_value().get(item.getValue())+")"+"\n");

        }        
        
        gs_lists = getGoal_state().get(evaluatedCostHT.getGoalState());
        double tail_goal = evaluatedCostHT.getCostTail();
        //mostrar el costo que se agrega con el plan.        
        Numero head_goal = new Numero(evaluatedCostHT.getCostHead(),false);
        
        // Prints head, tail and their sum on one line above that goal state's variables.
        files.write("\nGoal State "+gs_lists.time_instant+": "+head_goal.valor+" + "+tail_goal+" = "+(head_goal.valor+ tail_goal)+"\n");
        for(Entry<Integer,Integer> item: gs_lists.getGoalState().entrySet()){        
            files.write(item.getKey()+" Var: "+begin_variables.get(item.getKey()).getVariable()+" - Value: "+item.getValue()+" ("+begin_variables.get(item.getKey()).getRange_value().get(item.getValue())+")"+"\n");                
        }
        
        //IMPRIMIR            
        // The head the search estimated for the best goal state.
        Queue hr_lists = ((Search_DTG_LAMA_TFD) hupv).getCost_head_goal().get(evaluatedCostHT.getGoalState());
        Iterator<Object> n_plan = hr_lists.iterator();
        files.write("\n\tAcciones involucradas: \n");
        while (n_plan.hasNext()) {
            Plan_Solve hr = (Plan_Solve) n_plan.next();
            // Entries with operator -1 are printed as infinite instead of being looked up.
            if(hr.getOperator() != -1)
                files.write("\t"+getBegin_operator().get(hr.getOperator()).getName_action()+"\n");
            else{
                files.write("\t Infinito \n");
            }
        }     
               
        files.write("\nPlan original: \n");
        files.write("\nAcciones head: \n");
        //desplegar acciones head
        for(int i = evaluatedCostHT.getGoalState() - 1; i >= 1; i--) {         
          gs_lists = getGoal_state().get(i);
          System.out.println("Goal state: " + i);
          for(Entry<Integer,Operator> item: gs_lists.getOperatorIndex().entrySet()){
              Operator ope = item.getValue();
              if(ope != null)
                files.write(ope.getName_action()+"\n");
          }
        }
        //desplegar acciones tail
        files.write("\nAcciones tail: \n");
        // Tail actions run from the best instant up to size-1 in plan order. With keys
        // 1..length+1, that ends at instant length, the last plan step, and the factual-goal
        // instant is left out. With best instant 3 and instants 1..5, instants 3 and 4 are
        // printed.
        for(int i = evaluatedCostHT.getGoalState(); i < getGoal_state().size(); i++) {         
          gs_lists = getGoal_state().get(i); 
          for(Entry<Integer,Operator> item: gs_lists.getOperatorIndex().entrySet()){
              Operator ope = item.getValue();
              files.write(ope.getName_action()+"\n");
          }
        }
        
        files.write("\n"); 
        files.close();
    }

    /**
     * Refills tail_plan_original with the operators stored from instant goal_state up to size-1,
     * in instant order and then in their recorded order, and returns their count; cont_metric_tail
     * sums their costs. Instants 3 and 4 holding operators of cost 5, 1 and 4 give count 3 and
     * metric 10. The map and both counters are reset first so repeated calls do not add up.
     */
    @Override
    public int stab_metric_tail_original_plan(int goal_state) {
        tail_plan_original.clear();
        cont_tail = 0;
        cont_metric_tail = 0;
        int total_goal_state = getGoal_state().size();
         for(int j = goal_state ; j < total_goal_state; j++){
            RegressedGoalState_LH gs_lists = getGoal_state().get(j);
            for(Entry<Integer,Operator> item: gs_lists.getOperatorIndex().entrySet()){
              tail_plan_original.put(cont_tail, item.getValue());
              cont_tail++;
              cont_metric_tail+=item.getValue().getCost();
             }
        }
        return cont_tail;                
    }

    /**
     * Writes a heading with text, then each plan action's name and duration in the map's iteration
     * order, logging each name.
     */
    public void make_file_result_repair_plan(String text, HashMap<Integer,Action> plan) {
        Files files = new Files(path+"result.est",true);
        files.write("\n"+text+": \n");
        logger.debug("\nrepair plan");
        for(Entry<Integer,Action> item : plan.entrySet()){
            files.write(item.getValue().getActionPlan().getName()+" ("+ item.getValue().getActionPlan().getDuration()+")"+"\n");  
            logger.debug(item.getValue().getActionPlan().getName());
        }
        files.close();
    } 
    
    /**
     * Recomputes every operator's cost as name length minus range, raised to 1 only when negative,
     * and writes it through both operator maps. Keys 0..size-1 must all exist and every name must
     * be in begin_operator_string. A name of length 12 with range 5 costs 7.
     */
    public void randomCostAction(int range){
        logger.debug("...random cost action: "+range);
        for(int j =0 ; j < getBegin_operator().size(); j++){
            int cost = begin_operator.get(j).getName_action().length() - range;
            if(cost < 0) cost = 1;
            begin_operator.get(j).setCost(cost);
            begin_operator_string.get(begin_operator.get(j).getName_action()).setCost(cost);
        }
    }

    /**
     * Creates a DTG/problem_var directory under path through a shell command. It writes one
     * Graphviz .gv file per variable, with an edge from each source value to each target value
     * labelled by operator index, name and conditions. One dot command per file is collected into
     * a shell script, which is then made executable and run to render PNGs. It needs a shell and
     * the dot program on the command path.
     */
    @Override
    public void dtgToPng(String path, int problem, int var_modificar) {
        Files fils = new Files();
        String temp="mkdir "+path+"DTG"+"/"+problem+"_"+var_modificar+"\n";        
        fils.executeScript(temp);             
	tools.files.Files files = new Files(path+"DTG"+"/"+problem +"_"+var_modificar+"/"+"pfile"+problem+".sh",false);		
	files.write("#!/bin/sh\n");
        for(Entry<Integer,Dtg> item: begin_dtg.entrySet() ){	
         Files files_dtg = new Files(path+"DTG"+"/"+problem+"_"+var_modificar+"/"+"pfile"+problem+"-"+item.getKey()+"var"+begin_variables.get(item.getKey()).getVariable()+".gv",false);
         //estructura para dibujar un grafo dirigido G, de arriba hacia abajo, con aristas de longitud 20
         files_dtg.write("digraph G { ratio=auto; " + " edge [len=20]; graph [rankdir = \"TB\", label=\"" + item.getKey()+" - var"+begin_variables.get(item.getKey()).getVariable() + "\"];\n");
         for(Entry<Integer,Bloque_Dtg> item1: item.getValue().getBloque_dtg().entrySet()){
             Bloque_Dtg bloque_dtg = item1.getValue(); 
             for(Entry<Integer,HashMap<Integer,Arc_Dtg>> item2: bloque_dtg.getArc_Dtg().entrySet()){             
                 for(Entry<Integer,Arc_Dtg> item3 : item2.getValue().entrySet()){
                     Arc_Dtg arc_dtg = item3.getValue();
                     String condition="";
                     if(arc_dtg.getConditions() != null){
                     for(Entry<Integer,Condition> item4: arc_dtg.getConditions().entrySet()){
                            condition+=item4.getKey()+"="+item4.getValue().getValue()+"-"+begin_variables.get(item4.getKey()).getRange_value().get(item4.getValue().getValue())+"\\n";
                        }
                     }//este \n lo interpreta al momento de crear el gráfico conviertiendolo en salto de línea.
                     // Node labels join the value number and its name, so arcs that reach the same
                     // value meet at one node.
                     files_dtg.write(" \"" + item1.getKey()+"-"+begin_variables.get(item.getKey()).getRange_value().get(item1.getKey())+"\" -> \"" + arc_dtg.getValue()+"-"+begin_variables.get(item.getKey()).getRange_value().get(arc_dtg.getValue()) + "\" [ label=\" " +arc_dtg.getOperator() + "-"+begin_operator.get(arc_dtg.getOperator()).getName_action()+"\\n" + condition + "\",color=\"blue\",dir=\"forward\"];\n");
                        
                 }//fin for   
             }      
         }
         files_dtg.write("}");//cierra el grafo
         files_dtg.close();
	 //The program dot takes a DOT graph as input and writes a layout of the graph in several possible formats.
         files.write("dot "+path+"DTG"+"/"+problem +"_"+var_modificar+"/"+"pfile"+problem+"-"+item.getKey()+"var"+begin_variables.get(item.getKey()).getVariable()+".gv -Tpng > " +path+"DTG"+"/"+problem +"_"+var_modificar+"/"+"pfile"+problem+"-"+item.getKey()+"var"+begin_variables.get(item.getKey()).getVariable()+".png\n");
         }	
	files.close();			

        // chmod and the run of the script go out together as one two-line shell script.
        temp="chmod 777 "+path+"DTG"+"/"+problem +"_"+var_modificar+"/"+"pfile"+problem+".sh"+"\n";
	temp+=path+"DTG"+"/"+problem +"_"+var_modificar+"/"+"pfile"+problem+".sh";
        fils.executeScript(temp);        
        fils = null;
    }
          
    public int getCont_tail() {
    return cont_tail;
    }

    public void setCont_tail(int cont_tail) {
        this.cont_tail = cont_tail;
    }

    /**
     * Logs each variable's index, number, value and value name at debug level; variables without
     * names show a placeholder.
     */
    @Override
    public void toHumanInterpretation(HashMap<Integer, Integer> beginObservedState) {      
        for(Entry<Integer,Integer> item : beginObservedState.entrySet()){
            String range = "(no tiene valor)";
            if(begin_variables.get(item.getKey()).getRange_value()!= null)
                range = begin_variables.get(item.getKey()).getRange_value().get(item.getValue());            
            logger.debug("var " + item.getKey() + "("+getBegin_variables().get(item.getKey()).getVariable() + ") - value: " + item.getValue()  + "  "+range);
        }
        logger.debug("\n");
    }  
    
    /**
     * Same log as toHumanInterpretation, for maps of Condition, using each condition's value.
     */
    @Override
    public void toHumanInterpretationC(HashMap<Integer, Condition> beginObservedState) {      
        for(Entry<Integer,Condition> item : beginObservedState.entrySet()){
            String range = "(no tiene valor)";
            if(begin_variables.get(item.getKey()).getRange_value() != null)
                range = begin_variables.get(item.getKey()).getRange_value().get(item.getValue().getValue());            
            logger.debug("var " + item.getKey() + "("+getBegin_variables().get(item.getKey()).getVariable() + ") - value: " + item.getValue().getValue()  + "  "+range);
        }
        logger.debug("\n");
    }
    
    /**
     * El propósito de esta función es pasar las variables binarias a literales para enviar a simulador bueno,aunque no lo estamos
     * aprovechando del todo, de todas formas puede ser buena idea.
     * @param beginObservedState
     * @return 
     */
    @Override
    public List<Atom> to_literals(HashMap<Integer,Integer> beginObservedState){       
        // Only value names of the form pred(args) become atoms. The text before '(' is the
        // predicate, ')' is removed, and the rest is split on commas into trimmed terms. 'at(t1,
        // d1)' gives predicate 'at' with terms 't1' and 'd1'; names without '(' and variables
        // without names are skipped.
        List<Atom> observed_state_literal = new ArrayList<Atom>();
        for(Entry<Integer,Integer> item : beginObservedState.entrySet()){
            String range =  null;
            if(getBegin_variables().get(item.getKey()).getRange_value()!= null)
                range = getBegin_variables().get(item.getKey()).getRange_value().get(item.getValue());
            if(range != null){                
                String atom_split[] = range.split("\\(");            
                if(atom_split.length > 1){
                    Atom atom_new = new Atom();
                    atom_new.setPredicate(atom_split[0].trim());
                    atom_split[1] = atom_split[1].replaceAll("\\)", "");
                    String term_split[] = atom_split[1].split("\\,");
                    for(String term_new: term_split){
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
    
    //Esta función solo será para el estado inicial, con iniciales observado y esperado
    //init es el estado literal-> observed_state_litral o expected_state_literal
    @Override
    public List<Atom> identify_static_literals(List<Atom> init){
        // Rebuilds each atom as lower-case 'pred(a, b)', the spacing used by the value names, and
        // keeps the atoms that match no value name in begin_state. The kept list is stored through
        // setStatic_literal and returned. An atom road with terms A and B is checked as 'road(a,
        // b)'.
        List<Atom> filter_static = new ArrayList<Atom>();
        String value;            
        for(Atom literal : init){
            value = (literal.getPredicate().trim().toLowerCase()) +"(";
            for(Term lista_term: literal.getTerm()){
                value += lista_term.getName().trim().toLowerCase()+ ", ";
            }
            // Drops the final ', ' left by the term loop before closing the parenthesis.
            value = value.substring(0, value.length()-2) + ")";//se elimina la ultima coma             
            if((isValueBeginState(value)) == false){//si es falso entonces es literal estático
                filter_static.add(literal);
            }
        }        
        setStatic_literal(filter_static);
        return filter_static;
    }

    /**
     * Exact, case-sensitive match against the name of each variable's initial value; variables
     * without names are compared through a placeholder.
     */
    private boolean isValueBeginState(String value) {
        for(Entry<Integer,Integer> item : begin_state.entrySet()){               
            String range = "(no tiene valor)";
            if(getBegin_variables().get(item.getKey()).getRange_value()!= null){
                range = getBegin_variables().get(item.getKey()).getRange_value().get(item.getValue());
            }
            if(range.compareTo(value) == 0)
                return true;
        }
        return false;
    }

    /**
     * Writes a leading '0 ' line, then the metric section with only the number of metric entries.
     */
    public void toString_Metric(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("0 \nbegin_metric\n");
        files.write(begin_metric.size()+"\n");  
        files.write("end_metric\n");
        files.close();
    }

    /**
     * Writes variables in key order 0..size-1 as 'varN cardinality layer', the layout
     * begin_variables reads, so the keys must be contiguous from 0.
     */
    public void toString_Variables(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_variables\n");
        files.write(begin_variables.size()+"\n");
        for(int i=0; i<begin_variables.size(); i++){
            Variable p = begin_variables.get(i);
            files.write("var"+p.getVariable()+" "+p.getCardinality()+" "+p.getLayer_axiom()+"\n");
        }
        files.write("end_variables\n");
        files.close();
    }
   
    /**
     * Writes the expected initial state, one value per line for keys 0..size-1; a missing key
     * prints as 'null'.
     */
    public void toString_State(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_state\n");        
       for(int i=0; i<begin_state.size(); i++){
            files.write(begin_state.get(i)+"\n");
        }
        files.write("end_state\n");
        files.close();
    }
    
    /**
     * Same layout as toString_State but for the observed state, which ToString writes as the
     * begin-state segment when i is 1.
     */
    public void toString_Begin_Observed_State(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_state\n");        
       for(int i=0; i<begin_observed_state.size(); i++){
            files.write(begin_observed_state.get(i)+"\n");
        }
        files.write("end_state\n");
        files.close();
    }

    /**
     * Writes the goal count and 'var value' pairs in map iteration order, matching what begin_goal
     * reads.
     */
    public void toString_Goal(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);       
        files.write("begin_goal\n");
        files.write((begin_goal.size())+"\n");
        logger.debug("... begin goal");
        for(Entry<Integer,Integer> item : begin_goal.entrySet()){
            files.write(item.getKey()+" "+item.getValue()+"\n");
         }
        files.write("end_goal\n");
         files.close();
    }
    
    
    /**
     * Writes the operator count and each operator in index order in the layout begin_operator
     * reads; the cost line carries the current cost rather than the one first parsed.
     */
    public void toString_Operator(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write(begin_operator.size()+"\n");
        for(int i=0; i<begin_operator.size(); i++){              
            Operator p = begin_operator.get(i);
            files.write("begin_operator\n");
            files.write(p.getName_action()+"\n");
            files.write(p.getPrivail_condition().size()+"\n");
            for(Entry <Integer,Integer> item1 : p.getPrivail_condition().entrySet()){
                 files.write(item1.getKey()+" "+item1.getValue()+" "+"\n");
            }
            files.write(p.getEffects().size()+"\n");
            for(Entry <Integer,EffectTransition> item1 : p.getEffects().entrySet()){
                EffectTransition effect = item1.getValue();
                // Equals -2 marks an effect without a condition. Any other value is written as a
                // flag-1 line 'var equals var from to', the five fields begin_operator reads for
                // conditioned effects.
                if(effect.getEquals() != -2){
                    files.write("1\n");//1 es porque necesita una condición igual y un efecto, el condition viene con equals.                    
                    files.write(item1.getKey()+" "+effect.getEquals()+" "+item1.getKey()+" "+effect.getFrom()+" "+effect.getTo()+"\n");
                }
                if(effect.getEquals() == -2){
                    //0 es porque solo necesita efecto
                    files.write("0\n");
                    files.write(item1.getKey()+" "+effect.getFrom()+" "+effect.getTo()+"\n");
                }                
            }
            files.write(p.getCost()+"\n");
            files.write("end_operator\n");
        }
        files.close();
    }
   
    /**
     * Writes each variable's DTG in index order: begin_DTG, then per value the transition total
     * and, per arc, target, operator and conditions, then end_DTG, mirroring begin_dtg. The count
     * written is the stored total, not the number of arcs iterated.
     */
    public void toString_Dtg(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        for(int i =0; i<begin_dtg.size();i++){    
            files.write("begin_DTG\n");
            Dtg p = begin_dtg.get(i);
            for(int k=0; k<p.getBloque_dtg().size();k++){
                Bloque_Dtg bloque_dtg = p.getBloque_dtg().get(k);            
                int j = bloque_dtg.getTotal_transition();
                files.write(j+"\n");                
                for(Entry<Integer,HashMap<Integer,Arc_Dtg>> item2: bloque_dtg.getArc_Dtg().entrySet()){             
                     for(Entry<Integer,Arc_Dtg> item3 : item2.getValue().entrySet()){
                        Arc_Dtg arc = item3.getValue();
                        files.write(arc.getValue()+"\n");
                        files.write(arc.getOperator()+"\n");
                        // A null condition map is written as a 0 count, which the parser reads
                        // back as null.
                        if(arc.getConditions() != null){
                            files.write(arc.getConditions().size()+"\n");
                             for(Entry<Integer,Condition> item4: arc.getConditions().entrySet()){                                 
                                files.write(item4.getKey()+" "+item4.getValue().getValue()+"\n");
                                }
                         }else{
                            files.write("0\n");//no tiene condiciones
                            }
                     }                    
                } 
            }
            files.write("end_DTG\n");            
        }
        files.close();
    }

    /**
     * Writes each variable's arc count and 'target weight' lines in key order, the layout begin_cg
     * reads; the summed weight is not written.
     */
    public void toString_cg(String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_CG\n");       
        for(int i=0; i<begin_cg.size(); i++){
            Bloque_Variable p = begin_cg.get(i);
            files.write(p.getArc_CG().size()+"\n");
           for(Entry <Integer,Arc_CG> item: p.getArc_CG().entrySet()){
                files.write(item.getKey()+" "+item.getValue().getWeight()+"\n");
            }           
        }        
        files.write("end_CG\n");
        files.close();
    }
           
    //imprime el estado (índice y valor) para comparar estado observado y esperado
    public void toString_State_Diferencias(HashMap<Integer,Integer> state_diferencias, String file, boolean modificar) {
        // Writes 'index value' lines for keys 0..size-1 so observed and expected states can be
        // compared line by line.
        tools.files.Files files = new Files(file,modificar);
        for(int i=0; i<state_diferencias.size(); i++){
            files.write(i + " " + state_diferencias.get(i) + "\n");
        }        
        files.close();
    }
    
    /**
     * Writes each variable's value name as a parenthesised fact: commas are removed and the first
     * '(' becomes a space, so 'at(a, b)' is written as '(at a b)'. Names without '(' are written
     * as they are.
     */
    private void toString_State_pddl(HashMap<Integer,Integer> state, String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_state\n");        
       for(int i=0; i<state.size(); i++){
           String range = " (no tiene valor) ";
           if(begin_variables.get(i).getRange_value() != null)
                range = begin_variables.get(i).getRange_value().get(state.get(i));
            range = range.replaceAll(",", "");
            String split_temp[] = range.split("\\(");
            if(split_temp.length > 1)
                files.write("(" + split_temp[0] + " " + split_temp[1] +"\n");
            else
                files.write(split_temp[0] + "\n");
        }
        files.write("end_state\n");
        files.close();
    }
      
    /**
     * Dumps observed and expected states both as facts and as index-value lines under the prefix
     * stored in file, so ToString or setFile must run first.
     */
    @Override
    public void toStringPDDL_Diff_Observed_Expected_GState() {//para ver estas diferencias en el protocolo planning
        toString_State_pddl (this.begin_observed_state, file+"-pddl-observedState", false);
        toString_State_pddl (this.begin_state, file+"-pddl-expectedState", false);
        toString_State_Diferencias(this.begin_observed_state, file+"-observedState1", false);
        toString_State_Diferencias(this.begin_state, file+"-expectedState2", false);        
    }    
       
   /**
    * Same fact conversion as toString_State_pddl, for a goal map with its size on the first line;
    * regressionGoalState calls it when print_states_string_pddl is set.
    */
   private void toString_Goal_State_PDDL(HashMap<Integer,Integer> beginGoal, String file, boolean modificar) {
        tools.files.Files files = new Files(file,modificar);
        files.write("begin_goal\n");
        files.write((beginGoal.size())+"\n");
        for(Entry<Integer,Integer> item : beginGoal.entrySet()){
            String range = "(no tiene valor)";
            if(begin_variables.get(item.getKey()).getRange_value() != null)
                range = begin_variables.get(item.getKey()).getRange_value().get(item.getValue());
            range = range.replaceAll(",", "");
            String split_temp[] = range.split("\\(");
            if(split_temp.length > 1)
                files.write("(" + split_temp[0] + " " +  split_temp[1] + "\n");
            else
                files.write(split_temp[0] + "\n");            
         }
        files.write("end_goal\n");         
        files.close();        
    }
    
    /**
     * Prefixes file with path and stores it for later dumps. With i equal to 1, it writes the
     * metric, variables, goal, operator, DTG and CG segments, using the observed state as the
     * begin-state segment. With i equal to 0, it rewrites only the goal and the expected
     * begin-state. Every call then joins the segments into file plus where, so with i 0 the other
     * segments must already exist from an earlier call.
     */
    public void ToString(String file , int i, String where){
        logger.debug("...to string");
        file = path + file;        
        setFile(file);
        if(i == 1){
            toString_Metric(file+"-metric", false);
            toString_Variables(file+"-variables", false);
            toString_Goal(file+"-goal", false);
            toString_Operator(file+"-operator", false);
            toString_Dtg(file+"-dtg", false);
            toString_cg(file+"-cg", false);
            toString_Begin_Observed_State(file+"-begin-state", false);
            if(print_states_string_pddl){
                toString_State_pddl(begin_observed_state, file+"-pddl-observedState", false);
                toString_State_Diferencias(begin_observed_state, file+"-observedState1", false);
                toString_State_Diferencias(begin_state, file+"-expectedState2", false);
            }
        }
        if (i==0){
             System.out.println(file);
             toString_Goal(file+"-goal", false);
            toString_State(file+"-begin-state", false);                
        }
        concatenarAll(file, where);   
    }
    
    /**
     * Joins the segments in the order the parser expects, metric through cg, with the -sg segment
     * between operators and DTG, into one file through a shell cat redirect.
     */
    private void concatenarAll(String file, String where) {
        Files files = new Files();
        //concatenar para simulador
        files.executeScript("cat "+file+"-metric "+file+"-variables "+ file+"-begin-state "+ file + "-goal "+ file+"-operator "+ file + "-sg "+ file + "-dtg "+ file+"-cg > "+ file + where);
    }
    

    public String toPddl() {
        String file = "";
        return file;
    }

    @Override
    public HashMap<Integer,Operator> getTail_plan_original() {
        return this.tail_plan_original;
    }

    public void setTail_plan_original(HashMap<Integer,Operator> tail_plan_original) {
        this.tail_plan_original = tail_plan_original;
    }   
    
     /**
      * Returns the live map, as the other structure getters do, so callers edit this structure
      * directly.
      */
     @Override
    public HashMap<Integer, Variable> getBegin_variables() {
        return begin_variables;
    }

    public void setBegin_variables(HashMap<Integer, Variable> begin_variables) {
        this.begin_variables = begin_variables;
    }

    @Override
    public HashMap<Integer,Integer> getBegin_state() {
        return begin_state;
    }

    public void setBegin_state(HashMap<Integer,Integer> begin_state) {
        this.begin_state = begin_state;
    }

    @Override
    public HashMap<Integer,Integer> getBegin_goal() {
        return begin_goal;
    }

    @Override
    public void setBegin_goal(HashMap<Integer,Integer> begin_goal) {
        this.begin_goal = begin_goal;
    }
    
    @Override
    public HashMap<Integer, Operator> getBegin_operator() {
        return begin_operator;
    }

    public void setBegin_operator(HashMap<Integer, Operator> begin_operator) {
        this.begin_operator = begin_operator;
    }
     
    @Override
    public HashMap<Integer, Dtg> getBegin_dtg() {
        return begin_dtg;
    }

    public void setBegin_dtg(HashMap<Integer, Dtg> begin_dtg) {
        this.begin_dtg = begin_dtg;
    }

    public HashMap<Integer,Integer> getBegin_metric() {
        return begin_metric;
    }

    public void setBegin_metric(HashMap<Integer,Integer> begin_metric) {
        this.begin_metric = begin_metric;
    }

    @Override
    public HashMap<Integer,Bloque_Variable> getBegin_cg() {
        return begin_cg;
    }

    public void setBegin_cg(HashMap<Integer,Bloque_Variable> begin_cg) {
        this.begin_cg = begin_cg;
    }
    
    @Override
    public HashMap<String,Operator> getBegin_operator_string() {
        return begin_operator_string;
    }

    public void setBegin_operator_string(HashMap<String,Operator> begin_operator_string) {
        this.begin_operator_string = begin_operator_string;
    }
            
    @Override
    public HashMap<Integer,Integer> getBegin_observed_state() {
        return begin_observed_state;
    }

    @Override
    public void setBegin_observed_state(HashMap<Integer,Integer> begin_observed_state) {
        this.begin_observed_state = begin_observed_state;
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

    public void setProblem_number(int problem_number) {
        this.problem_number = problem_number;
    }

    public boolean isPrint_causal_graph() {
        return print_causal_graph;
    }

    public void setPrint_causal_graph(boolean print_causal_graph) {
        this.print_causal_graph = print_causal_graph;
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
    public void setPrint_states_string_pddl(boolean print_states_string_pddl) {
        this.print_states_string_pddl = print_states_string_pddl;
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

    public void setVar_modificar(int var_modificar) {
        this.var_modificar = var_modificar;
    }

    @Override
    public int getPlanner_repair() {
        return planner_repair;
    }

    @Override
    public void setPlanner_repair(int planner_repair) {
        this.planner_repair = planner_repair;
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
    public void setMax_number_solution(int max_number_solution) {
        this.max_number_solution = max_number_solution;
    }

    @Override
    public int getMax_cpu_time() {
        return max_cpu_time;
    }

    @Override
    public void setMax_cpu_time(int max_cpu_time) {
        this.max_cpu_time = max_cpu_time;
    }

    @Override
    public PriorityQueue<Bloque_Variable> getOrden_var() {
        return orden_var;
    }

    @Override
    public void setOrden_var(PriorityQueue<Bloque_Variable> orden_var) {
        this.orden_var = orden_var;
    }

    @Override
    public int getCont_metric_tail() {
        return cont_metric_tail;
    }

    public void setCont_metric_tail(int cont_metric_tail) {
        this.cont_metric_tail = cont_metric_tail;
    }

    public List<Atom> getStatic_literal() {
        return static_literal;
    }

    public void setStatic_literal(List<Atom> static_literal) {
        this.static_literal = static_literal;
    }

    @Override
    public String getPath_problems() {
        return path_problems;
    }

    @Override
    public void setPath_problems(String path_problems) {
        this.path_problems = path_problems;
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

    /**
     * Creates an empty list on first use, so this getter does not return null even after the
     * setter stored null.
     */
    @Override
    public List<Atom> getOngoingLiterals() {
        if(ongoingLiterals == null)
            ongoingLiterals = new ArrayList<Atom>();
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
    public void setPath_anytime(String path_anytime) {
        this.path_anytime = path_anytime;
    }
}
