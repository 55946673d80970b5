/*
 * Estimates, for each goal state obtained by regressing the original plan, the cost of reaching it
 * from the observed state plus the cost of the plan steps that remain after it, and records the
 * times spent. starting() runs the regression, then begin_decision_mini evaluates a first and a
 * last goal state and sets the decision to REPAIR at the first. Each evaluation adds a head
 * estimate to a tail cost. solve_easy_MPT builds the head estimate, taking variables one at a time
 * off a sorted stack and running Dijkstra over each variable's transition graph, and coste nests
 * further runs for unmet arc conditions. The tail cost is summed from the operators kept in later
 * goal states. The SAS structure's temporary observed state is shared, and rewritten, by the
 * Dijkstra and cost code as the search moves. The remaining methods write gnuplot and dot scripts
 * and run them as shell commands.
 */
package pelea.atpa.service.search;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Stack;

import org.apache.log4j.Logger;

import pelea.atpa.common.enums.Decision;
import pelea.atpa.common.enums.Enums;
import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.common.search.RGS;
import pelea.atpa.common.search.Search;
import pelea.atpa.service.planners.Plan_Solve;
import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.sas.Arc_CG;
import pelea.atpa.service.planning_task.parser.sas.Arc_Dtg;
import pelea.atpa.service.planning_task.parser.sas.Bloque_Dtg;
import pelea.atpa.service.planning_task.parser.sas.Bloque_Variable;
import pelea.atpa.service.planning_task.parser.sas.Condition;
import pelea.atpa.service.planning_task.parser.sas.Dtg;
import pelea.atpa.service.planning_task.parser.sas.EffectTransition;
import pelea.atpa.struct.Nodo;
import pelea.atpa.struct.Numero;
import pelea.atpa.struct.Operator;
import pelea.atpa.struct.Plan_Dijsktra;
import pelea.atpa.struct.Queue;
import pelea.atpa.struct.RegressedGoalState_LH;
import pelea.atpa.struct.ResultsAnyTime;
import pelea.atpa.struct.Time_All;
import pelea.atpa.struct.Type_Graphic;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import tools.files.Files;

import xml2java.X2J;
import xml2java.configuration.General;
import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.Atom;
import xml2java.xPddl.Define;
import xml2java.xPddl.extension.Action;

/**
 * Each instance is bound to one planning problem and to its SAS structure. starting() must run
 * before getDecisionGoalState, getBestTRGSLAtom or getDecisionTime, because plan_repair_goal_state
 * stays null until begin_decision_mini sets it, and unboxing a null throws NullPointerException.
 */
public class Search_DTG_LAMA_TFD implements Search {

	/**
	 * Shared with the planning problem. Nearly every method reads or rewrites its observed,
	 * temporary and goal states, so the order of calls on this object matters.
	 */
	private SAS_Structure sas;
	/**
	 * Result store taken from the planning problem; costs, stability values and the time table are
	 * written into it.
	 */
	private ResultsAnyTime pre_results;
	/**
	 * Parsed PDDL source. The constructor reads the problem name from it, and starting() reads the
	 * ongoing literals from it.
	 */
	private X2J x2j;

	/**
	 * guarda el coste desde la cabeza de block_r hasta los estados metas <g_i>.
	 */
	private HashMap<Integer,Queue> cost_head_goal=new HashMap<Integer,Queue>();

	/**
	 * guarda el coste desde la cola de block_r hasta los estados metas <g_i>.
	 */
	private HashMap<Integer,Integer> cost_tail_goal=new HashMap<Integer,Integer>();

	/**
	 * guarda C({b_r, s_r.pi_m[0..i]}, G_i)
	 */
	private HashMap<Integer,Numero> sum_cost_head_goal=new HashMap<Integer,Numero>();
	
	/**
	 * guarda C({b_r, s_r, pi_m,pi_r[0..i]}, G_i);
	 */
	private HashMap<Integer,Numero> sum_cost_plan_goal=new HashMap<Integer,Numero>();
	
	/**
	 * Joins every path segment built in this class, including the shell commands handed to
	 * executeScript.
	 */
	private String separator=General.file_separator;
	/**
	 * Base directory for the Results and Enviar folders written by the graphic methods.
	 * path_anytime is built from it, but the constructor then replaces that value with the one
	 * held by sas.
	 */
	private String path_home="/usr/share/tomcat6/webapps/axis2";
	
	/**
	 * Gates the logging inside dijkstra_execute and coste. Being on by default, every evaluation
	 * logs each node and arc unless the setter turns it off.
	 */
	private boolean print_debug_dijsktra=true;
	/**
	 * Gates the logging in solve_easy_MPT. While it is on, that method also computes extra states
	 * and conditions used only in the log.
	 */
	private boolean print_debug_easy_MPT=true;
	
	/**
	 * determinara si se debe reparar o replanificar
	 */
	private Decision decision;

	/**
	 * el plan reparado con las repair actions.
	 */
	private String plan_repaired;
	
	/**
	 * El estado (es un Total Regressed Goal State with Literals (T-RGSL)) en la secuencia de repair
	 * donde se ha encontrado la mejor solución (repair plan). 
	 *
	 */
	private Integer plan_repair_goal_state;
	
	/**
	 * tiempo actual de la ejecución del plan real
	 */
	private int currentInstantTime;
	
	/**
	 * <p>ruta donde se guardan los ficheros del anytime para nuestro planificador.</p>
	 */
	private String path_anytime=this.path_home+this.separator;
	/**
	 * path de entrada del dominio para la ejecución de lama.
	 */
	private String path=this.separator+"Results"+this.separator;	

	/**
	 * Handed to sas in the constructor as the repair planner.
	 */
	private int planner_repair=CONFIG.PLANNER_LPG;
	/**
	 * Folder name segment used only by make_graphic.
	 */
	private String input_output="Input_Lpg-td-Output_Lama";
	/**
	 * Relative folder for plans, handed to sas in the constructor.
	 */
	private String path_planes="solutions"+this.separator;
	/**
	 * Passed to sas.setFile in starting() and used to name the data and script files in
	 * make_graphic.
	 */
	private String dominio = "driverLog";
	/**
	 * The constructor overwrites this flag and the next one; starting() reads them through
	 * printHelpUnderstanding.
	 */
	private boolean print_dtg = false;
	private boolean print_causal_graph = false;
	
	/**
	 * CUANDO ES TRUE SE IMPRIMEN LOS ESTADOS CLAVES COMO STRING (no factored representation)
	 */
	private boolean print_states_string_pddl=false; 
	
	/**
	 * CUANDO ES TRUE SE IMPRIMEN LOS MEJORES ESTADOS META: PRIMERO, MEDIO, ÚLTIMO
	 */
	private boolean print_all_best_goal_state=false;
	
	/**
	 * Created in the constructor and handed to pre_results in starting(). Later evaluations add
	 * stability and repair times to its maps, keyed by goal state.
	 */
	private Time_All time_execution=null;
	/**
	 * Set only while make_graphic or one of the unify methods runs; make_graphic sets it back to
	 * null when it finishes.
	 */
	private Files fils;
	/**
	 * Folder name under Enviar into which the unify methods write their scripts.
	 */
	private String union_domain = "2011-01-30";
	private static Logger logger = Logger.getLogger(Search_DTG_LAMA_TFD.class);


	/**
	 * Both casts require planningProblem to be a PlanningProblemDSImp; any other implementation
	 * throws ClassCastException here.
	 */
	public Search_DTG_LAMA_TFD(PlanningProblem planningProblem, X2J x2j , int currentInstantTime, boolean dtg, boolean cg)  {
		this.print_dtg = dtg;
		this.print_causal_graph = cg;		
		// Results already gathered for this problem. begin_decision methods add their costs and
		// times to this object.
		this.pre_results=((PlanningProblemDSImp)planningProblem).getResult_anytime();
		this.x2j=x2j;
		this.currentInstantTime=currentInstantTime;
		// sas must be taken first, because every following line except the last configures it.
		this.sas=((PlanningProblemDSImp)planningProblem).getSas();
		// Registers this searcher with the SAS structure, so code on that side can reach it.
		this.sas.setHupv(this);
		// Replaces the default built from path_home with the path stored in sas.
		this.path_anytime = sas.getPath_anytime();
		this.sas.setPlanner_repair(this.planner_repair);
		this.sas.setPath_planes(this.path_planes);
		// The problem name is read from the first problem of the root element, so that element
		// must be a Define holding at least one problem.
		this.sas.setProblem(((Define)x2j.getXml2java().getEtiquetaPrincipal()).getProblem().get(0).getName());
		// This becomes pre_results' time object only in starting(). Until then,
		// begin_decision_pruebas works on whatever time object pre_results already holds.
		this.time_execution=new Time_All();

	}
	
	/**
	 * Test run over the whole goal sequence. It evaluates goal state 1 and the last index, size(),
	 * and then lets make_decision_repair_or_replan pick a branch. The REPAIR branch goes on to
	 * evaluate indices 2..size while time remains. The other branch records only the first and
	 * last evaluations.
	 */
	public void begin_decision_pruebas(){
		
		Cost_Stability first_cost_goal_state = evaluate_cost_plan(1);	

		this.pre_results.setFirst_cost_plan(first_cost_goal_state);			
		
		// With an index equal to size(), resolver_real_cost sums nothing, because its loop runs
		// from the index up to size()-1, so the tail cost is 0.
		Cost_Stability last_cost_replan = evaluate_cost_plan(this.sas.getGoal_state().size());
		this.pre_results.setLast_cost_replan(last_cost_replan);
		
		this.pre_results.getTime_execution().t_segunda_etapa=0;
		// The second stage starts from preprocessing plus regression time. repair_finish_pruebas
		// later adds the evaluation time of whichever cost it is given.
		this.pre_results.getTime_execution().t_segunda_etapa=this.pre_results.getTime_execution().time_preproceso+this.pre_results.getTime_execution().t_trgs;
		this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan=0;
		// This clock covers only the decision call, and its reading becomes
		// t_taking_dec_repair_vs_replan.
		Time time = Time.start();
		
		if(Decision.REPAIR==make_decision_repair_or_replan(first_cost_goal_state,last_cost_replan)){
			
			this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan=time.time();
			// The accumulated time grows by stage two, both evaluation times and the decision
			// time. For example, with 0 + 0.5 + 0.2 + 0.3 + 0.01 it reaches 1.01, and that value
			// becomes the time of the first solution.
			this.pre_results.getTime_execution().t_acumulado=this.pre_results.getTime_execution().t_acumulado+ this.pre_results.getTime_execution().t_segunda_etapa
					+first_cost_goal_state.getT_evaluate_Cplan_gs()+last_cost_replan.getT_evaluate_Cplan_gs()
					+this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan;
			
			this.pre_results.getTime_execution().time_ds_first_solution=this.pre_results.getTime_execution().t_acumulado;

			repair_finish_pruebas(first_cost_goal_state);
			mantener_datos_para_graficar_pruebas(first_cost_goal_state,Decision.REPAIR);

			int total_goal_state = this.sas.getGoal_state().size();
			// With 5 goal states, i runs from 2 to 5. The time limit is checked before each
			// evaluation, so the last evaluation that runs can push t_acumulado past
			// CONFIG.TIME_DURATION.
			for (int i = 2; i < (total_goal_state+1) && this.pre_results.getTime_execution().t_acumulado<=CONFIG.TIME_DURATION; i++) {
				Cost_Stability cost_h_t = evaluate_cost_plan(i);
				this.pre_results.getTime_execution().t_acumulado+=cost_h_t.getT_evaluate_Cplan_gs(); 
				// Reset before each repair, so that repair_finish_pruebas adds only this
				// evaluation's time to stage two.
				this.pre_results.getTime_execution().t_segunda_etapa=0;
				repair_finish_pruebas(cost_h_t);
				mantener_datos_para_graficar_pruebas(cost_h_t,Decision.REPAIR_BEST);
			}
			
			// After the loop, the last goal state is recorded as the replan-only case, again with
			// stage two starting from zero.
			this.pre_results.getTime_execution().t_segunda_etapa=0;
			repair_finish_pruebas(last_cost_replan);
			mantener_datos_para_graficar_pruebas(last_cost_replan,Decision.REPLANN_ONLY);
			
		} else{
			this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan=time.time();
			// Same accounting as in the REPAIR branch: previous total plus stage two, both
			// evaluation times and the decision time.
			this.pre_results.getTime_execution().t_acumulado=this.pre_results.getTime_execution().t_acumulado+ this.pre_results.getTime_execution().t_segunda_etapa
					+first_cost_goal_state.getT_evaluate_Cplan_gs()+last_cost_replan.getT_evaluate_Cplan_gs()
					+this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan;
			
			this.pre_results.getTime_execution().time_ds_first_solution=this.pre_results.getTime_execution().t_acumulado;
			repair_finish_pruebas(first_cost_goal_state);

			// Stage two is cleared between the first and the last record so their times do not add
			// up.
			this.pre_results.getTime_execution().t_segunda_etapa=0;
			
			repair_finish_pruebas(last_cost_replan);
			mantener_datos_para_graficar_pruebas(last_cost_replan,Decision.REPLANN);

		}
	}

	@Override
	public void starting() {
			
			// The operator text is copied into the results before regression changes anything in
			// sas.
			this.pre_results.setBegin_operator_string(this.sas.getBegin_operator_string());
			// Measures setFile, the copy of the literals and the regression; the reading is stored
			// as t_trgs.
			Time time = Time.start();
		
			this.sas.setFile(this.dominio);
			
			// isOngoingLiteral reads this list while solve_easy_MPT runs, so it must be filled
			// before any evaluation. Each call appends again, so calling starting() twice repeats
			// the entries.
			this.sas.getOngoingLiterals().addAll(x2j.getOngoingLiterals());
			this.sas.setPrint_states_string_pddl(this.print_states_string_pddl);
			
			/**
			 * Detect Goal State By Regression
			 */
			this.sas.detect_Goal_State_By_Regression(this.pre_results.getPlan_original());
			// Regression has built sas's goal states by now, and every evaluation that follows
			// reads them by index.
			this.time_execution.t_trgs=time.time();
			// From here on, pre_results and this class share the same Time_All object, so the time
			// values written through either of them show up in both.
			this.pre_results.setTime_execution(this.time_execution);
			
			// Logs the expected and observed states and, depending on the flags, writes a diff,
			// DTG images or a causal graph image.
			printHelpUnderstanding();
			
			begin_decision_mini();
	}
	
	/**
	 * Short run used by starting(). It evaluates the goal state that detectFirstGS picks and the
	 * one at index size()-2, sets the decision to REPAIR at the first one without calling
	 * make_decision_repair_or_replan, and records times as begin_decision_pruebas does.
	 */
	private void begin_decision_mini(){

		String path_plan = null;
		int iniciar_desde = detectFirstGS();
		
		Cost_Stability first_cost_goal_state = evaluate_cost_plan(iniciar_desde);	

		this.pre_results.setFirst_cost_plan(first_cost_goal_state);			

		// With 6 goal states, this evaluates index 4.
		Cost_Stability last_cost_replan = evaluate_cost_plan(this.sas.getGoal_state().size()-2);
		this.pre_results.setLast_cost_replan(last_cost_replan);
		
		this.pre_results.getTime_execution().t_segunda_etapa=0;
		this.pre_results.getTime_execution().t_segunda_etapa=this.pre_results.getTime_execution().time_preproceso+this.pre_results.getTime_execution().t_trgs;
		this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan=0;
		Time time = Time.start();
		// The decision and the goal state chosen here are what getDecision, getDecisionGoalState,
		// getBestTRGSLAtom and getDecisionTime later report.
		this.decision=Decision.REPAIR;
		this.plan_repair_goal_state = first_cost_goal_state.getGoalState();

		// The clock started above covers only the two assignments in between.
		this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan=time.time();
		this.pre_results.getTime_execution().t_acumulado=this.pre_results.getTime_execution().t_acumulado+ this.pre_results.getTime_execution().t_segunda_etapa
				+first_cost_goal_state.getT_evaluate_Cplan_gs()+last_cost_replan.getT_evaluate_Cplan_gs()
				+this.pre_results.getTime_execution().t_taking_dec_repair_vs_replan;
		
		// The first-solution time is taken after both evaluations and the decision step have been
		// added to the total.
		this.pre_results.getTime_execution().time_ds_first_solution=this.pre_results.getTime_execution().t_acumulado;

		// repair_finish_mini adds the first evaluation's time to stage two before the plan step
		// and the CPU time table.
		path_plan = repair_finish_mini(first_cost_goal_state);
		mantener_datos_para_graficar_mini(first_cost_goal_state,Decision.REPAIR,path_plan);

		this.sas.getGoal_state().size();
	}
	

	/**
	 * 
	 * Te obtiene el primer estado meta al que se ha de utilizar para reparar el plan. 
	 * Si el estado meta corresponde al instante actual se devuelve el siguiente; si no, el primero
	 * cuyo instante real es posterior al actual. Si no hay ninguno se devuelve 1.
	 * @return
	 */
	private int detectFirstGS(){
		// Returns on the first entry that meets either test, so the map's iteration order decides
		// the tie. For example, with the current instant at 7, an entry whose real instant is 7
		// and time_instant is 3 gives 4. If no entry sits at 7, the first one reached at 9 with
		// time_instant 5 gives 5.
		for(Map.Entry<Integer, RegressedGoalState_LH> item: this.sas.getGoal_state().entrySet() ){
			RegressedGoalState_LH entry = item.getValue();
			if(entry.current_real_time_instant==this.currentInstantTime){
				return entry.time_instant+1;
			} else if(entry.current_real_time_instant >= this.currentInstantTime){
				return entry.time_instant;
			}
		}
		// Reached when the map is empty or every entry's real instant lies before the current
		// instant.
		return 1;
	}
	
	
	/**
	 * Funcion que nos dice si reparar o replanificar.<br>
	 * Actualmente siempre decide replanificar.
	 *
	 * @param repair_cost
	 * @param replan_cost
	 * @return Decision.REPLANN
	 */
	public Decision make_decision_repair_or_replan(Cost_Stability repair_cost, Cost_Stability replan_cost){
		
		return Decision.REPLANN;
			
	}
	
	
	/**
	 * Plain double division. For example, Stab(3, 4) is 0.75; zero actions gives Infinity, or NaN
	 * when the stability is also 0.
	 */
	public double Stab(double stability,double total_actions){
		return stability/total_actions;
	}
	

	public String repair_finish_mini(Cost_Stability cost_plan){

		// Adds this evaluation's time to stage two before the plan step, so the table built next
		// sees the total.
		this.pre_results.getTime_execution().t_segunda_etapa = this.pre_results.getTime_execution().t_segunda_etapa+cost_plan.getT_evaluate_Cplan_gs();
		String plan_repair = generar_plan_repair_mini(cost_plan);
		// Runs after generar_plan_repair_mini, which has already stored this goal state's planner
		// time in time_execution.
		this.pre_results.make_table_cpu_time_mini(cost_plan);
		return plan_repair;
	}
	

	private HashMap<Integer, Action> repair_finish_pruebas(Cost_Stability cost_plan){

		// Same accounting as repair_finish_mini, without the CPU time table.
		this.pre_results.getTime_execution().t_segunda_etapa = this.pre_results.getTime_execution().t_segunda_etapa+cost_plan.getT_evaluate_Cplan_gs();
		return generar_plan_repair_pruebas(cost_plan);
	}
	private void mantener_datos_para_graficar_pruebas(Cost_Stability costPlan,
			Decision replan) {
	}

	public void mantener_datos_para_graficar_mini(Cost_Stability costPlan,
			Decision replan,String path_plan) {
	}



	/**
	 * Calculate estimate cost for plan, by adding the estimate cost plan of all goal state from the first with no cost to the current goal state.
	 * @param goal_state signify to time instant in which we calculate the C({s_r, pi_m,
	 * pi_r[0..i] }, Gi)
	 */
	public  Cost_Stability evaluate_cost_plan(int goal_state){

		// This clock spans the head estimate, the tail cost and the stability, and its reading is
		// stored on the returned cost.
		Time ts = Time.start();

		// Resets the temporary state to the observed state, so states left behind by earlier
		// Dijkstra runs do not leak into this evaluation.
		this.sas.setBegin_temp_observed_state(this.sas.getBegin_observed_state());
		/* Generar orden de programación para el MPT */
		Stack<Integer> orden_var_clone = filter_var_stack();

		/* Ejecutar el MPT solution*/
		Time time_solve_easy_MPT = Time.start();
		// A fresh variable stack is built for each evaluation because solve_easy_MPT pops from it.
		// The head queue is stored under the goal-state index, and calculate_real_cost reads it
		// back from there.
		this.cost_head_goal.put(goal_state, solve_easy_MPT(orden_var_clone,this.sas.getBegin_observed_state(),this.sas.getGoal_state().get(goal_state).getGoalState()));
		time_solve_easy_MPT.time();
		
		/* Calcular coste real*/
		Cost_Stability cost_evaluated_plan = calculate_real_cost(goal_state);

		/* Calculate the Stability of the plan*/
		this.calculate_plan_estimation_stability(cost_evaluated_plan);
		// The recorded time covers the head estimate, the tail cost and the stability.
		cost_evaluated_plan.setT_evaluate_cost_plan_gs(ts.time());
		
		// The returned cost carries the head sum, the tail cost, their total and the goal state,
		// and its stability has already been computed.
		return cost_evaluated_plan;
	}


	
	/**
	 * Calculate the real cost of plan, by adding the value of all operator.
	 * @param time_instant signify to time instant in which we calculate the C({s_r, pi_m, pi_r[0..i] }, Gi)
	 * @return the head, tail and total costs for the goal state time_instant
	 */
	public  Cost_Stability calculate_real_cost(int time_instant) {
		// Requires evaluate_cost_plan to have stored the head queue for this index first;
		// otherwise hr_lists is null.
		logger.debug("+ Instant time : "+ time_instant);
		HashMap<Integer, xml2java.xPddl.extension.Action> plan = new HashMap<Integer, xml2java.xPddl.extension.Action> ();
		// The head sum starts at a zero built with the flag false, and each head piece is added to
		// it.
		Numero sum_head = new Numero(0.0,false);
		
		// Must run before the two reads of cost_tail_goal below, because it is what stores the
		// tail cost for this index.
		resolver_real_cost(time_instant);
		Queue hr_lists =this.cost_head_goal.get(time_instant);
		Iterator n_plan = hr_lists.iterator();
		while (n_plan.hasNext()) { 
			Plan_Solve plan_head_solve=(Plan_Solve) n_plan.next();
			// Numero.sumar adds each piece's cost; the log line prints the running sum together
			// with its infinity counters.
			sum_head.sumar(plan_head_solve.getCost());
			logger.debug(" -    "+this.sas.getBegin_variables().get(plan_head_solve.getResult().getVar()).getVariable()+"  "+ " \t | \t "+plan_head_solve.getResult().getFrom()+"\t - \t"+plan_head_solve.getStateValue()+"\t - \t"+plan_head_solve.getCost().valor+" "+sum_head.valor+" "+sum_head.getConteo_infinito()+plan_head_solve.getCost().infinito+" "+plan_head_solve.getCost().getConteo_infinito()+" - ");
			
			// Turns each head piece that has an operator into a one-step Action, numbered in the
			// order of the queue.
			actionPlanEstimatetoAction(plan_head_solve,plan);
		}
		logger.debug(" -  suma: "+sum_head.valor);
		this.sum_cost_head_goal.put(time_instant, sum_head);
		// Combines the head sum and the tail integer into one Numero, the total cost of the plan
		// through this goal state.
		this.sum_cost_plan_goal.put(time_instant,new Numero(sum_head, this.cost_tail_goal.get(time_instant)));
		return new Cost_Stability(null, this.cost_tail_goal.get(time_instant), sum_head, this.sum_cost_plan_goal.get(time_instant),
				this.sas.getGoal_state().get(time_instant));
	}
	
	/**
	 * Make a new action plan from conversion structures.
	 * @param plan_estimated
	 * @param plan
	 */
	public void actionPlanEstimatetoAction(Plan_Solve plan_estimated, HashMap<Integer, xml2java.xPddl.extension.Action> plan){
		Operator ope = this.sas.getBegin_operator().get(plan_estimated.getOperator());
		// -1 marks an arc without an operator; such an arc adds no action.
		if(plan_estimated.getOperator()!=-1){
			ActionPlan aplan = new ActionPlan();
			// The index equals the current size, so actions are numbered 0, 1, 2 in order of
			// arrival, and each one gets a fixed duration of 1.
			aplan.setIndex(plan.size());
			aplan.setDuration(1);
			aplan.setName(ope.getName_action());
			Action action = new Action();
			action.setActionPlan(aplan);
			plan.put(plan.size(), action);
		}
	}
	
	

	/**
	 * Suma el coste de los operadores de los estados meta desde time_instant hasta el final y lo guarda.
	 * @param time_instant
	 * @return
	 */
	public int resolver_real_cost(int time_instant){
		
		// Example: with goal states 0..4 and time_instant 3, it sums the operators of states 3 and
		// 4. Costs 2 and 5 in state 3 plus 1 in state 4 give 8. An index of 5 or more sums nothing
		// and gives 0.
		int cost_tail = 0;
		int total_goal_state = this.sas.getGoal_state().size();
		for (int i = time_instant; i < total_goal_state; i++) {
			RegressedGoalState_LH gs=this.sas.getGoal_state().get(i);
			// A goal state with no operators adds nothing.
			if(gs.getOperatorIndex().size()>0){
				for(Map.Entry<Integer, Operator> item: gs.getOperatorIndex().entrySet() ){
					Map.Entry<Integer, Operator> entry = item;
					Operator op=entry.getValue();
					cost_tail = cost_tail + op.getCost();
				}
			}
		}
		// Stored under the same index as the head queue, so that calculate_real_cost can pair the
		// two.
		this.cost_tail_goal.put(time_instant, cost_tail);
		return cost_tail;
	}


	
	/**
	 * Calculate plan stability
	 * @param cost_evaluated_plan 
	 */
	public void calculate_plan_estimation_stability(Cost_Stability cost_evaluated_plan) {
		
		Time time = Time.start();
		
		// Both stability values are cleared before the new calculation, so those of a previous
		// goal state cannot carry over.
		this.pre_results.getPlan_head_est_repair().setHead_stability(0);
		this.pre_results.getPlan_head_est_repair().setTail_stability(0);
		
		this.pre_results.calculate_head_estimation_stability(sas.getGoal_state(),cost_evaluated_plan);
		cost_evaluated_plan.setT_stability_total(time.time());
		// The stability time is stored a second time in time_execution, keyed by the goal state of
		// the cost.
		this.time_execution.time_calculate_head_stability.put(cost_evaluated_plan.getGoalState(), cost_evaluated_plan.getT_stability_total());
	}
	/**
	 * Copies sas's variable queue, sorts the copy by Bloque_Variable's natural ordering and pushes
	 * the variable numbers in that order. The last variable in sorted order therefore sits on top
	 * and is the first that solve_easy_MPT pops, while sas's own queue is left untouched.
	 */
	@SuppressWarnings("unchecked")
	private Stack<Integer> filter_var_stack(){
		Stack<Integer> orden_var_clone=new Stack<Integer>();
		Object[] orden_var_clone_temp = this.sas.getOrden_var().toArray();
		Arrays.sort( orden_var_clone_temp);
		for(Object bloque:orden_var_clone_temp){
			orden_var_clone.add(((Bloque_Variable)bloque).getNum_var());
		}
		return orden_var_clone;
	}


	
	/**
	 * Es importante destacar:
	 * Hay que crear un nuevo estado, para ello cambiaremos el estado actual utilizando:
	 * sas.begin_observed_state, sas.begin_temp_observed_state <br>
	 * @param orden_var_clone variables ordenadas
	 */
	private Queue solve_easy_MPT(Stack<Integer> orden_var_clone, HashMap<Integer, Integer> beginObservedState, HashMap<Integer, Integer> goal_states) {
		
		// Only logs the goal when the flag is on; the computation below does not depend on it.
		if(this.print_debug_easy_MPT){
			logger.debug("...goal states ");
			this.sas.toHumanInterpretation(goal_states);
			
		}
		Queue plan= new Queue();
		
		// Base case of the recursion: when no goal variable is left, the result is an empty queue.
		if(goal_states.isEmpty()){
			return new Queue();
		}

		/* selecciona V_i */ 
		int key_var=-1;
		try {
			// Each call consumes one variable from the shared stack, even one that has no goal
			// value, so every goal variable must still be on the stack. On an empty stack, the
			// exception is printed and key_var stays -1, which matches no goal variable.
			key_var = orden_var_clone.pop();
		} catch (Exception int_excpetion) {
			int_excpetion.printStackTrace();
		}
		
		int from,to;
		HashMap<Integer, String> Range;
		String rState;
		String rObserved;
		
		Heuristic_Results result;
		/* Obtener plan para V_i*/
		Nodo[] plan_result=null;
		// A popped variable without a goal value adds no plan piece, but the recursion still goes
		// on with the rest of the goal.
		if(goal_states.containsKey(key_var)){
			
			// The observed state must hold a value for every goal variable, because unboxing a
			// missing value throws NullPointerException.
			from = beginObservedState.get(key_var);
			to = goal_states.get(key_var);
			
			/**
			 * Determine if the Range_value not turn in to an ongoing literal
			 * -1 dont need to be considered
			 */
			if(to!=-1 && !isOngoingLiteral(key_var, to,this.sas.getOngoingLiterals())){

				// Logging only: it prints the variable with the text of its start and target
				// values.
				if(this.print_debug_easy_MPT){
					Range = this.sas.getBegin_variables().get(key_var).getRange_value();
					rState=Range.get(to);
					rObserved=Range.get(from);
					logger.debug("- v "+key_var+" is defined from: (" + from+") "+rObserved+" to: ("+to+") "+rState);
				}
				// A variable already at its goal value needs no transition.
				if(from!=to){
					// The Dijkstra run below starts from this call's state, which is the observed
					// state changed by the plan pieces found so far.
					this.sas.setBegin_temp_observed_state(beginObservedState);
					// The same stack object is passed on, so the condition handling in coste sees
					// which variables have not been popped yet.
					result = new Heuristic_Results (new Numero(0.0,true), key_var,from,to,orden_var_clone);
					
					plan_result=dijkstra_execute(result);
					result.setNodo(plan_result);
					if(this.print_debug_easy_MPT){ToHumanInterpretePlan(result);}
					
					/*costes de C(b,s,v,T.v)*/
					Nodo plan_nodo =plan_result[to];
					
					// When the goal value was reached, each arc on its path that has an operator
					// becomes one plan piece with that arc's cost. For example, a path whose arcs
					// carry operators 4, -1 and 9 yields two pieces.
					if(plan_nodo.cost.infinito==false){
						int total_plan_nodo_arc_dtg = plan_nodo.arc_dtg.size();
						for(int j=0;j<total_plan_nodo_arc_dtg;j++){
							int operator=plan_nodo.arc_dtg.get(j).getOperator();
							if(operator!=-1){
								plan.enqueue(new Plan_Solve(operator,plan_nodo.cost_arc_operator.get(j),result));
								// Logging only: the condition map and next state computed here are
								// used for the log and then dropped.
								if(this.print_debug_easy_MPT){
									HashMap<Integer, Integer> cond = getCondition(this.sas.getBegin_operator().get(operator), orden_var_clone,true,true,true);
									HashMap<Integer, Integer> observed_state_pri = this.sas.reachedNextState(beginObservedState, orden_var_clone, plan);
									logger.debug("operador: "+this.sas.getBegin_operator().get(operator).getName_action());
									this.sas.toHumanInterpretation(cond);
									logger.debug("variables: "+orden_var_clone.toString());
									if(!plan.isEmpty()){
										logger.debug("state prima despues de ejecutar el siguiente plan: ");ToHumanInterpretePlanEnqueue(plan);this.sas.toHumanInterpretation(observed_state_pri);
									}
									ToHumanInterpretePlanEnqueue(plan);
								}
							}
						}
					}else{
						// When the goal value was not reached, one piece is still enqueued, built
						// from the node's first arc and arc cost with the flag set to true, so the
						// head sum carries that case.
						plan.enqueue(new Plan_Solve(plan_nodo.arc_dtg.get(0).getOperator(),new Numero(plan_nodo.cost_arc_operator.get(0).valor,true),result));
					}
				}
			}
		}
		
		/** El siguiente Observed_state_prima lo utilizaremos para modificar el estado inicial
		 * relajar la v dada (en este paso).	 * <br/>
		 * RETRSTRICCIONES: <br/>
		 * - aplicar efecto.    $ S(prima)=S - var + effect  $ 
		 * **/
		HashMap<Integer, Integer> observed_state_pri=this.sas.reachedNextState(beginObservedState, orden_var_clone, plan);

		/* g prima = g restringido a V */
		HashMap<Integer, Integer> sgoal = removeVarFromGoalState(goal_states,key_var);

		/**
		 * debug info
		 */
		if(this.print_debug_easy_MPT){
			// Logging only: it shows the state the plan leads to and the goal without this
			// variable.
			if(!plan.isEmpty()){
				logger.debug("state prima despues de ejecutar el siguiente plan: ");
				ToHumanInterpretePlanEnqueue(plan);
				this.sas.toHumanInterpretation(observed_state_pri);
			}
			logger.debug("goal prima = goal restricted to V': ");
			this.sas.toHumanInterpretation(sgoal);
		}
		
		/* Repetir sobre the solve_easy_MPT para (s',g',V') y sumar resultados*/
		
		plan.enqueueAll(solve_easy_MPT(orden_var_clone, observed_state_pri, sgoal));

		/**
		 * debug info
		 */
		if(this.print_debug_easy_MPT){
			if(!plan.isEmpty()){
				logger.debug("plan: ");
				ToHumanInterpretePlanEnqueue(plan);
			}
		}
		
		// The queue holds this variable's pieces first, then those of deeper calls in the order
		// they were popped. Each deeper call starts from the state reachedNextState gives after
		// the pieces found so far, and works on a goal that no longer contains key_var.
		return plan;
	}

	public boolean isOngoingLiteral(int keyVar, int to,
			List<Atom> ongoingLiterals) {
		
		// A null or empty list means no value counts as ongoing.
		if(ongoingLiterals!=null && ongoingLiterals.size()>=1){
			HashMap<Integer, String> Range = this.sas.getBegin_variables().get(keyVar).getRange_value();
			String rState = Range.get(to);
			for(Atom variable:ongoingLiterals){
				// Matches by prefix of the value's text. A predicate p therefore also matches any
				// value whose text merely starts with p, for example a longer predicate name that
				// begins with it.
				if(rState.startsWith(variable.getPredicate())){
					return true;
				}
			}
			return false;
		}
		return false;
	}


	
	/**
	 * Returns a shallow clone of the goal without key_var, so the caller's goal map keeps all its
	 * entries. Removing a key that is absent, such as -1, leaves the copy equal to the goal.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<Integer, Integer> removeVarFromGoalState(
			HashMap<Integer, Integer> goal_states, int key_var) {

		/**
		 * Objeto nuevo solo se utiliza una copia para hacer cambios en ella. pero no vuelve a los antecedentes.
		 */
		HashMap<Integer, Integer> state_restricted =(HashMap<Integer, Integer>) goal_states.clone();
	
		if(state_restricted.containsKey(key_var)){
		}
		state_restricted.remove(key_var);
		return state_restricted;
	}



	/**
	 * Dijkstra sobre el DTG de la variable result.getVar(), partiendo del valor result.getFrom().
	 * 
	 * @param result  variable, from, to and variable order.  
	 * @return the nodes of the DTG with their costs, paths and reached states
	 */
	private Nodo[] dijkstra_execute(Heuristic_Results result){

		/** actual stage **/
		if(this.print_debug_dijsktra){
			this.sas.toHumanInterpretation(this.sas.getBegin_temp_observed_state());
		}
		/** VARIABLE Directed Transition graph **/		
		Dtg dtg = this.sas.getBegin_dtg().get(result.getVar());
		// Values of the variable are used as array indexes from 0 to size()-1, so the DTG blocks
		// must be keyed by exactly those values.
		HashMap<Integer, Bloque_Dtg> bloque_dtg = dtg.getBloque_dtg();
		
		// The order of the queue comes from Nodo's own compareTo.
		PriorityQueue<Nodo> unreached = new PriorityQueue<Nodo> ();

		int n= bloque_dtg.size();

		Nodo[] retorno = new Nodo[n];		
		for(int i=0; i<n; i++){
			Numero cost = new Numero(0.0,true);
			// Only the start value begins with a cost built with the flag false; every other node
			// starts with a cost built with the flag true.
			if(i==result.getFrom()){	
				cost=new Numero(0.0,false);
			}
			
			retorno[i]=new Nodo(i,cost,this.sas.getBegin_temp_observed_state(),cost);
			unreached.add(retorno[i]);
		}
		
	
		// Cache for one run: the Dijkstra result of each condition variable, computed at most once
		// per call and then reused by every later arc that has a condition on that variable.
		HashMap<Integer, Nodo[]> retorno_temp = new HashMap<Integer, Nodo[]> ();
		while (unreached.isEmpty()!=true){
			
			// Takes the head of the queue; the targets reached from it are then tried.
			Nodo origen = unreached.remove();

			if(this.print_debug_dijsktra){
				logger.debug("remove "+this.sas.getBegin_variables().get(result.getVar()).getRange_value().get(origen.nodo) );
			}
			for(Map.Entry<Integer, HashMap<Integer, Arc_Dtg>> item: bloque_dtg.get(origen.nodo).getArc_Dtg().entrySet() ){
				int i = item.getKey();

				/**
				 * @condition: si se ha quitado de unreached
				 */
				if(isUnreached(unreached, i) == false){
					// A target that has already left the queue is settled and is not relaxed
					// again.
					continue;
				}
				// Several arcs, that is, several operators, can lead to the same target, and each
				// is costed on its own.
				for(Map.Entry<Integer, Arc_Dtg> item2: bloque_dtg.get(origen.nodo).getArc_Dtg().get(i).entrySet() ){

					// Before each arc, both the temporary state and the current state of the
					// result are reset to the state stored at the origin node. Each arc is thus
					// costed from the state reached along the origin's best path, not from a state
					// left by an earlier arc or by a nested run.
					this.sas.setBegin_temp_observed_state(origen.current_state);
					result.setCurrentState(origen.current_state);
					
					Map.Entry<Integer, Arc_Dtg> entry = item2;
					/***
					 * arco
					 */
					Arc_Dtg arc_dtg=entry.getValue();
					if(this.print_debug_dijsktra){
						logger.debug("transition: var "+result.getVar()+"("+this.sas.getBegin_variables().get(result.getVar()).getVariable()+") from "+origen.nodo +" to "+i+" "+this.sas.getBegin_operator().get(arc_dtg.getOperator()).getName_action()+"\n");
						if(arc_dtg.getConditions()!=null){
							logger.debug("operator conditions: ");
						this.sas.toHumanInterpretationC(arc_dtg.getConditions());
						}
					}
					
					/**
					 * @coste = el coste desde el origen (Inicial) hasta este nodo
					 */
					Plan_Dijsktra temp = coste(arc_dtg,result, retorno_temp);
					// The arc cost, conditions included, is added to the cost of reaching the
					// origin.
					temp.getCoste().sumar(origen.cost);

					
					// Only a strictly lower cost replaces the one stored at the target.
					if(temp.getCoste().esMenor((retorno[i].cost))){

						/**
						 * aplicar operador y p_nuevo
						 * @operator  the Index
						 */
						int operator = arc_dtg.getOperator();
						
						if(this.print_debug_dijsktra){
							logger.debug("to apply to the current state...\n ");
							logger.debug("var: "+result.getVar()+"("+this.sas.getBegin_variables().get(result.getVar()).getVariable()+")" + " from: " + origen.nodo + " "+this.sas.getBegin_variables().get(result.getVar()).getRange_value().get(origen.nodo) +" to: " +i + " " +this.sas.getBegin_variables().get(result.getVar()).getRange_value().get(i) );
							logger.debug("operator: "+this.sas.getBegin_operator().get(operator).getName_action() +" cost: "+temp.getCoste().valor+"\n");
						}
						
						// The next state comes from applying the operator to the result's current
						// state, which coste may have moved while meeting the arc's conditions.
						HashMap<Integer, Integer> next_state = this.sas.chanceToNextState(this.sas.getBegin_operator().get(operator),result);

						if(this.print_debug_dijsktra){
							logger.debug("new current state: ");
							this.sas.toHumanInterpretation(next_state);
						}
						
						// Records the new cost, the predecessor, the reached state, the arc and
						// the operator cost that coste left on the result.
						retorno[i].change(i,temp,origen,next_state,arc_dtg,result.getCoste());
						
						// PriorityQueue does not reorder when a stored element changes, so the
						// node is removed and added again to move it to its new place.
						unreached.remove(retorno[i]);
						unreached.add(retorno[i]);
					}
				}
			}
		}
		// Holds every value of the variable; those that were never reached keep the cost they
		// started with.
		return retorno;
	}

	/**
	 * @param unreached
	 * @param i
	 * @return whether the node i is still in unreached
	 */
	private boolean isUnreached(PriorityQueue<Nodo> unreached, int i){

		// Linear scan that compares node numbers, not object identity, so it costs one pass over
		// the queue per target.
		for(Nodo n:unreached){
			if(n.nodo==i){
				return true;
			}
		}
		return false;
	}

	/**
	 * This is a human interpretation of a plan
	 * @param result with: operator cost operator name action.
	 */
	private void ToHumanInterpretePlan(Heuristic_Results result) {
		String to = this.sas.getBegin_variables().get(result.getVar()).getRange_value().get(result.getTo());
		String From = this.sas.getBegin_variables().get(result.getVar()).getRange_value().get(result.getFrom());
		Numero cost_action = result.getNodo()[result.getTo()].cost_operator;
		Numero cost = result.getNodo()[result.getTo()].cost;
		logger.debug("plan : "+From+" - > "+to+" cost action "+cost_action.valor +" cost "+cost.valor);
		
		// Walks the indexes of camino and reads arc_dtg at each one, so the two lists are expected
		// to be of the same length.
		int total_getNodo_camino =  result.getNodo()[result.getTo()].camino.size();
		for(int j=0;j<total_getNodo_camino;j++){
			int operator = result.getNodo()[result.getTo()].arc_dtg.get(j).getOperator();
			if(operator!=-1){
				logger.debug("operador: "+this.sas.getBegin_operator().get(operator).getName_action());
			}
		}
	}
	
	/**
	 * This is a human interpretation of a plan
	 * @param plan 
	 */
	private void ToHumanInterpretePlanEnqueue(Queue plan) {
		Iterator n_plan = plan.iterator();
		while (n_plan.hasNext()) {
			Plan_Solve solve = (Plan_Solve) n_plan.next();
			// Pieces without an operator (-1) are not printed.
			if(solve.getOperator()!=-1){
				logger.debug("operador: "+this.sas.getBegin_operator().get(solve.getOperator()).getName_action()+" "+solve.getCost().valor);
			}
		}
	}
	
	/**
	 * 
	 * @param operator
	 * @param orden_var
	 * @param conditions if we ant to return the condition TRUE OR FALSE
	 * @param effects if we ant to return the effects TRUE OR FALSE
	 * @param filter if we ant to filter the condition and effects to the variables of orden_var
	 * @return
	 */
	private HashMap<Integer, Integer> getCondition(Operator operator ,	Stack<Integer> orden_var, boolean conditions, boolean effects, boolean filter){
		HashMap<Integer, Integer> state_restricted = new HashMap<Integer, Integer>();
		// The two timing kinds are tested separately; an operator of any other kind leaves the map
		// empty before filtering.
		if(operator.getIsDurative()==Enums.TIMEC.TC_NONE){
			state_restricted = getConditionNoTemporal(state_restricted,operator,conditions,effects );
		}
		if(	operator.getIsDurative() == Enums.TIMEC.TC_DURATIVEACTIONS ){
			state_restricted=getConditionTemporal(state_restricted,operator,conditions,effects );
		}
		// Keeps only the variables still on the stack, that is, those not yet handled by
		// solve_easy_MPT.
		if(filter){
			state_restricted = restrictedToV(state_restricted,orden_var);
		}
		return state_restricted;
	}


	/**
	 * PARA ACCION TEMPORAL: Obtencion de las condiciones y effects de cada estado efectuado.
	 * @param operator
	 * @return An hashmap with all conditions and effects in case of true.
	 */
	private HashMap<Integer, Integer> getConditionTemporal(
			HashMap<Integer, Integer> state_restricted, Operator operator, boolean conditions, boolean effects) {
		// Start, overall and end conditions are merged in that order, so a later one overwrites an
		// earlier one on the same variable. For example, variable 3 set to 1 at start and to 2 at
		// end ends as 2, and any effects added next overwrite the conditions.
		if(conditions){
			state_restricted = getCondition(state_restricted,operator.getStart_condition());
			state_restricted = getCondition(state_restricted,operator.getOverall_condition());
			state_restricted = getCondition(state_restricted,operator.getEnd_condition());
		}
		if(effects){
			state_restricted =  getEffects(state_restricted,operator.getEffects());
			state_restricted =  getEffects(state_restricted,operator.getEnd_effects());
		}
		
		return state_restricted;
	}
	/**
	 * PARA ACCION TEMPORAL: Obtencion del effects de cada estado efectuado.
	 * @param state_restricted
	 * @param effects
	 * @return
	 */
	private HashMap<Integer, Integer> getEffects(
			HashMap<Integer, Integer> state_restricted, HashMap<Integer, EffectTransition> effects) {
	    
	    for(Map.Entry<Integer, EffectTransition> item: effects.entrySet()) {
	      Map.Entry<Integer, EffectTransition> entry = item;
	    	// ON_NONE effects set the value directly. Other effects compute it from the values
	    	// already in the map at the effect's from and to keys, so both keys must be present,
	    	// or unboxing throws NullPointerException.
	    	if(entry.getValue().getOperator()==Enums.OPERATORN.ON_NONE){
	    		state_restricted.put(entry.getKey(), entry.getValue().getEquals());
	    	} else{
	    		state_restricted.put(entry.getKey(), makeOperator(entry.getValue().getOperator(), state_restricted.get(entry.getValue().getFrom()),state_restricted.get(entry.getValue().getTo())));
	    	}
	    }

		return state_restricted;
	}

	private int makeOperator(Enums.OPERATORN operator, int from, int to) {

		// Example: with from 4 and to 3, increase gives 7, decrease gives 1 and multiply gives 12.
		// Any other operator returns from unchanged, and int arithmetic wraps on overflow.
		switch (operator) {
		case ON_INCREASE:
			from=from+to;
			break;
		case ON_DECREASE:
			from=from-to;
			break;

		case ON_MULTIPLY:
			from=from*to;
			break;

		default:
			break;
		}
		return from;
	}
	/**
	 * Copia las condiciones dadas en state_restricted.
	 * @param state_restricted
	 * @param condition
	 * @return
	 */
	private HashMap<Integer, Integer> getCondition(
			HashMap<Integer, Integer> state_restricted,
			HashMap<Integer, Integer> condition) {
		// Copies every entry, and a value already present for the same variable is overwritten.
		for(Map.Entry<Integer, Integer> item: condition.entrySet()) {
	      Map.Entry<Integer, Integer> entry = item;
			state_restricted.put(entry.getKey(), entry.getValue());
	    }
		return state_restricted;
	}
	
	/**
	 * PARA ACCION NO-TEMPORAL: Obtencion del prevail_condiition y effects de cada estado efectuado.
	 * @param operator
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HashMap<Integer, Integer> getConditionNoTemporal(HashMap<Integer, Integer> state_restricted, Operator operator,
			boolean conditions, boolean effects) {
		if(conditions){
			// The prevail conditions replace the map that was passed in, so its earlier entries
			// are dropped.
			state_restricted =  (HashMap<Integer, Integer>) operator.getPrivail_condition().clone();
		}
		if(effects){
			for(Map.Entry<Integer, EffectTransition> item: operator.getEffects().entrySet()) {
			      Map.Entry<Integer, EffectTransition> entry = item;
			    	// Stores each effect's getFrom() value under its variable, overwriting any
			    	// prevail value for it.
			    	state_restricted.put(entry.getKey(), entry.getValue().getFrom());
			    }
			return state_restricted;
		}
		return state_restricted;
	}

	/**
	 * Filtra el estado a las variables de ordenVarClone, en el orden de estas mismas. 
	 * @param goalStates
	 * @param ordenVarClone
	 * @return
	 */
	private HashMap<Integer, Integer> restrictedToV(
			HashMap<Integer, Integer> goalStates,
			Stack<Integer> ordenVarClone) {
		HashMap<Integer, Integer> state_restricted= new HashMap<Integer, Integer>();
		// Walks the stack from bottom to top and keeps only the entries whose variable is still on
		// it.
		for(int i=0;i<ordenVarClone.size();i++){
			Integer var_index =ordenVarClone.get(i);
			if(goalStates.containsKey(var_index)){
				state_restricted.put(var_index, goalStates.get(var_index));
			}
		}
		return state_restricted;
	}


	/**
	 * COSTE
	 * Calcula el coste del operador del arco y de las transiciones necesarias para cumplir sus condiciones.
	 * @param arcDtg arco del DTG a aplicar
	 * @param result2 datos de la variable actual
	 * @param retorno_temp resultados de Dijkstra ya calculados por variable
	 * @return
	 */
	private Plan_Dijsktra coste(Arc_Dtg arcDtg, 
			Heuristic_Results result2,
			HashMap<Integer, Nodo[]> retorno_temp) {
		// Both accumulators start at a zero built with the flag false; cost_pass gathers the path,
		// operators and operator costs of the condition runs.
		Plan_Dijsktra coste= new Plan_Dijsktra(new Numero(0.0,false),null,null,null);
		Plan_Dijsktra cost_pass= new Plan_Dijsktra(new Numero(0.0,false),
					new LinkedList<>(),
					new LinkedList<>(),
					new LinkedList<>());
			HashMap<Integer, Condition> arc_dtg_conditions = arcDtg.getConditions();
			/**
			 * Operator is conditional - we have to check the transition costs
			 **/
			if(arc_dtg_conditions!=null&&arc_dtg_conditions.size()>0){
				// Each condition is keyed by the variable it constrains, and the value it requires
				// is read from the Condition.
				for(Map.Entry<Integer, Condition> arc_cond:arc_dtg_conditions.entrySet()){
					Integer key = arc_cond.getKey();
					Condition value = arc_cond.getValue();
					
					// Looks up the causal graph arc from the condition variable to the variable
					// being searched.
					HashMap<Integer, Arc_CG> bloque_variable = this.sas.getBegin_cg().get(key).getArc_CG();
					Arc_CG arc_cg=null;
					if(bloque_variable.containsKey(result2.getVar())){
						arc_cg = bloque_variable.get(result2.getVar());
					}
					
					// True when the condition variable is still on the stack, that is, it has not
					// yet been solved by solve_easy_MPT.
					boolean filter_var_conseguidas = result2.getOrden_var().contains(key);

					
					// A condition counts as a simple precondition when its causal graph arc has
					// status 1 or its variable has already left the stack. It is then only checked
					// against the current temporary state, and no plan is searched for it.
					if((arc_cg!=null && arc_cg.getStatus()==1) || filter_var_conseguidas==false){ // simple precondiccion
						int precondition_plan=1;
						// precondition_plan is fixed at 1, so case 1 always runs.
						switch (precondition_plan) {
							case 0:
								cost_pass.getCoste().sumar(0.0);
								break;
							case 1:
								// Example: a required value of 2 with the state at 2 adds 0, while
								// a state at 5 adds Double.MAX_VALUE, which makes the arc
								// practically never the cheaper choice.
								if(this.sas.getBegin_temp_observed_state().get(key)==value.getValue()){
									cost_pass.getCoste().sumar(0.0);
								} else{
									cost_pass.getCoste().sumar(Double.MAX_VALUE);
								}
							break;
						default: 
							break;
						}
							
					} else{
						/**
						 * value_temp_observed_state para cambiar el current_state y mandarselo al system solve MPT easy
						 */
						int value_temp_observed_state;
						// A required value of -1, or a variable absent from the temporary state,
						// adds no cost.
						if(value.getValue() != -1 && this.sas.getBegin_temp_observed_state().containsKey(key)){
	
							value_temp_observed_state = this.sas.getBegin_temp_observed_state().get(key);
							
							// Only a condition the current state does not already meet triggers a
							// search for its variable.
							if(value_temp_observed_state != value.getValue()){
								Heuristic_Results result;
								if(retorno_temp.containsKey(key)){
									if(this.print_debug_dijsktra){
										logger.debug(" ya se ha calculado");
									}
									// A cached result is accumulated with setAll_add like a
									// fresh one; in both cases result2 moves on to the state
									// reached for the condition.
									Nodo key_value=retorno_temp.get(key)[value.getValue()];
									// setAll_add adds the cached node's cost, path and operators
									// to cost_pass.
									cost_pass.setAll_add(key_value);
									result2.setCurrentState(key_value.current_state);
								}else{
										// A nested Dijkstra run on the condition variable, from
										// its current value to the required one, using the same
										// shared stack.
										result = new Heuristic_Results(new Numero(0.0,true), key,false, value_temp_observed_state, value.getValue(), result2.getOrden_var());
										// The nested run rewrites the temporary observed state, so
										// any later conditions of this arc are checked against the
										// state it left.
										Nodo[] resultado=dijkstra_execute( result);
										retorno_temp.put(key, resultado);
										// The node of the required value supplies the cost added
										// here and the state that the arc's operator is then
										// applied in.
										Nodo key_value=resultado[result.getTo()];
										cost_pass.setAll_add(key_value);
										result2.setCurrentState(key_value.current_state);
								}
							}
						}
					}
				}
			}

			// The operator cost is stored on the result; dijkstra_execute later passes it to
			// Nodo.change as the operator cost.
			result2.setCoste(metrica(arcDtg.getOperator()));
			coste.setCamino(cost_pass.getCamino());
			coste.setOperador(cost_pass.getOperador());
			coste.setCoste_operador(cost_pass.getCoste_operador());
			// The total is the cost of the conditions plus the operator cost. For example, a
			// condition run costing 3 and an operator of cost 2 give 5.
			coste.getCoste().sumar(cost_pass.getCoste());
			coste.getCoste().sumar(result2.getCoste());
			
			if (this.print_debug_dijsktra) {
				logger.debug("coste: " + coste.getCoste().valor+" "+coste.getCoste().infinito);
			}

		return coste;
	}


	/**
	 * @param operator index of the operator
	 * @return the cost of the operator
	 */
	private Numero metrica(int operator) {
		// Wraps the operator's cost in a Numero built with the flag false.
		return new Numero(this.sas.getBegin_operator().get(operator).getCost(),false);
	}

	public String generar_plan_repair_mini(Cost_Stability cost_plan) {
		// No planner runs here, so no plan file is named; only its time is kept.
		Time time = Time.start();
		// The clock was just started, so this stores a near-zero time under the goal state's key.
		this.time_execution.time_gs_planner_repair.put(cost_plan.getGoalState(), time.time());
		return null;
	}

	/**
	 * Returns null, so repair_finish_pruebas also yields null.
	 */
	private HashMap<Integer, Action> generar_plan_repair_pruebas(Cost_Stability cost_plan) {
		Time.start();
		return null;
	}

	/**
	 * Starts the command in an ExecuteScript_With_Thread and waits by polling isAlive in a loop
	 * with no pause. Whether the thread actually stops after interrupt depends on that class.
	 */
	private static void executeScript(String s) {
		final java.lang.Thread t = new ExecuteScript_With_Thread (s);
		t.start();
		Time time = Time.start();
		// interrupt the script thread once it has run for 180 seconds
		while (t.isAlive()) {
			// Dividing by 1000.0 treats time() as milliseconds. Once past the limit, an interrupt
			// is requested on every pass until the thread ends.
			if (time.time()/1000.0 >= 180.0) {
				t.interrupt();
			}
		}
	}

	private void findDifferences() {
		// Shell command that diffs the expected-state and observed-state files named after
		// sas.getFile() and writes the output to a third file.
		String temp = "diff "+this.sas.getFile()+"-expectedState2 "+this.sas.getFile()+"-observedState1 > "+this.sas.getFile()+"diferencias \n";
		executeScript(temp);
	}

	/**
	 * Writes three gnuplot scripts (metric, stability, CPU time) for the domain's data table and
	 * runs gnuplot on each one from the domain's Results folder.
	 */
	public void make_graphic(int varModificar) {
		this.fils = new Files();
		// The columns for first, best and replan lie 4 apart: 3, 7 and 11 for the metric, then 4,
		// 8 and 12, then 5, 9 and 13.
		String temp = make_graphic_file(this.dominio+"_table_datos_grafica", 3, 7, 11, Type_Graphic.METRIC);
		this.fils.toFile(this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+this.separator+"graficar_"+this.dominio+"_metric", temp, false);
		executeScript("cd "+this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+"\n gnuplot graficar_"+this.dominio+"_metric > "+this.dominio+"_metric.png");
		temp = make_graphic_file(this.dominio+"_table_datos_grafica", 4, 8, 12, Type_Graphic.STABILITY);
		this.fils.toFile(this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+this.separator+"graficar_"+this.dominio+"_stability", temp, false);
		executeScript("cd "+this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+"\n gnuplot graficar_"+this.dominio+"_stability > "+this.dominio+"_stability.png");
		temp = make_graphic_file(this.dominio+"_table_datos_grafica", 5, 9, 13, Type_Graphic.CPU_TIME);
		this.fils.toFile(this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+this.separator+"graficar_"+this.dominio+"_cpu_time", temp, false);
		executeScript("cd "+this.path_home+this.separator+"Results"+this.separator+this.input_output+this.separator+this.dominio+"\n gnuplot graficar_"+this.dominio+"_cpu_time > "+this.dominio+"_cpu_time.png");
		this.fils = null;
	}

	/**
	 * Genera el script de gnuplot para una grafica de first, best y replan.
	 */
	private static String make_graphic_file(String string, int first_soln, int best_soln, int replan,
			Type_Graphic type_graphic) {
		// Builds a gnuplot script with column 1 as x and three curves. For example, (data, 3, 7,
		// 11, METRIC) plots "using 1:3", "1:7" and "1:11" on a log y axis.
		String temp = "set term png \n";
		temp = temp + "set autoscale xfix\n";
		temp = temp + "set grid\n";
		temp = temp + "set style data linespoints\n";
		temp = temp + "set pointsize 1.3\n";
		temp = temp + "set key top Left width 3 height 1.0 spacing 1.5 reverse box\n";
		temp = temp + "set key left\n";
		if(type_graphic == Type_Graphic.CPU_TIME){
			temp = temp + "set ylabel 'CPU_Time (log scale)'\n";
			temp = temp + "set logscale y \n";
			temp = temp + "set yrange [0.0010:25.005]\n";
		}
		if(type_graphic == Type_Graphic.METRIC){
			temp = temp + "set ylabel 'Metric (log scale)'\n";
			temp = temp + "set logscale y \n";
		}
		if(type_graphic == Type_Graphic.STABILITY){
			temp = temp + "set ylabel 'Stability'\n";
		}
		// The x axis is fixed at 1 to 20 for every graphic type.
		temp = temp + "set xrange [1:20] \n";
		temp = temp + "set xlabel ''\n";
		temp = temp + "set xtics add (2008) # Added for clarity, may be omitted if necessary.\n";
		temp = temp + "plot \\\n";
		temp = temp + "'"+string+"' using 1:"+first_soln+" title '  first soln' linetype 0 lc 18 pt 3, \\\n";
		temp = temp + "'"+string+"' using 1:"+best_soln+" title '  best soln' linetype 1 lc 1 pt 4, \\\n";
		temp = temp + "'"+string+"' using 1:"+replan+" title '  replan' linetype 0 lc 16 pt 10";
		return temp;
	}

	/**
	 * Writes and runs nine gnuplot scripts, one per line type (first, best, replan) and per
	 * graphic type (metric, stability, CPU time). Each plots two columns that lie 12 apart, such
	 * as 3 and 15.
	 */
	public void unify_all_graphics(int input_plan, String domain) {
		this.fils = new Files();
		int[] pos_first_metric_soln = {3, 15};
		int[] pos_first_stability_soln = {4, 16};
		int[] pos_first_cpu_time_soln = {5, 17};
		int[] pos_best_metric_soln = {7, 19};
		int[] pos_best_stability_soln = {8, 20};
		int[] pos_best_cpu_time_soln = {9, 21};
		int[] pos_replan_metric_soln = {11, 23};
		int[] pos_replan_stability_soln = {12, 24};
		int[] pos_replan_cpu_time_soln = {13, 25};
		String[] line_type = {"first", "best", "replan"};
		String[] graphic_type = {"metric", "stability", "cpu_time"};
		HashMap<Integer, HashMap<Integer, int[]>> pos_all_soln = new HashMap<Integer, HashMap<Integer, int[]>>();
		HashMap<Integer, int[]> pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_first_metric_soln);
		pos_all2_soln.put(1, pos_first_stability_soln);
		pos_all2_soln.put(2, pos_first_cpu_time_soln);
		pos_all_soln.put(0, pos_all2_soln);
		pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_best_metric_soln);
		pos_all2_soln.put(1, pos_best_stability_soln);
		pos_all2_soln.put(2, pos_best_cpu_time_soln);
		pos_all_soln.put(1, pos_all2_soln);
		pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_replan_metric_soln);
		pos_all2_soln.put(1, pos_replan_stability_soln);
		pos_all2_soln.put(2, pos_replan_cpu_time_soln);
		pos_all_soln.put(2, pos_all2_soln);
		// i selects the line type and j the graphic type. For example, i=1 and j=2 give the best
		// CPU time columns {9, 21} and a file name ending in _best_cpu_time.
		for (int i = 0; i < line_type.length; i++) {
			for (int j = 0; j < graphic_type.length; j++) {
				Type_Graphic type = null;
				switch (j) {
				case 0:
					type = Type_Graphic.METRIC;
					break;
				case 1:
					type = Type_Graphic.STABILITY;
					break;
				case 2:
					type = Type_Graphic.CPU_TIME;
					break;
				default:
					break;
				}
				// The data path is relative, and it resolves because the command cds into the
				// union folder under Enviar before running gnuplot.
				String temp = make_all_graphic_file(CONFIG.PLANNER_NAME[input_plan]+this.separator+domain+"_table_datos_all_graphic.csv",
						line_type[i], pos_all_soln.get(i).get(j), type, input_plan);
				this.fils.toFile(this.path_home+this.separator+"Enviar"+this.separator+this.union_domain+this.separator+"gnuplot_files"+this.separator+CONFIG.PLANNER_NAME[input_plan]+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j], temp, false);
				executeScript("cd "+this.path_home+this.separator+"Enviar"+this.separator+this.union_domain+"\n gnuplot gnuplot_files"+this.separator
						+CONFIG.PLANNER_NAME[input_plan]+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j]+" > "
						+CONFIG.PLANNER_NAME[input_plan]+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j]+".png");
			}
		}
	}

	private static String make_all_graphic_file(String datos, String line_type, int[] pos_all_soln,
			Type_Graphic type_graphic, int input_plan) {
		// Same layout as make_graphic_file, with two curves from pos_all_soln[0] and
		// pos_all_soln[1], and the planner name taken from input_plan in the x label and titles.
		String temp = "set term png \n";
		temp = temp + "set autoscale xfix\n";
		temp = temp + "set grid\n";
		temp = temp + "set style data linespoints\n";
		temp = temp + "set pointsize 1.3\n";
		temp = temp + "set key top Left width 3 height 1.0 spacing 1.5 reverse box\n";
		temp = temp + "set key left\n";
		if(type_graphic == Type_Graphic.CPU_TIME){
			temp = temp + "set ylabel '"+line_type+" decision - CPU_Time (log scale)'\n";
			temp = temp + "set logscale y \n";
			temp = temp + "set yrange [0.0910:25.005]\n";
		}
		if(type_graphic == Type_Graphic.METRIC){
			temp = temp + "set ylabel '"+line_type+" decision - Metric (log scale)'\n";
			temp = temp + "set logscale y \n";
		}
		if(type_graphic == Type_Graphic.STABILITY){
			temp = temp + "set ylabel '"+line_type+" decision - Stability'\n";
		}
		temp = temp + "set xrange [1:20] \n";
		temp = temp + "set xlabel 'Input plan "+CONFIG.PLANNER_NAME[input_plan]+"'\n";
		temp = temp + "set xtics add (2010) # Added for clarity, may be omitted if necessary.\n";
		temp = temp + "plot \\\n";
		temp = temp + "'"+datos+"' using 1:"+pos_all_soln[0]+" title ' "+CONFIG.PLANNER_NAME[input_plan]+" / lama "+line_type+" soln' linetype 0 lc 1 pt 4, \\\n";
		temp = temp + "'"+datos+"' using 1:"+pos_all_soln[1]+" title ' "+CONFIG.PLANNER_NAME[input_plan]+" / Lpg-td "+line_type+" soln' linetype 1 lc 16 pt 10";
		return temp;
	}

	/**
	 * Like unify_all_graphics, but it reads one union table and plots four curves per script. The
	 * second set of columns lies 49 after the first, for example 52 against 3.
	 */
	public void unify_all_graphics_union_domain(String domain) {
		this.fils = new Files();
		int[] pos_first_metric_soln = {3, 15};
		int[] pos_first_stability_soln = {4, 16};
		int[] pos_first_cpu_time_soln = {5, 17};
		int[] pos_best_metric_soln = {7, 19};
		int[] pos_best_stability_soln = {8, 20};
		int[] pos_best_cpu_time_soln = {9, 21};
		int[] pos_replan_metric_soln = {11, 23};
		int[] pos_replan_stability_soln = {12, 24};
		int[] pos_replan_cpu_time_soln = {13, 25};
		HashMap<Integer, HashMap<Integer, int[]>> pos_all_soln = new HashMap<Integer, HashMap<Integer, int[]>>();
		HashMap<Integer, int[]> pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_first_metric_soln);
		pos_all2_soln.put(1, pos_first_stability_soln);
		pos_all2_soln.put(2, pos_first_cpu_time_soln);
		pos_all_soln.put(0, pos_all2_soln);
		pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_best_metric_soln);
		pos_all2_soln.put(1, pos_best_stability_soln);
		pos_all2_soln.put(2, pos_best_cpu_time_soln);
		pos_all_soln.put(1, pos_all2_soln);
		pos_all2_soln = new HashMap<Integer, int[]>();
		pos_all2_soln.put(0, pos_replan_metric_soln);
		pos_all2_soln.put(1, pos_replan_stability_soln);
		pos_all2_soln.put(2, pos_replan_cpu_time_soln);
		pos_all_soln.put(2, pos_all2_soln);
		int[] lpg_pos_first_metric_soln = {52, 64};
		int[] lpg_pos_first_stability_soln = {53, 65};
		int[] lpg_pos_first_cpu_time_soln = {54, 66};
		int[] lpg_pos_best_metric_soln = {56, 68};
		int[] lpg_pos_best_stability_soln = {57, 69};
		int[] lpg_pos_best_cpu_time_soln = {58, 70};
		int[] lpg_pos_replan_metric_soln = {60, 72};
		int[] lpg_pos_replan_stability_soln = {61, 73};
		int[] lpg_pos_replan_cpu_time_soln = {62, 74};
		HashMap<Integer, HashMap<Integer, int[]>> lpg_pos_all_soln = new HashMap<Integer, HashMap<Integer, int[]>>();
		HashMap<Integer, int[]> lpg_pos_all2_soln = new HashMap<Integer, int[]>();
		lpg_pos_all2_soln.put(0, lpg_pos_first_metric_soln);
		lpg_pos_all2_soln.put(1, lpg_pos_first_stability_soln);
		lpg_pos_all2_soln.put(2, lpg_pos_first_cpu_time_soln);
		lpg_pos_all_soln.put(0, lpg_pos_all2_soln);
		lpg_pos_all2_soln = new HashMap<Integer, int[]>();
		lpg_pos_all2_soln.put(0, lpg_pos_best_metric_soln);
		lpg_pos_all2_soln.put(1, lpg_pos_best_stability_soln);
		lpg_pos_all2_soln.put(2, lpg_pos_best_cpu_time_soln);
		lpg_pos_all_soln.put(1, lpg_pos_all2_soln);
		lpg_pos_all2_soln = new HashMap<Integer, int[]>();
		lpg_pos_all2_soln.put(0, lpg_pos_replan_metric_soln);
		lpg_pos_all2_soln.put(1, lpg_pos_replan_stability_soln);
		lpg_pos_all2_soln.put(2, lpg_pos_replan_cpu_time_soln);
		lpg_pos_all_soln.put(2, lpg_pos_all2_soln);
		String[] line_type = {"first", "best", "replan"};
		String[] graphic_type = {"metric", "stability", "cpu_time"};
		for (int i = 0; i < line_type.length; i++) {
			for (int j = 0; j < graphic_type.length; j++) {
				Type_Graphic type = null;
				switch (j) {
				case 0:
					type = Type_Graphic.METRIC;
					break;
				case 1:
					type = Type_Graphic.STABILITY;
					break;
				case 2:
					type = Type_Graphic.CPU_TIME;
					break;
				default:
					break;
				}
				// Each script receives the pair of columns for this line type and graphic type
				// from each of the two column maps.
				String temp = make_all_graphic_file_union_domain("Union"+this.separator+domain+"_table_datos_all_graphic.csv", line_type[i],
						pos_all_soln.get(i).get(j), lpg_pos_all_soln.get(i).get(j), type);
				this.fils.toFile(this.path_home+this.separator+"Enviar"+this.separator+this.union_domain+this.separator+"gnuplot_files"+this.separator+"Union"+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j], temp, false);
				executeScript("cd "+this.path_home+this.separator+"Enviar"+this.separator+this.union_domain+"\n gnuplot gnuplot_files"+this.separator
						+"Union"+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j]+" > "
						+"Union"+"_"+domain+"_"+line_type[i]+"_"+graphic_type[j]+".png");
			}
		}
	}

	private static String make_all_graphic_file_union_domain(String datos, String line_type, int[] pos_all_soln,
			int[] lpg_pos_all_soln, Type_Graphic type_graphic) {
		// Builds four curves: two from pos_all_soln and two from lpg_pos_all_soln, titled with the
		// names at CONFIG.PLANNER_LAMA and CONFIG.PLANNER_LPG.
		String temp = "set term png \n";
		temp = temp + "set autoscale xfix\n";
		temp = temp + "set grid\n";
		temp = temp + "set style data linespoints\n";
		temp = temp + "set pointsize 1.3\n";
		temp = temp + "set key top Left width 3 height 1.0 spacing 1.5 reverse box\n";
		temp = temp + "set key left\n";
		if(type_graphic == Type_Graphic.CPU_TIME){
			temp = temp + "set ylabel '"+line_type+" decision - CPU_Time (log scale)'\n";
			temp = temp + "set logscale y \n";
			temp = temp + "set yrange [0.0910:25.005]\n";
		}
		if(type_graphic == Type_Graphic.METRIC){
			temp = temp + "set ylabel '"+line_type+" decision - Metric (log scale)'\n";
			temp = temp + "set logscale y \n";
		}
		if(type_graphic == Type_Graphic.STABILITY){
			temp = temp + "set ylabel '"+line_type+" decision - Stability'\n";
		}
		temp = temp + "set xrange [1:20] \n";
		temp = temp + "set xlabel ''\n";
		temp = temp + "set xtics add (2010) # Added for clarity, may be omitted if necessary.\n";
		temp = temp + "plot \\\n";
		temp = temp + "'"+datos+"' using 1:"+pos_all_soln[0]+" title ' "+CONFIG.PLANNER_NAME[CONFIG.PLANNER_LAMA]+" / lama "+line_type+" soln' linetype 0 lc 1 pt 4, \\\n";
		temp = temp + "'"+datos+"' using 1:"+pos_all_soln[1]+" title ' "+CONFIG.PLANNER_NAME[CONFIG.PLANNER_LAMA]+" / Lpg-td "+line_type+" soln' linetype 1 lc 16 pt 10, \\\n";
		temp = temp + "'"+datos+"' using 1:"+lpg_pos_all_soln[0]+" title ' "+CONFIG.PLANNER_NAME[CONFIG.PLANNER_LPG]+" / lama "+line_type+" soln' linetype 0 lc 2 pt 4, \\\n";
		temp = temp + "'"+datos+"' using 1:"+lpg_pos_all_soln[1]+" title ' "+CONFIG.PLANNER_NAME[CONFIG.PLANNER_LPG]+" / Lpg-td "+line_type+" soln' linetype 1 lc 17 pt 10";
		return temp;
	}

	private void printHelpUnderstanding() {
		logger.debug("expected state ");
		// Logs the expected state and then the observed state, so the two can be compared by eye.
		this.sas.toHumanInterpretation(this.sas.getBegin_state());
		logger.debug("observed state ");
		this.sas.toHumanInterpretation(this.sas.getBegin_observed_state());
		if(this.print_states_string_pddl){
			findDifferences();
		}
		if(this.print_dtg){
			// The DTG images go under path_anytime plus path, while the causal graph below goes
			// under sas.getPath().
			this.sas.dtgToPng(this.path_anytime+this.separator+this.path, 1, 2);
		}
		if(this.print_causal_graph){
			causal_graphToPng(this.path_anytime+this.separator+this.sas.getPath(), 1, this.sas.getOrden_var());
		}
	}

	/**
	 * Creates the CG folder, writes a shell script that runs dot, writes the .gv graph and then
	 * makes the script executable and runs it. The script can be written first because it is
	 * executed only after the .gv file is closed.
	 */
	public void causal_graphToPng(String path, int problem, PriorityQueue<Bloque_Variable> orden_var) {
		Files fils = new Files();
		String temp = "mkdir "+path+"CG"+this.separator+"\n";
		fils.executeScript(temp);
		Files files = new Files(path+"CG"+this.separator+"pfile"+problem+".sh", false);
		files.write("#!/bin/sh\n");
		files.write("dot "+path+"CG"+this.separator+"pfile"+problem+".gv -Tpng > "+path+"CG/pfile"+problem+".png\n");
		files.close();
		Object[] object = orden_var.toArray();
		// A sorted copy is used, so orden_var itself keeps its contents.
		Arrays.sort(object);
		logger.debug("ordenamos las variables: "+orden_var);
		files = new Files(path+"CG"+this.separator+"pfile"+problem+".gv", false);
		files.write("digraph G { ratio=auto;  edge [len=20]; graph [rankdir = \"TB\", label=\"Causal graph - \"];\n");
		for(Object n:object){
			Bloque_Variable p = (Bloque_Variable) n;
			// Each node is labelled with the variable number and the text of that variable's value
			// 0.
			String from = p.getNum_var()+" "+this.sas.getBegin_variables().get(p.getNum_var()).getRange_value().get(0);
			for(Map.Entry<Integer, Arc_CG> item: p.getArc_CG().entrySet()){
				Map.Entry<Integer, Arc_CG> entry = item;
				Arc_CG arc_cg = entry.getValue();
				// Arcs with status 1, which coste treats as simple preconditions, are left out of
				// the drawing.
				if(arc_cg.getStatus()!=1){
					String to = arc_cg.getValue()+" "+this.sas.getBegin_variables().get(arc_cg.getValue()).getRange_value().get(0);
					// The edge label shows the total incoming weight, the incoming weight within
					// cycles and the total outgoing weight of the source variable.
					files.write(" \""+from+"\" -> \""+to+"\" [ label=\""+p.getTotal_incomming_weight()+"|"
							+p.getTotal_incomming_weight_in_cycle()+"|"+p.getTotal_outcomming_weight()
							+" \\n\",color=\"blue\",dir=\"forward\"];\n");
				}
			}
		}
		files.write("}");
		files.close();
		temp = "chmod 777 "+path+"CG"+this.separator+"pfile"+problem+".sh\n";
		temp = temp+path+"CG"+this.separator+"pfile"+problem+".sh";
		fils.executeScript(temp);
		fils = null;
	}

	@Override
	public Decision getDecision() {
		return this.decision;
	}

	public void setDecision(Decision decision) {
		this.decision = decision;
	}

	public String getPlanRepaired() {
		return this.plan_repaired;
	}

	public void setPlanRepaired(String planRepair) {
		this.plan_repaired = planRepair;
	}

	public int getDecisionGoalState() {
		// Unboxing throws NullPointerException until begin_decision_mini has set the goal state.
		return this.plan_repair_goal_state;
	}

	public void setDecisionGoalState(Integer planRepairGoalState) {
		this.plan_repair_goal_state = planRepairGoalState;
	}

	public boolean isPrint_debug_dijsktra() {
		return this.print_debug_dijsktra;
	}

	public void setPrint_debug_dijsktra(boolean printDebugDijsktra) {
		this.print_debug_dijsktra = printDebugDijsktra;
	}

	public boolean isPrint_debug_easy_MPT() {
		return this.print_debug_easy_MPT;
	}

	public void setPrint_debug_easy_MPT(boolean printDebugEasyMPT) {
		this.print_debug_easy_MPT = printDebugEasyMPT;
	}

	public boolean isPrint_dtg() {
		return this.print_dtg;
	}

	public void setPrint_dtg(boolean printDtg) {
		this.print_dtg = printDtg;
	}

	public boolean isPrint_causal_graph() {
		return this.print_causal_graph;
	}

	public void setPrint_causal_graph(boolean printCausalGraph) {
		this.print_causal_graph = printCausalGraph;
	}

	public boolean isPrint_states_string_pddl() {
		return this.print_states_string_pddl;
	}

	@Override
	public void setPrint_states_string_pddl(boolean printStatesStringPddl) {
		this.print_states_string_pddl = printStatesStringPddl;
	}

	public boolean isPrint_all_best_goal_state() {
		return this.print_all_best_goal_state;
	}

	@Override
	public void setPrint_all_best_goal_state(boolean printAllBestGoalState) {
		this.print_all_best_goal_state = printAllBestGoalState;
	}

	public HashMap<Integer, Queue> getCost_head_goal() {
		// Callers get the map held by this object, so any change they make shows up in later cost
		// calculations.
		return cost_head_goal;
	}

	public HashMap<Integer, RegressedGoalState_LH> getGoal_state() {
		return this.sas.getGoal_state();
	}

	@Override
	public List<Atom> getBestTRGSLAtom() {
		// Prints to standard output, not to the logger.
		System.out.println("Estado observado");
		this.sas.toHumanInterpretation(this.sas.getBegin_observed_state());
		System.out.println("Regressed goal state");
		this.sas.toHumanInterpretation(this.sas.prepareRegressedGS(getGoal_state().get(getDecisionGoalState())));
		// The regressed goal state of the chosen index is prepared again here and converted to
		// atoms, after being prepared once for printing.
		return this.sas.to_literals(this.sas.prepareRegressedGS(getGoal_state().get(getDecisionGoalState())));
	}

	@Override
	public double getDecisionTime() {
		// The decision time is the real time instant of the goal state chosen in
		// begin_decision_mini.
		return getGoal_state().get(getDecisionGoalState()).current_real_time_instant;
	}

	public RGS_GH getBestTRGSL() {
		return null;
	}

	@Override
	public RGS getBestTRGS() {
		return null;
	}

	@Override
	public Time_All getTimeExecution() {
		return this.time_execution;
	}

}
