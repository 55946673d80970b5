package pelea.atpa.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import org.junit.Test;

import pelea.atpa.service.ds.AnyTimePlanAdaptationTest;
import pelea.atpa.service.planning_task.parser.ParserDS_NMAP;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlanAction;

public class TRGSImpTest {

	@Test
	public void drawsTheGoalStatesRegressedFromThePlan() throws Exception {
		PlanningProblem pp = new ParserDS_NMAP(new String[] { AnyTimePlanAdaptationTest.DOMAIN,
				file("src/main/resources/driverlog/p01.pddl") }, false).getPlanningProblem();
		ArrayList<DSPlan> plans = AnyTimePlanAdaptationTest.plan(file("src/main/resources/driverlog/p01.plan"), 0);
		ArrayList<DSPlanAction> actions = plans.get(0).getActionPlan();
		for (int i = 0; i < actions.size(); i++)
			actions.set(i, new NPlanAction(actions.get(i).getName(), i, 1, i, pp.getActionsIndex().get(actions.get(i).getName()), 0, 1));
		pp.setPlan(plans);
		TRGSImp trgs = new TRGSImp(pp, false);
		trgs.detecting();
		assertEquals(4, trgs.getGoal_state().size());
		File pdf = new File("results/driverlog/trgsGraph-driverlog-dl-p01-test.pdf");
		pdf.delete();
		trgs.printGraph("test");
		assertTrue(pdf.exists());
		pdf.delete();
	}
}
