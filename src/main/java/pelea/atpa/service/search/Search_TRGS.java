package pelea.atpa.service.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import pelea.atpa.common.ds.Heuristic;
import pelea.atpa.common.enums.Decision;
import pelea.atpa.common.enums.Enums;
import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.atpa.common.search.RGS;
import pelea.atpa.common.search.Search;
import pelea.atpa.common.search.TRGS;
import pelea.atpa.service.search.heuristic.TRelaxedPGImp;
import pelea.atpa.struct.Numero;
import pelea.atpa.struct.Time_All;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlanAction;

import time.Time;

import xml2java.xPddl.Atom;
import xml2java.xPddl.Term;

/**
 * Chooses between repairing the current plan and replanning. Every temporal repair goal state is
 * scored by estimated cost and stability.
 */
public class Search_TRGS implements Search {

	private static Logger logger = Logger.getLogger(Search_TRGS.class);
	
	// TRGS
	private boolean print_states_string_pddl = true;
	private boolean print_all_best_goal_state = false;
	private boolean print_debug_dijsktra = true;
	private boolean print_debug_easy_MPT = true;
	
	
	protected PlanningProblem planningProblem;
	protected TRGS trgs;			// All the repair goal states
	protected Heuristic heuris = null;
	private Decision decision;
	
	private Cost_Stability first_sol;
	private Cost_Stability last_sol;
	private Cost_Stability replan_sol;
	
	private String plan_repaired;
	private int currentInstantTime;
	private Time_All t_execution = null;
	
	private Enums.HEURISTIC heuristic = Enums.HEURISTIC.HT_TRPG;
	
	/**
	 * Class constructor
	 * @param planningProblem - planning problem to repair
	 * @param currentInstantTime - current execution time instant
	 */
	public Search_TRGS(PlanningProblem planningProblem, int currentInstantTime) {
		this.currentInstantTime = currentInstantTime;
		this.planningProblem = planningProblem;
		this.t_execution = new Time_All();
	}
	
	
	@Override
	public void starting (){
		Time time = Time.start();
		// Goal-state detection and heuristic set-up are timed separately. Their sum is stored as
		// t_segunda_etapa.
		this.trgs = new TRGSImp(this.planningProblem, print_states_string_pddl);
		this.trgs.detecting();
		t_execution.t_trgs = time.time();
		time = Time.start();
		RGS_GH current_state = new RGS_GH(planningProblem.getInitialState(), planningProblem.getCurrentOnActions(), 0);
		// Registrar las acciones en ejecucion con su duracion restante
		for (int i = 0; i < planningProblem.getCurrentOnActions().size(); i++) {
			DSPlanAction op = current_state.getOperator().get(i);
			current_state.getOngoingActions().put(this.planningProblem.getActionsIndex().get(op.getName()), op.getRemaingDuration());
		}
		
		if(heuristic == Enums.HEURISTIC.HT_TRPG){
			heuris = new TRelaxedPGImp(planningProblem, current_state, 10, 3, 1);
		}else if (heuristic == Enums.HEURISTIC.HT_NONE){ 
			heuris = new TRelaxedPGImp(planningProblem, current_state, 10, 3, 1);
		}
		t_execution.t_est_heuristic = time.time();
		t_execution.t_segunda_etapa = t_execution.t_trgs+ t_execution.t_est_heuristic;
		decision_process_posStab_gs_norm(currentInstantTime, heuris, trgs.getGoal_state());
	}
	
	
	
	// first solution vs. last best solution
	private void decision_process(int currentInstantTime, Heuristic heuris, HashMap <Integer, RGS> allTrgs) {
		
		int total_goal_state = allTrgs.size()-1;
		
		// TODO: DETECTAR EL ESTADO OBJETIVO
		// Si su dif tiempo es < 0 el gs aun no sirve.
		// verificar q el tiempo del gs sea >= currentInstantTime
		// buscar su hermano que no es fictitious = CRegressionState.CURRENT_TIME.duration
		// quedarme con el primer Hermano ya q ejecuta antes.
		int first_gs = detectFirstGS(allTrgs, currentInstantTime);
		
		// 1 Primera evaluacion
		Cost_Stability first_cost_plan = evaluate_cost_plan(heuris, allTrgs.get(first_gs), allTrgs);
		
		// 2 Ultima Evaluacion
		Cost_Stability last_cost_replan = evaluate_cost_plan(heuris, allTrgs.get(total_goal_state),allTrgs);
		
		// 3 Tomar decision
		Time time = Time.start();
		decision = make_decision_repair_or_replan(first_cost_plan, last_cost_replan);
		
		// 4 contar el tiempo
		if (Decision.REPAIR == decision){
			t_execution.t_taking_dec_repair_vs_replan = time.time();
			// The first-solution time includes both evaluations and the decision step, on top of
			// the detection and heuristic set-up.
			t_execution.time_ds_first_solution = t_execution.t_acumulado = t_execution.t_segunda_etapa + first_cost_plan.getT_evaluate_Cplan_gs() + last_cost_replan.getT_evaluate_Cplan_gs() + t_execution.t_taking_dec_repair_vs_replan;
			savingFirstLastSol(first_cost_plan,decision);
			
			// 5.1 evaluar todos las restates
			// parar cuando se acabe el tiempo de PDDL+ 
			int i = first_cost_plan.getGoalState();
			// Keeps evaluating later goal states only while the accumulated time stays within
			// CONFIG.TIME_DURATION. The best repair found so far is kept through
			// savingFirstLastSol.
			while(i < total_goal_state && t_execution.t_acumulado <= CONFIG.TIME_DURATION){
				// evaluar todos los gs
				Cost_Stability best_cost_plan = evaluate_cost_plan(heuris, allTrgs.get(i), allTrgs);
				savingFirstLastSol(best_cost_plan, Decision.REPAIR);
				t_execution.t_ds_last_solution = t_execution.t_acumulado = t_execution.t_acumulado + best_cost_plan.getT_evaluate_Cplan_gs();
				i ++;
			}
		}
		
		// 5.2 replan
		savingFirstLastSol(last_cost_replan,Decision.REPLANN);
	}
	
	// 
	// all best repair solution vs replaned
	// NOTA: Este metodo debe usar una heuristica Admisilbe
	private void decision_process_all_gs(int currentInstantTime, Heuristic heuris, HashMap <Integer, RGS> allTrgs){
		
		int total_gs = allTrgs.size()-1;
		
		// TODO: DETECTAR EL PRIMER GOAL STATE
		int f = detectFirstGS(allTrgs, currentInstantTime);
		
		// 1 Primera evaluacion 
		Cost_Stability first_Cplan = evaluate_cost_plan(heuris, allTrgs.get(f), allTrgs);
		
		// 5.1 evaluar todos las restates
		t_execution.t_acumulado = t_execution.t_segunda_etapa + first_Cplan.getT_evaluate_Cplan_gs();
		for (int i = first_Cplan.getGoalState() + 1; i <= total_gs; i++){
			// 2 Ultima Evaluacion
			Cost_Stability last_Creplan = evaluate_cost_plan(heuris, allTrgs.get(i),allTrgs);
			
			Time time = Time.start();
			decision = make_decision_repair_or_replan(first_Cplan, last_Creplan);
			if (Decision.REPLANN == decision)
				first_Cplan = last_Creplan;

			t_execution.t_acumulado = t_execution.t_acumulado + last_Creplan.getT_evaluate_Cplan_gs() + time.time();
		}
		
		// tiene prioriadad el replan 
		if (first_Cplan.getGoalState() == total_gs)
			decision = Decision.REPLANN;
			
		// la mejor solutiones el puls de cada uno
		this.replan_sol = first_Cplan;
		this.last_sol = first_Cplan;
		this.first_sol = first_Cplan;
		
	}
	
	private void decision_process_posStab_gs_norm(int currentInstantTime, Heuristic heuris, HashMap <Integer, RGS> allTrgs){
		
		// The goal-state keys are taken as 0..size-1, and the highest key is the replan goal
		// state.
		int total_gs = allTrgs.size()-1;
		
		// The first goal state still ahead, the last one at its instant
		int f = detectFirstGS(allTrgs, currentInstantTime);
		
		int j = 0;
		// One slot for each goal state from f to total_gs inclusive. Slot j holds the values of
		// goal state f + j.
		int t_gs_n = (total_gs - f) + 1;
		double [] m = new double[t_gs_n];
		double [] s = new double[t_gs_n];
		
		// 1 Primera evaluacion 
		Cost_Stability first_Cplan = evaluate_cost_plan(heuris, allTrgs.get(f), allTrgs);
		m[j] = first_Cplan.getCostTotal();
		s[j] = Stab(first_Cplan.getStabilityTotal(), first_Cplan.getPlan_size() + first_Cplan.stability_tail);
		j ++;
		
		
		// 5.1 evaluar todos las restates
		t_execution.t_acumulado = t_execution.t_segunda_etapa + first_Cplan.getT_evaluate_Cplan_gs();
		for (int i = first_Cplan.getGoalState() + 1; i <= total_gs; i++){
			// 2 Ultima Evaluacion
			Cost_Stability last_Creplan = evaluate_cost_plan(heuris, allTrgs.get(i),allTrgs);
			Time time = Time.start();
			
			m[j] = last_Creplan.getCostTotal();
			s[j] = Stab(last_Creplan.getStabilityTotal(), last_Creplan.getPlan_size() + last_Creplan.stability_tail);
			j ++;
			// The pairwise decision only carries the cheaper candidate forward through the loop.
			// The final decision is taken after the loop.
			decision = make_decision_repair_or_replan(first_Cplan, last_Creplan);
			if (Decision.REPLANN == decision){
				first_Cplan = last_Creplan;
			}
			
			// time.time() covers only the pairing step, because the evaluation time is already
			// stored in last_Creplan.
			t_execution.t_acumulado = t_execution.t_acumulado + last_Creplan.getT_evaluate_Cplan_gs() + time.time();
		}
		
		// toma la decision con el gs de la diferencia mas alta normalizada
		int gs = make_decision_gs_posStab(m, s, Enums.OPERATORN.ON_DECREASE, f);
		first_Cplan = evaluate_cost_plan(heuris, allTrgs.get(gs), allTrgs);
		// tiene prioriadad el replan
		if (first_Cplan.getGoalState() == total_gs)
			decision = Decision.REPLANN;
		else
			decision = Decision.REPAIR;
		
		
		// la mejor solutiones el puls de cada uno
		this.replan_sol = first_Cplan;
		this.last_sol = first_Cplan;
		this.first_sol = first_Cplan;
		
	}
	
	
	/**
	 * Selects the goal state with the highest normalized difference between stability and metric
	 * @param allTrgs
	 */
	private void decision_process_all_gs_norm(int currentInstantTime, Heuristic heuris, HashMap <Integer, RGS> allTrgs){
		
		int total_gs = allTrgs.size()-1;
		
		// The first goal state still ahead, the last one at its instant
		int f = detectFirstGS(allTrgs, currentInstantTime);
		
		int j = 0;
		int t_gs_n = (total_gs - f) + 1;
		double [] m = new double[t_gs_n];
		double [] s = new double[t_gs_n];
		
		// 1 Primera evaluacion 
		Cost_Stability first_Cplan = evaluate_cost_plan(heuris, allTrgs.get(f), allTrgs);
		m[j] = first_Cplan.getCostTotal();
		s[j] = Stab(first_Cplan.getStabilityTotal(), first_Cplan.getPlan_size() + first_Cplan.stability_tail);
		j ++;
		
		
		// 5.1 evaluar todos las restates
		t_execution.t_acumulado = t_execution.t_segunda_etapa + first_Cplan.getT_evaluate_Cplan_gs();
		for (int i = first_Cplan.getGoalState() + 1; i <= total_gs; i++){
			// 2 Ultima Evaluacion
			Cost_Stability last_Creplan = evaluate_cost_plan(heuris, allTrgs.get(i),allTrgs);
			Time time = Time.start();
			
			m[j] = last_Creplan.getCostTotal();
			s[j] = Stab(last_Creplan.getStabilityTotal(), last_Creplan.getPlan_size() + last_Creplan.stability_tail);
			j ++;
			decision = make_decision_repair_or_replan(first_Cplan, last_Creplan);
			if (Decision.REPLANN == decision){
				first_Cplan = last_Creplan;
			}
			
			t_execution.t_acumulado = t_execution.t_acumulado + last_Creplan.getT_evaluate_Cplan_gs() + time.time();
		}
		
		// toma la decision con el gs de la diferencia mas alta normalizada
		int gs = make_decision_gs(m, s, Enums.OPERATORN.ON_DECREASE, f);
		first_Cplan = evaluate_cost_plan(heuris, allTrgs.get(gs), allTrgs);
		// tiene prioriadad el replan
		if (first_Cplan.getGoalState() == total_gs)
			decision = Decision.REPLANN;
		else
			decision = Decision.REPAIR;
		
		
		// la mejor solutiones el puls de cada uno
		this.replan_sol = first_Cplan;
		this.last_sol = first_Cplan;
		this.first_sol = first_Cplan;
		
	}
	
	
	
	
	private int make_decision_gs(double[] m, double[] s, Enums.OPERATORN operator, int gs) {
		
		double media_m = media(m);
		double media_s = media(s);
		// Sample standard deviation. For m = {2, 4, 6}: mean 4, variance (4 + 0 + 4) / 2 = 4,
		// deviation 2, normalized {-1, 0, 1}.
		double des_m = Math.sqrt(varianza(media_m, m));
		double des_s = Math.sqrt(varianza(media_s, s));
		double n_m []= normalizar(m, media_m, des_m);
		double n_s []= normalizar(s, media_s, des_s);
		// Arguments are passed as (stability, metric). With ON_DECREASE each entry is stability
		// minus metric, which favors stable, cheap goal states.
		double dif_s_m_n [] = applyingOperator(n_s, n_m, operator);
		
		
		for (int i = 0; i < m.length; i++){
			if (CONFIG.DEBUG_MET_STA){
				String tmp = "\n pfile \t gs \t metric \t n_met \t stability \t n_stab \t s - m";
				tmp = tmp.replaceAll("pfile", String.valueOf(CONFIG.PFILE));
				tmp = tmp.replaceAll("gs", String.valueOf(gs+i));
				tmp = tmp.replaceAll("metric", String.valueOf(m[i]));
				tmp = tmp.replaceAll("n_met", String.valueOf(n_m[i]));
				tmp = tmp.replaceAll("stability", String.valueOf(s[i]*100));
				tmp = tmp.replaceAll("n_stab", String.valueOf(n_s[i]));
				tmp = tmp.replaceAll("s - m", String.valueOf(dif_s_m_n[i]));
				
				CONFIG.write(CONFIG.PATH_RESUL_DS_N, tmp);
			}
		}
		
		
		// max returns an array index. Adding gs turns it back into a goal-state key.
		return max(dif_s_m_n) + gs;
		
	}
	

	private int make_decision_gs_posStab(double[] m, double[] s, Enums.OPERATORN operator, int gs) {
		int j = 0;
		double media_m = media(m);
		double media_s = media(s);
		double des_m = Math.sqrt(varianza(media_m, m));
		double des_s = Math.sqrt(varianza(media_s, s));
		double n_m []= normalizar(m, media_m, des_m);
		double n_s []= normalizar(s, media_s, des_s);
		
		// solo se consideran los gs con estabilidad normalizada sobre el umbral
		for (double value: n_s)
			if (value > CONFIG.ALFA_NORMALIZAR)
				j++;
		
		double dif_s_m_n [] = new double [j]; 
		// Position of each kept goal state among all of them.
		int kept [] = new int [j];
		j = 0;
		for (int i = 0; i < n_s.length; i++)
			if (n_s[i] > CONFIG.ALFA_NORMALIZAR){
				dif_s_m_n[j] = applyingOperator(n_s[i], n_m[i], operator);
				kept[j] = i;
				j++;
				if (CONFIG.DEBUG_MET_STA){
					String tmp = "\n pfile \t gs \t metric \t n_met \t stability \t n_stab \t s - m";
					tmp = tmp.replaceAll("pfile", String.valueOf(CONFIG.PFILE));
					tmp = tmp.replaceAll("gs", String.valueOf(gs+i));
					tmp = tmp.replaceAll("metric", String.valueOf(m[i]));
					tmp = tmp.replaceAll("n_met", String.valueOf(n_m[i]));
					tmp = tmp.replaceAll("stability", String.valueOf(s[i]*100));
					tmp = tmp.replaceAll("n_stab", String.valueOf(n_s[i]));
					tmp = tmp.replaceAll("s - m", String.valueOf(applyingOperator(n_s[i], n_m[i], operator)));
					
					CONFIG.write(CONFIG.PATH_RESUL_DS_N, tmp);
				}
		}
		
		
		// With no goal state kept, the first one, gs, is taken.
		return (j == 0 ? 0 : kept[max(dif_s_m_n)]) + gs;
		
	}

	/**
	 * Starts from 0, so when every value is 0 or below the result is index 0. Among equal maxima
	 * the first one is kept.
	 */
	private int max(double[] dif_n) {
		
		int pos_max = 0;
		double max = 0;
		for (int i = 0; i < dif_n.length; i++){
			if (max < dif_n [i]){
				max = dif_n[i];
				pos_max = i;
			}
		}
		return pos_max;
	}
	
	private int min(double[] dif_n) {
		
		int pos_min = 0;
		double min = 1000000000;
		for (int i = 0; i < dif_n.length; i++){
			if (min < dif_n [i]){
				min = dif_n[i];
				pos_min = i;
			}
		}
		return pos_min;
	}


	/**
	 * ON_DECREASE subtracts the second array from the first, element by element. Any other
	 * operator adds them.
	 */
	private double[] applyingOperator(double[] n_m, double[] n_s, Enums.OPERATORN operator) {
		double []dif_n = new double[n_m.length];
		for (int i = 0; i < n_m.length; i++){
			if (operator == Enums.OPERATORN.ON_DECREASE)
				dif_n[i] = n_m[i] - n_s[i];
			else
				dif_n[i] = n_m[i] + n_s[i];
		}
		return dif_n;
	}
	
	private double applyingOperator(double n_m, double n_s, Enums.OPERATORN operator) {
		double dif_n;
		if (operator == Enums.OPERATORN.ON_DECREASE)
			dif_n = n_m - n_s;
		else
			dif_n = n_m + n_s;
		
		return dif_n;
	}
	
	
	/**
	 * z-score per element. A deviation of 0 yields NaN or infinite values.
	 */
	private double[] normalizar(double[] m, double media, double des) {
		double []n_m = new double[m.length];
		for (int i = 0; i < m.length; i++){
			n_m[i] = (m[i] - media)/des;
		}
		return n_m;
	}
	
	/**
	 * Keeps only the normalized values above ALFA_NORMALIZAR and returns them in a compacted array
	 * of exactly that count.
	 */
	private double[] normalizar_posStab(double[] m, double media, double des) {
		// Preguntar que se hace cuando todos las metricas son negativas 
		double []n_m = new double[m.length];
		double stab;
		int j = 0;
		for (double value: m){
			stab = (value - media)/des;
			if (stab > CONFIG.ALFA_NORMALIZAR){
				n_m[j] = stab;
				j ++;
			}
		}
		
		double n_m_2 [] =  new double [j]; 
		for (int i = 0; i < j; i++)
			n_m_2[i] = n_m[i];
		
		return n_m_2;
	}

	private double varianza(double media, double[] m) {
		double sum = 0;
		for (int i = 0; i < m.length; i++){
			sum += Math.pow((m[i] - media), 2);
		}
		// Divides by n - 1. With a single element the divisor is zero and the result is NaN.
		return sum/(m.length-1);
	}

	private double media(double[] m) {
		double media = 0;
		for (int i = 0; i < m.length; i++){
			media += m[i];
		}
		return media/m.length;
	}





	/**
	 * Returns on the first entry in iteration order whose time instant is at or after
	 * currentInstantTime. An exact time match moves to the following state, if there is one.
	 * Returns 1 when no entry qualifies.
	 */
	private int detectFirstGS(HashMap <Integer, RGS> allTRegGoalState, int currentInstantTime) {
		
		for (Map.Entry<Integer, RGS> entry : allTRegGoalState.entrySet()) {
			if (entry.getValue().getTimeInstant() == currentInstantTime){
				return Math.min(entry.getValue().getState() + 1, allTRegGoalState.size() - 1);
			}else if (entry.getValue().getTimeInstant() >= currentInstantTime){
				return entry.getValue().getState();
			}
		}
		
		return 1;
	}
	
	
	
	
	/**
	 * 
	 * @param repair_cost - repair plan
	 * @param replan_cost - replan plan
	 */
	public Decision make_decision_repair_or_replan(Cost_Stability repair_cost, Cost_Stability replan_cost) {
		
		// REPLANN is the default and is returned unless one of the REPAIR conditions below holds.
		Decision decision = Decision.REPLANN;
		
		// margen de tolerancia sobre el coste del plan reparado
		double colchon = CONFIG.HEURISTIC_ALFA * repair_cost.getCostTotal();
		
		// EVALUA LA TOMA DE DECISION CON LA RESTA Y LA ESTABILIDAD
		double resta = Math.abs(repair_cost.getCostTotal() - replan_cost.getCostTotal());
		double r_stab = Stab(repair_cost.getStabilityTotal(), repair_cost.getPlan_size() + repair_cost.stability_tail);
		double rp_stab = Stab(replan_cost.getStabilityTotal(), replan_cost.getPlan_size() + replan_cost.stability_tail);
		
		if (CONFIG.DEBUG_MET_STA) {
			String tmp = "\n pfile \t gs_r \t met_r \t colchon_r \t stab_r \t gs_eplan \t met_eplan\t stab_eplan \t resta";
			tmp = tmp.replaceAll("pfile", String.valueOf(CONFIG.PFILE));
			tmp = tmp.replaceAll("gs_r", String.valueOf(repair_cost.getGoalState()));
			tmp = tmp.replaceAll("met_r", String.valueOf(repair_cost.getCostTotal()));
			tmp = tmp.replaceAll("stab_r", String.valueOf(r_stab*100));
			tmp = tmp.replaceAll("gs_eplan", String.valueOf(replan_cost.getGoalState()));
			tmp = tmp.replaceAll("met_eplan", String.valueOf(replan_cost.getCostTotal()));
			tmp = tmp.replaceAll("stab_eplan", String.valueOf(rp_stab*100));
			tmp = tmp.replaceAll("colchon_r", String.valueOf(colchon));
			tmp = tmp.replaceAll("resta", String.valueOf(resta));
			
			CONFIG.write(CONFIG.PATH_RESUL_DS, tmp);
		}
		
		// colchon is a tolerance relative to the repair cost. With HEURISTIC_ALFA 0.1 and a repair
		// cost of 50 it is 5. A replan cost of 53 is within it, so stability decides. A replan
		// cost of 60 is not, so the lower cost decides. Ties go to REPAIR in both branches.
		if (resta <= colchon ){ 		
			if (r_stab >= rp_stab ) 		
				decision = Decision.REPAIR;
		}else{
			if (repair_cost.getCostTotal() <= replan_cost.getCostTotal())
				decision = Decision.REPAIR;
		}
		
		return decision;
	}
	
	
	/**
	 * Calculate the plan stability
	 * @param stability
	 * @param total_actions
	 * @return
	 */
	public double Stab (double stability, double total_actions){
		// Stability is the ratio of stable actions to total actions. A total of 0 gives an
		// infinite or NaN result.
		logger.info("Stability: " + stability + " - total actions: " + total_actions);
		return (stability/total_actions);
	}
	
	
	public void savingFirstLastSol(Cost_Stability costPlan, Decision replan) {
		
		Numero metric_estimation = new Numero(costPlan.getCostTotal(), false);
		
		// The first solution saved, repair or replan, becomes both first_sol and last_sol. Later
		// repairs replace last_sol only when their cost is lower by esMenor.
		if (replan == Decision.REPAIR){
			if (this.first_sol == null){
				this.first_sol = costPlan;
				this.last_sol = costPlan;
			}else{
				Numero metric_last_est = new Numero(this.last_sol.getCostTotal(), false);
				if (metric_estimation.esMenor(metric_last_est)){
					this.last_sol = costPlan;
				}
			}
		}
		
		if (replan == Decision.REPLANN){
			if (this.first_sol == null){
				this.first_sol = costPlan;
				this.last_sol = costPlan;
			}
			// A replan always overwrites replan_sol, whatever its cost.
			this.replan_sol = costPlan;
		}
	}
	
	
	/**
	 * Estimates the cost and stability of the plan that reaches the given goal state
	 * @param heuris
	 * @param target
	 * @param allTrgs
	 * @return
	 */
	public Cost_Stability evaluate_cost_plan(Heuristic heuris, RGS target, HashMap <Integer, RGS> allTrgs) {
		Time ts = Time.start();
		Numero c_head_min = new Numero(heuris.getMinCost(target), false);
		double c_tail = cost_real_tail(target, allTrgs);
		
		// The estimated plan cost pairs the heuristic's minimum head cost to the target with the
		// tail measured from real action durations.
		Cost_Stability cost_estimated_plan = new Cost_Stability(heuris,  c_tail, c_head_min, new Numero(c_head_min, c_tail), target);
		cost_estimated_plan.stability(allTrgs);
		// The recorded time covers the heuristic call, the tail computation and the stability.
		cost_estimated_plan.setT_evaluate_cost_plan_gs(ts.time());
		return cost_estimated_plan;
	}



	/**
	 * Get the cost of the tail based on the real duration of the actions
	 * 1. This method verify the tail plan based on the range of GS
	 * 2. Find if exist an action whose duration is grater than the max duration
	 * 3. Accumulate the maximum time
	 *
	 * @param rGSGH
	 * @return
	 */
	public double cost_real_tail(RGS rGSGH, HashMap <Integer, RGS> allTrgs) {
		
		int total_goal_state = allTrgs.size();
		double cost_tail = 0, dur = 0;
		double initial = 0;
		
		if (((RGS_GH)rGSGH).getOperator().size() > 0)
			initial = cost_tail = ((RGS_GH)rGSGH).getOperator().get(0).getStartTime();

		// Walks every goal state from the target up to the last key. Each state contributes only
		// its longest action, so the tail is the end time of the latest of those actions.
		for (int i = rGSGH.getState(); i < total_goal_state; i++){
			RGS gs = allTrgs.get(i); 	
			if (((RGS_GH)gs).getOperator().size() > 0){
				DSPlanAction op = maxTimeExecution(((RGS_GH)gs).getOperator());
				// Actions with ongoing type 2 are already running, so only their remaining
				// duration counts.
				if (op.getTypeOngoing() == 2)
					dur = op.getRemaingDuration();
				else
					dur = op.getDuration();
				
				if (op.getStartTime() + dur > cost_tail){
					// Moving cost_tail to op start plus dur. With cost_tail 5 and an action that
					// starts at 3 and lasts 4: 5 + 4 - (5 - 3) = 7. Actions that end before
					// cost_tail add nothing.
					cost_tail += dur - (cost_tail - op.getStartTime());
				}
			}
		}

		logger.debug("Cost of the tail from the goal state " + rGSGH.getState() +" : "+ (cost_tail - initial));
		
		return (cost_tail - initial);
	}

	
	

	
	
	/**
	 * Get from a list of actions, the action with the max real time duration
	 * @param operator
	 * @return
	 */
	private DSPlanAction maxTimeExecution(ArrayList<DSPlanAction> operator) {
		double max = 0.0;
		int j = -1; 
		double dur = 0;
		
		
		for (int i = 0; i < operator.size(); i++) {
			if (operator.get(i).getTypeOngoing() == 2)
				dur = operator.get(i).getRemaingDuration();
			else
				dur = operator.get(i).getDuration();

			// A strict comparison keeps the first action among equal durations, and the first one
			// is taken even with no duration above zero. Only an empty list returns null.
			if (j == -1 || max < dur){
				max = dur;
				j = i;
			}
		}
		
		if (j == -1)
			return null;
		else
			return operator.get(j);
	}
	
	
	@Override
	public Decision getDecision() {
		return decision;
	}
	
	public void setDecision(Decision decision) {
		this.decision = decision;
	}
	
	public String getPlanRepaired() {
		return plan_repaired;
	}
	
	public void setPlanRepaired(String planRepair) {
		this.plan_repaired = planRepair;
	}

	public boolean isPrint_debug_dijsktra() {
		return print_debug_dijsktra;
	}

	public void setPrint_debug_dijsktra(boolean printDebugDijsktra) {
		print_debug_dijsktra = printDebugDijsktra;
	}
	
	public boolean isPrint_debug_easy_MPT() {
		return print_debug_easy_MPT;
	}

	public void setPrint_debug_easy_MPT(boolean printDebugEasyMPT) {
		print_debug_easy_MPT = printDebugEasyMPT;
	}
	


	public boolean isPrint_states_string_pddl() {
		return print_states_string_pddl;
	}
	
	@Override
	public void setPrint_states_string_pddl(boolean printStatesStringPddl) {
		print_states_string_pddl = printStatesStringPddl;
	}
	
	public boolean isPrint_all_best_goal_state() {
		return print_all_best_goal_state;
	}
	
	@Override
	public void setPrint_all_best_goal_state(boolean printAllBestGoalState) {
		print_all_best_goal_state = printAllBestGoalState;
	}
	
	/**
	 * Convert a recovery goal state in a list of Literal atoms
	 * @param initGoalState
	 * @return
	 */
	public List<Atom> to_literals(RGS initGoalState) {
		List<Atom> observed_state_literal = new ArrayList<>();

		//Recorrer los no-recoveable fluents
		for (DSCondition e : initGoalState.getFluents()){
			String range = e.toString();
			
			// Fictitious fluents are skipped because they are not literals.
			if (range.contains("fictitious_"))	// Los fictitious no son literales
				continue;
			
			range = range.replaceAll(" = true", "");
			range = range.replaceAll(" = false", "");


			if (range != null){
				// For a fluent printed as "p(a, b) = true", this yields predicate "p" and terms
				// "a" and "b". Angle brackets are removed from the terms. Fluents without "("
				// produce no atom.
				String atom_split []= range.split("\\(");
				
				// Verificar que tenga termdefinido para convertirlo en un atomo
				if (atom_split.length > 1){
					Atom atom_new = new Atom();
					atom_new.setPredicate(atom_split[0].trim());

					atom_split[1] = atom_split[1].replaceAll("\\)", "");
					atom_split[1] = atom_split[1].replaceAll("<", "");
					atom_split[1] = atom_split[1].replaceAll(">", "");
					String term_split [] = atom_split[1].split("\\,");
					for (String term_new : term_split){
						Term term = new Term();
						term.setName(term_new.trim());
						atom_new.getTerm().add(term);
					}

					// Adicionar el atomo
					observed_state_literal.add(atom_new);
				}
			}
		}

		return observed_state_literal;
	}
	
	
	/**
	 * Return the best goal state as a list of atoms
	 * @return
	 */
	@Override
	public	List<xml2java.xPddl.Atom> getBestTRGSLAtom(){
		return to_literals(getBestTRGS());
	}

	/**
	 * Return the best TRGS
	 * @return
	 */
	@Override
	public RGS getBestTRGS(){
		// last_sol is set only by the decision process, so starting() must have run before this is
		// called.
		return trgs.getGoal_state().get(this.last_sol.getGoalState());
	}
	
	
	/**
	 * Return the time instant of the best goal state
	 * @return 
	 */
	@Override
	public double getDecisionTime(){
		return trgs.getGoal_state().get(this.last_sol.getGoalState()).getTimeInstant();
	}
	
	
	/**
	 * Return the spend time
	 * @return
	 */
	@Override
	public Time_All getTimeExecution(){
		return t_execution;
	}
	
}
