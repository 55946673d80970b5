package pelea.atpa.service.planning_task.parser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import org.apache.log4j.Logger;

import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.sas.Arc_CG;
import pelea.atpa.service.planning_task.parser.sas.Bloque_Variable;
import pelea.atpa.service.planning_task.parser.sas.Incomming_Var;
import pelea.atpa.service.planning_task.parser.sas.SAS_Structure_NoTemporal;
import pelea.atpa.service.planning_task.parser.sas.SAS_Structure_Temporal;
import pelea.atpa.service.planning_task.parser.sas.Search_Orden_Variable;
import pelea.atpa.service.planning_task.parser.sas.Variable;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.parser.Parser;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import xml2java.configuration.General;

/**
 * ParserSAS creates a PlanningProblem from PDDL domain and problem files by
 * running the LAMA or TFD translate and preprocess tools.
 */
public class ParserSAS implements Parser {

	boolean print_all_best_goal_state, print_causal_graph, print_dtg, print_states_string_pddl;

	PlanningProblem planningProblem = null;
	private String separator = General.file_separator;

	private String path_home = "/usr/share/tomcat6/webapps/axis2";
	private String path_tfd = "anytime-preprocess" + separator + "tfd-modify";
	private String path_lama = "anytime-preprocess" + separator + "lama-m" + separator + "lama";
	private String path_anytime = path_home + separator;
	private String path = separator + "Results" + separator;
	private int planner_max_action_cost = 1;

	private static Logger logger = Logger.getLogger(ParserSAS.class);

	private void defaultConfiguration() {
		setPrint_all_best_goal_state(true);
		setPrint_causal_graph(true);
		setPrint_dtg(true);
		setPrint_states_string_pddl(true);
	}

	public ParserSAS(String[] domainProblem, boolean isTemporal) {

		defaultConfiguration();

		// Must run before preprocess, which reads path_anytime as completed here.
		SAS_Structure sas = createSAS(path, isTemporal);
		preprocess(sas, domainProblem, isTemporal);

		planningProblem = new PlanningProblemDSImp(sas);

	}

	private SAS_Structure createSAS(String path, boolean isTemporal) {
		if (isTemporal) {
			// Appends to the field, so path_anytime holds the tool directory only after this call;
			// a second call would append it again. With "/" as separator the result is
			// /usr/share/tomcat6/webapps/axis2/anytime-preprocess/tfd-modify.
			path_anytime += path_tfd;
			return new SAS_Structure_Temporal(path);
		} else {
			path_anytime += path_lama;
			return new SAS_Structure_NoTemporal(path);
		}
	}

	/**
	 * Preprocess the planning problem to create a multi-value problem.
	 * 
	 * @param sas
	 *            : WHERE TO STORE PLANNING PROBLEM
	 * @param domainProblem
	 *            : INFORMATION PARAMETERS, EX: [PATH_DOMAIN], [PATH_PROBLEM]
	 * @param isTemporal
	 */
	private void preprocess(SAS_Structure sas, String[] domainProblem, boolean isTemporal) {
		// domainProblem needs at least two entries: index 0 is the domain file, index 1 the
		// problem file.
		tfd(sas, path_anytime, domainProblem[0], domainProblem[1], isTemporal);
		sas.setPath_anytime(path_anytime);
		sas.setDomain(domainProblem[0]);
		sas.setPath_problems(domainProblem[1]);
		// The observed state starts as the initial state, which exists only after tfd has filled
		// the structure.
		sas.setBegin_observed_state(sas.getBegin_state());
	}

	/**
	 * Convert planning problem into SAS and calculate DTG and Causal Graph
	 * 
	 */
	private void tfd(SAS_Structure sas, String path_tfd, String path_pddl_domain, String path_pddl_problem,
			boolean isTemporal) {
		toMultiValue(path_tfd, path_pddl_domain, path_pddl_problem);
		toDTG(path_tfd, path, isTemporal);
		try {
			// Reads the "output" file that the preprocess step left in the Results directory. Without
			// it there is no task to analyse.
			sas.toStruct(path_tfd + path + "output", planner_max_action_cost);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Updates flag for causal graph analysis
		knowledge_preprocess(sas);

		// Orders variables in order to get the corresponding integer for each
		// state value
		calculate_orden_var(sas);
	}

	/**
	 * Translates a planning problem into a multi-value problem with the
	 * translate script.
	 * 
	 * @param path_lama
	 *            : DIR PATH TO LAMA SOFTWARE
	 * @param path_pddl_domain
	 *            : DOMAIN FILE PATH
	 * @param path_pddl_problem
	 *            : PROBLEM FILE PATH
	 */
	private void toMultiValue(String path_lama, String path_pddl_domain, String path_pddl_problem) {
		String temp = "mkdir " + path_lama + path + "\n";
		temp += "cd " + path_lama + path + "\n";
		temp += path_lama + "/translate/translate.py " + shellQuote(path_pddl_domain) + " "
				+ shellQuote(path_pddl_problem) + " > output.sas\n";
		executeScript(temp);
	}

	// Wraps a value in single quotes so the shell treats it as one literal word
	private static String shellQuote(String value) {
		// Each ' becomes '\'' (close, escaped quote, reopen), so a'b becomes 'a'\''b'. A null
		// value becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Calculate Domain Transition Graph using preprocess LAMA method.
	 * 
	 * @param path_lama
	 * @param path
	 * @param isTemporal
	 */
	private void toDTG(String path_lama, String path, boolean isTemporal) {
		String temp = "cd " + path_lama + path + "\n";
		// Only the temporal tool's stdout is sent to the file "output".
		if (isTemporal)
			temp += path_lama + "/preprocess/preprocess < " + path_lama + path + "output.sas > output\n";
		else
			temp += path_lama + "/preprocess/preprocess < " + path_lama + path + "output.sas\n";
		executeScript(temp);
	}

	private static void executeScript(String comand) {

		Thread thread = new ExecuteScript_With_Thread(comand);
		thread.start();

		Time time1 = Time.start();
		// Spins without sleeping and returns only once the script thread has ended. After 180 s it
		// interrupts the thread again on every pass.
		while (thread.isAlive()) {
			if (time1.time() / 1000.0 >= 180.0)
				thread.interrupt();
		}
	}

	/**
	 * Obtener causal graph para conocer que arcos son dirigidos en ciclos
	 * 
	 * @param sas
	 * 
	 */
	private void knowledge_preprocess(SAS_Structure sas) {

		PriorityQueue<Incomming_Var> incomming_arc = incomming_arc(sas);
		Object[] temp = incomming_arc.toArray();
		// toArray of a PriorityQueue is not in priority order, so the array is sorted by
		// Incomming_Var's natural ordering before the loop.
		Arrays.sort(temp);
		logger.debug("detectar ciclos en el causal graph");
		for (Object n : temp) {
			Incomming_Var i_a = (Incomming_Var) n;
			logger.debug("+[" + i_a.getNum_var() + "] var "
					+ sas.getBegin_variables().get(i_a.getNum_var()).getVariable() + " se refiere a "
					+ sas.getBegin_variables().get(i_a.getNum_var()).getRange_value().get(0) + "] "
					+ i_a.getWeight());
			logger.debug("arcs que contiene la variable: ");
			Bloque_Variable b_cg = sas.getBegin_cg().get(i_a.getNum_var());
			for (Map.Entry<Integer, Arc_CG> e : b_cg.getArc_CG().entrySet()) {
				logger.debug("[" + e.getKey() + "] var " + sas.getBegin_variables().get(e.getKey()).getVariable()
						+ " se refiere a " + sas.getBegin_variables().get(e.getKey()).getRange_value().get(0) + "] ");
				// Only two-variable cycles are handled: a pair of arcs pointing at each other.
				if (!sas.getBegin_cg().get(e.getKey()).getArc_CG().containsKey(b_cg.getNum_var()))
					continue; // sin conexion inversa no hay ciclo
				// verificar cual de ambos tiene menor influencia respecto a los
				// demas

				if (e.getValue().getStatus() != 1) {
					Bloque_Variable e_cg = sas.getBegin_cg().get(e.getKey());
					logger.debug("status ignore " + b_cg.getNum_var() + "(" + b_cg.getTotal_incomming_weight_in_cycle()
							+ ")" + " of var " + e.getKey() + " (" + e_cg.getTotal_incomming_weight_in_cycle() + ")");
					// Ties take the second branch.
					if (b_cg.getTotal_incomming_weight_in_cycle() < e_cg.getTotal_incomming_weight_in_cycle())
						status_ignore(sas.getBegin_cg(), e.getKey(), b_cg.getNum_var(), 1);
					else
						status_ignore(sas.getBegin_cg(), b_cg.getNum_var(), e.getKey(), 2);
				}
			}
		}
	}

	/**
	 * Priority queue with the total incoming weight of variables
	 * 
	 * @param sas
	 */
	private PriorityQueue<Incomming_Var> incomming_arc(SAS_Structure sas) {
		int conteo_temp_arc = 0;
		int conteo_ciclo_arc = 0;
		Bloque_Variable b_cg;
		PriorityQueue<Incomming_Var> conteo_ocurrencia = new PriorityQueue<Incomming_Var>();

		// Assumes begin_cg keys run 0..size-1. A missing key yields null here.
		int total_begin_cg = sas.getBegin_cg().size();
		for (int i = 0; i < total_begin_cg; i++) {
			b_cg = sas.getBegin_cg().get(i);
			conteo_temp_arc = 0;
			conteo_ciclo_arc = 0;
			for (int j = 0; j < total_begin_cg; j++) {

				Bloque_Variable b_cg_2 = sas.getBegin_cg().get(j);

				// Skipping i == j keeps a variable's own arc out of its incoming count.
				if (i != j) {
					for (Map.Entry<Integer, Arc_CG> e : b_cg_2.getArc_CG().entrySet()) {
						if (e.getValue().getValue() == b_cg.getNum_var()) {
							// The plain total includes cyclic arcs too. For example, weight 2 from
							// a variable with a reverse arc plus weight 3 from one without gives 5
							// total and 2 in cycle.
							conteo_temp_arc += e.getValue().getWeight();
							// arcs en un cycle
							if (existCycle(sas, b_cg_2.getNum_var(), b_cg.getNum_var()))
								conteo_ciclo_arc += e.getValue().getWeight();

						}
					}
				}
			}

			conteo_ocurrencia.add(new Incomming_Var(b_cg.getNum_var(), conteo_temp_arc, conteo_ciclo_arc));
			logger.debug("[" + b_cg.getNum_var() + " se refiere a "
					+ sas.getBegin_variables().get(b_cg.getNum_var()).getRange_value().get(0) + "] conteo incomming "
					+ "sin ciclos " + conteo_temp_arc + " conteo incomming en ciclos" + conteo_ciclo_arc);

			// Looked up by num_var rather than i, so the totals land on the block that num_var
			// names.
			Bloque_Variable var = sas.getBegin_cg().get(b_cg.getNum_var());
			var.setTotal_incomming_weight(conteo_temp_arc);
			var.setTotal_incomming_weight_in_cycle(conteo_ciclo_arc);
			logger.debug("outcomming cycle: " + var.getTotal_outcomming_weight());

		}
		logger.debug("Queue: " + conteo_ocurrencia.toString());
		return conteo_ocurrencia;
	}

	/**
	 * Marks the arc of a cycle between key and iterador as ignored and
	 * subtracts its weight from the totals of both variables.
	 * 
	 * @param heuBeginCg
	 * @param key
	 * @param iterador
	 * @param menor
	 *            : 2 ignores the arc of iterador, otherwise the arc of key
	 */
	private void status_ignore(HashMap<Integer, Bloque_Variable> heuBeginCg, Integer key, int iterador, int menor) {
		// existe ciclo donde m_vv_cg[iterador] (menor == 2) o m_vv_cg[key] tiene menos dependencias
		int from = menor == 2 ? iterador : key, to = menor == 2 ? key : iterador;
		heuBeginCg.get(from).getArc_CG().get(to).setStatus(1);

		// The weight comes from the ignored arc. For example, weight 2 on a target with incoming 5
		// and in-cycle 2 leaves 3 and 0, and the source's outgoing drops by 2.
		int num_var_weight = heuBeginCg.get(from).getArc_CG().get(to).getWeight();
		int total_weight = heuBeginCg.get(from).getTotal_outcomming_weight();
		heuBeginCg.get(from).setTotal_outcomming_weight(total_weight - num_var_weight);

		total_weight = heuBeginCg.get(to).getTotal_incomming_weight();
		heuBeginCg.get(to).setTotal_incomming_weight(total_weight - num_var_weight);
		total_weight = heuBeginCg.get(to).getTotal_incomming_weight_in_cycle();
		heuBeginCg.get(to).setTotal_incomming_weight_in_cycle(total_weight - num_var_weight);
	}

	/**
	 * Existe un ciclo si encontramos que la variable v mantiene una influencia
	 * con una variable w y la variable w de igual forma tiene influencia de v.
	 * 
	 * @param v
	 *            (num_var)
	 * @param w
	 *            (value)
	 * 
	 */
	private boolean existCycle(SAS_Structure sas, int v, int w) {
		Bloque_Variable b_cg = sas.getBegin_cg().get(v);
		Bloque_Variable b_cg_2 = sas.getBegin_cg().get(w);
		// Both directions must exist for a cycle; one arc alone returns false.
		if (b_cg_2.getArc_CG().containsKey(v))
			if (b_cg.getArc_CG().containsKey(w))
				return true;
		return false;
	}

	/**
	 * Procedimiento para ordenar las variables dependiendo las relaciones de
	 * influencia. Las variables con algun valor "PNE" quedan fuera del orden.
	 * 
	 * @param sas
	 */
	private void calculate_orden_var(SAS_Structure sas) {
		logger.debug("... calculate orden variable " + sas.getBegin_cg());

		PriorityQueue<Bloque_Variable> orden_var = new PriorityQueue<Bloque_Variable>();

		int total_begin_cg = sas.getBegin_cg().size();
		// Variables excluded here still have their arcs visited in filter_causal_graph.
		for (int i = 0; i < total_begin_cg; i++)
			if (!isDerived(i, "PNE", sas))
				orden_var.add(sas.getBegin_cg().get(i));

		sas.setOrden_var(orden_var);

		filter_causal_graph(sas);

	}

	/**
	 * Checks whether any value of variable i contains cadena
	 * 
	 * @param i
	 * @param cadena
	 *            : "PNE"
	 */
	private boolean isDerived(int i, String cadena, SAS_Structure sas) {
		for (Map.Entry<Integer, String> e : sas.getBegin_variables().get(i).getRange_value().entrySet()) {
			String range = e.getValue();
			// A substring match, so any value containing "PNE" anywhere excludes the variable.
			if (range.contains(cadena))
				return true;
		}
		return false;
	}

	/**
	 * 
	 * Ignores the arcs from a variable to a variable with lower order in the
	 * queue orden_var, to avoid the fallacious relations between variables
	 * with non relation.
	 * 
	 */
	private void filter_causal_graph(SAS_Structure sas) {
		logger.debug("Queue ordenada.");
		Search_Orden_Variable s_b_v = new Search_Orden_Variable(sas.getOrden_var());

		int total_begin_cg = sas.getBegin_cg().size();
		for (int i = 0; i < total_begin_cg; i++) {
			Bloque_Variable begin_cg = sas.getBegin_cg().get(i);
			for (Map.Entry<Integer, Arc_CG> e : begin_cg.getArc_CG().entrySet()) {
				Arc_CG arc_cg = e.getValue();
				// Every arc is reset to free first, so the status marks set by
				// knowledge_preprocess do not survive. Only the weight totals it adjusted remain.
				arc_cg.setStatus(0); // free_arc
				// An arc is ignored only when its source ranks after its target; arcs between
				// equal ranks stay free.
				if (s_b_v.getSorted().get(i) > s_b_v.getSorted().get(arc_cg.getValue()))
					arc_cg.setStatus(1); // ignore_arc
			}
		}
	}

	/**
	 * Return a planning problem
	 */
	@Override
	public PlanningProblem getPlanningProblem() {
		return planningProblem;
	}

	public boolean isPrint_all_best_goal_state() {
		return print_all_best_goal_state;
	}

	public void setPrint_all_best_goal_state(boolean print_all_best_goal_state) {
		this.print_all_best_goal_state = print_all_best_goal_state;
	}

	public boolean isPrint_causal_graph() {
		return print_causal_graph;
	}

	public void setPrint_causal_graph(boolean print_causal_graph) {
		this.print_causal_graph = print_causal_graph;
	}

	public boolean isPrint_dtg() {
		return print_dtg;
	}

	public void setPrint_dtg(boolean print_dtg) {
		this.print_dtg = print_dtg;
	}

	public boolean isPrint_states_string_pddl() {
		return print_states_string_pddl;
	}

	public void setPrint_states_string_pddl(boolean print_states_string_pddl) {
		this.print_states_string_pddl = print_states_string_pddl;
	}

	public String getPath_anytime() {
		return path_anytime;
	}

}
