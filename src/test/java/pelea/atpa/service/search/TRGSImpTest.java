/*
 * Builds the driverlog p01 task and its plan through ParserDS_NMAP and rebuilds each plan action
 * with a chosen duration. The tests then check TRGSImp on that task: the goal states that
 * detecting regresses or progresses, the PDF graph it prints, and the tail cost that Search_TRGS
 * gives from goal state 1 with a relaxed planning graph heuristic. In each test detecting runs
 * before any goal state is read.
 */
package pelea.atpa.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import org.junit.Test;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.service.ds.AnyTimePlanAdaptationTest;
import pelea.atpa.service.planning_task.parser.ParserDS_NMAP;
import pelea.atpa.service.search.heuristic.TRelaxedPGImp;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlanAction;

public class TRGSImpTest {

	/** The task dl-p01 with its plan's actions one a step, each lasting duration. */
	static PlanningProblem p01(double duration) throws Exception {
		PlanningProblem pp = new ParserDS_NMAP(new String[] { AnyTimePlanAdaptationTest.DOMAIN,
				file("src/main/resources/driverlog/p01.pddl") }, false).getPlanningProblem();
		// Reads the plan file through the shared helper; only the first plan it returns is
		// rebuilt.
		ArrayList<DSPlan> plans = AnyTimePlanAdaptationTest.plan(file("src/main/resources/driverlog/p01.plan"), 0);
		ArrayList<DSPlanAction> actions = plans.get(0).getActionPlan();
		for (int i = 0; i < actions.size(); i++)
			actions.set(i, new NPlanAction(actions.get(i).getName(), i, duration, i, pp.getActionsIndex().get(actions.get(i).getName()), 0, 1));
		pp.setPlan(plans);
		return pp;
	}

	@Test
	public void drawsTheGoalStatesRegressedFromThePlan() throws Exception {
		PlanningProblem pp = p01(1);
		TRGSImp trgs = new TRGSImp(pp, false);
		trgs.detecting();
		assertEquals(4, trgs.getGoal_state().size());
		// printGraph names the file after the domain, the problem and its argument; deleting
		// before makes exists prove a new write, and deleting after leaves no output behind.
		File pdf = new File("results/driverlog/trgsGraph-driverlog-dl-p01-test.pdf");
		pdf.delete();
		trgs.printGraph("test");
		assertTrue(pdf.exists());
		pdf.delete();
	}

	@Test
	public void progressesOneStateForEachStepOfThePlan() throws Exception {
		// The last action ends at 4, past the three steps of the plan.
		TRGSImp trgs = new TRGSImp(p01(2), false, Enums.APPROACH.APP_FORWARD_ALL_SEQUENCES, Enums.APPROACH.APP_ALL_EFFECTS);
		trgs.detecting();
		assertEquals(4, trgs.getGoal_state().size());
	}

	@Test
	public void costsTheTailOfTheGoalStates() throws Exception {
		// Runs the same check for actions lasting 1 and for actions lasting no time.
		for (double duration : new double[] { 1, 0 }) {
			PlanningProblem pp = p01(duration);
			TRGSImp trgs = new TRGSImp(pp, false);
			trgs.detecting();
			TRelaxedPGImp heuristic = new TRelaxedPGImp(pp, new RGS_GH(pp.getInitialState(), new HashMap<Integer, Double>(), 0), 10, 3, 1);
			Cost_Stability cost = new Search_TRGS(pp, 0).evaluate_cost_plan(heuristic, trgs.getGoal_state().get(1), trgs.getGoal_state());
			// Actions that take no time still have a tail, from the first start to the last.
			assertEquals(duration == 0 ? 1 : 2, cost.getCostTail(), 0);
			assertEquals(cost.getCostTail(), cost.getMetricTail(), 0);
		}
	}
}
