/*
 * Runs Search_DTG_LAMA_TFD on driverlog p01 with a fixed three-action plan (load, drive, unload).
 * The tests check its repair decision, the goal states it regresses from the plan, the costs it
 * stores in ResultsAnyTime, the drawn graphs and the statistics file. The search helper parses the
 * task, attaches the plan through ResultsAnyTime and builds the X2J view from the PDDL converted
 * to XML. It then calls starting before it returns. The static task field keeps the last parsed
 * task, so a test can read its SAS structure after the search.
 */
package pelea.atpa.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.Test;

import pddl2xml.Pddl2XML;
import pelea.atpa.common.enums.Decision;
import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.ParserSAS;
import pelea.atpa.service.planning_task.parser.sas.SAS_Structure_NoTemporal;
import pelea.atpa.struct.ResultsAnyTime;
import xml2java.X2J;
import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.extension.Action;

/** Runs in the program's working directory, with the translator and preprocessor stand-ins. */
public class Search_DTG_LAMA_TFDTest {

	static final String PROBLEM = file("src/main/resources/driverlog/p01.pddl");

	/**
	 * Steps 0, 1 and 2 place the three actions one after another with no gaps.
	 */
	static final int[] STEPS = { 0, 1, 2 };
	/** The task of the last search. */
	static PlanningProblemDSImp task;

	/** Runs the estimate on the SAS task of the domain, with the plan load, drive, unload at the steps. */
	static Search_DTG_LAMA_TFD search(String domain, boolean temporal, ResultsAnyTime results, boolean draw, int... steps) throws Exception {
		// Each call overwrites the static task, so a test must read task before it searches again.
		task = (PlanningProblemDSImp) new ParserSAS(new String[] { domain, PROBLEM }, temporal).getPlanningProblem();
		HashMap<Integer, Action> plan = new HashMap<Integer, Action>();
		// steps needs at least three entries, one for each name; any further entries go unused.
		String[] names = { "load-truck p1 t1 s0", "drive-truck t1 s0 s1 d1", "unload-truck p1 t1 s1" };
		for (int i = 0; i < names.length; i++) {
			ActionPlan step = new ActionPlan();
			step.setName(names[i]);
			// Index and start both take the step, so step 10 starts at time 10; every action lasts
			// 1.
			step.setIndex(steps[i]);
			step.setStart(steps[i]);
			step.setDuration(1);
			Action action = new Action();
			action.setActionPlan(step);
			// The plan is keyed by the action's position, 0 to 2, not by its step.
			plan.put(i, action);
		}
		// The same results object goes to the task and is read back by the tests for the costs.
		results.setPlan_original(plan);
		task.setResult_anytime(results);
		X2J x2j = new X2J(Pddl2XML.convertProblem(PROBLEM), Pddl2XML.convertDomain(domain), "");
		// The one draw flag fills both of the last two arguments.
		Search_DTG_LAMA_TFD search = new Search_DTG_LAMA_TFD(task, x2j, 0, draw, draw);
		search.starting();
		return search;
	}

	@Test
	public void estimatesTheCostOfTheFirstGoalStateAndRepairsTowardsIt() throws Exception {
		// Operators cost the length of their name less one: load 18, drive 22, unload 20.
		ResultsAnyTime results = new ResultsAnyTime();
		Search_DTG_LAMA_TFD search = search(file("src/test/resources/dl-strips-domain.pddl"), false, results, false, STEPS);
		assertEquals(Decision.REPAIR, search.getDecision());
		// Three steps give 4 goal states, and the repair decision points at goal state 2.
		assertEquals(2, search.getDecisionGoalState());
		assertEquals(0.0, search.getDecisionTime(), 0);
		assertEquals(4, search.getGoal_state().size());
		Cost_Stability cost = results.getFirst_cost_plan();
		// Head and tail split the costs: 18 for the load, then 22 + 20 = 42 for drive and unload,
		// for a total of 60.
		assertEquals(18.0, cost.getCostHead(), 0);
		assertEquals(42.0, cost.getCostTail(), 0);
		assertEquals(60.0, cost.getCostTotal(), 0);
		assertTrue(search.getTimeExecution().t_trgs > 0);
	}

	@Test
	public void regressesTheTemporalGoalStatesThroughThePlanAndCostsThemByDuration() throws Exception {
		ResultsAnyTime results = new ResultsAnyTime();
		Search_DTG_LAMA_TFD search = search(file("src/main/resources/driverlog/domain.pddl"), true, results, false, STEPS);
		// Before the unload the truck is at s1 with the package in it; before the drive it is at
		// s0, driven.
		assertEquals(2, search.getGoal_state().get(3).getGoalState().size());
		assertEquals(3, search.getGoal_state().get(2).getGoalState().size());
		assertEquals(Decision.REPAIR, search.getDecision());
		assertEquals(2, search.getDecisionGoalState());
		// Costs follow durations here, each 1: a head of 1 for the load and a tail of 2 for the
		// drive and the unload.
		assertEquals(1.0, search.getDecisionTime(), 0);
		assertEquals(1.0, results.getFirst_cost_plan().getCostHead(), 0);
		assertEquals(2.0, results.getFirst_cost_plan().getCostTail(), 0);
	}

	@Test
	public void drawsTheCausalGraphAndTheDomainTransitionGraphs() throws Exception {
		// The graphs are written under this folder, relative to the working directory.
		File results = new File("anytime-preprocess/lama-m/lama/Results");
		File cg = new File(results, "CG/pfile1.png"), dtg = new File(results, "DTG/1_2/pfile1-0var0.png");
		// File.length gives 0 for a missing file, so deleting first means the checks below pass
		// only on files this search writes.
		cg.delete();
		dtg.delete();
		search(file("src/test/resources/dl-strips-domain.pddl"), false, new ResultsAnyTime(), true, STEPS);
		assertTrue(cg.length() > 0);
		assertTrue(dtg.length() > 0);
	}

	@Test
	public void regressesPlansWithGapsAndLateStartsAndWritesTheStatistics() throws Exception {
		// Steps 0, 2 and 4 of a parallel plan: steps 1 and 3 regress nothing.
		ResultsAnyTime results = new ResultsAnyTime();
		Search_DTG_LAMA_TFD search = search(file("src/test/resources/dl-strips-domain.pddl"), false, results, false, 0, 2, 4);
		// Steps 0 to 4 give six goal states, and goal state 5 lists exactly one operator index.
		assertEquals(6, search.getGoal_state().size());
		assertEquals(1, search.getGoal_state().get(5).getOperatorIndex().size());
		SAS_Structure_NoTemporal sas = (SAS_Structure_NoTemporal) task.getSas();
		assertEquals(2, sas.stab_metric_tail_original_plan(3));
		assertEquals(1, sas.stab_metric_tail_original_plan(5));
		assertEquals(1, sas.getTail_plan_original().size());
		// The statistics go to result.est under /Results at the file-system root, not the working
		// directory; deleting the file first makes the read below see only this run's output.
		new File("/Results/result.est").delete();
		sas.make_statistics(results.getFirst_cost_plan());
		String statistics = Files.readString(Path.of("/Results/result.est"));
		// Passing the text as the message shows the whole file when the check fails.
		assertTrue(statistics, statistics.contains("Acciones involucradas: \n\tload-truck p1 t1 s0\n"));

		// Starts 0, 10 and 17 regress in that order, as 0, 1 and 2 do.
		search = search(file("src/main/resources/driverlog/domain.pddl"), true, new ResultsAnyTime(), false, 0, 10, 17);
		assertEquals(2, search.getGoal_state().get(3).getGoalState().size());
		assertEquals(3, search.getGoal_state().get(2).getGoalState().size());
	}
}
