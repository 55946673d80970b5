package pelea.atpa.service.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pelea.atpa.common.enums.Decision;
import pelea.atpa.common.enums.TF_TYPE;
import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;

public class AnyTimePlanAdaptationTest {

	public static final String DOMAIN = file("src/main/resources/driverlog/domain.pddl");

	/** A file of the project: the tests run in the program's working directory. */
	public static String file(String path) {
		return System.getProperty("basedir", ".") + "/" + path;
	}

	@BeforeClass
	public static void resultFiles() throws Exception {
		CONFIG.PATH_RESUL_DS = File.createTempFile("resul_ds", ".txt").getPath();
		CONFIG.PATH_RESUL_DS_N = File.createTempFile("resul_ds_n", ".txt").getPath();
	}

	/** The plan of a "; domain problem" then "start: (action) [duration]" file, seen at t. */
	public static ArrayList<DSPlan> plan(String file, int t) throws Exception {
		List<String> lines = Files.readAllLines(Path.of(file));
		String[] names = lines.get(0).substring(1).trim().split(" ");
		ArrayList<DSPlanAction> actions = new ArrayList<DSPlanAction>();
		for (String l : lines.subList(1, lines.size()))
			if (!l.startsWith(";"))
				actions.add(new NPlanAction(l.substring(l.indexOf('(') + 1, l.indexOf(')')), Double.parseDouble(l.split(":")[0]),
						1, actions.size(), null, t, 1));
		ArrayList<DSPlan> plans = new ArrayList<DSPlan>();
		plans.add(new NPlan(names[0], names[1], actions.size(), 0, actions, actions.size()));
		return plans;
	}

	public static AnyTimePlanAdaptation session(String problem, ArrayList<DSPlan> plans, int t) {
		return new AnyTimePlanAdaptation(new String[] { DOMAIN, problem }, TF_TYPE.TF_PDDL, plans, t, "test", 0, null);
	}

	public static AnyTimePlanAdaptation p01(int t) throws Exception {
		return session(file("src/main/resources/driverlog/p01.pddl"), plan(file("src/main/resources/driverlog/p01.plan"), t), t);
	}

	static AnyTimePlanAdaptation p02(int t) throws Exception {
		return session(file("src/test/resources/dl-p02.pddl"), plan(file("src/test/resources/dl-p02.plan"), t), t);
	}

	static String state(AnyTimePlanAdaptation ds) {
		return ds.getInitialState().toString();
	}

	@Test
	public void opensASessionWithTheGroundedTaskAndThePlan() throws Exception {
		ArrayList<DSPlan> plans = plan(file("src/main/resources/driverlog/p01.plan"), 0);
		AnyTimePlanAdaptation ds = session(file("src/main/resources/driverlog/p01.pddl"), plans, 0);
		assertEquals("[link(s0, s1) = true, link(s1, s0) = true, at(t1, s0) = true, at(p1, s0) = true, driving(d1, t1) = true, "
				+ "time-to-drive(s1, s0) = 1, time-to-drive(s0, s1) = 1]", state(ds));
		for (DSPlanAction a : plans.get(0).getActionPlan())
			assertNotNull(a.getName(), a.getIndexGroundingAction());
		assertEquals(2.0, plans.get(0).getActionPlan().get(2).getStartTime(), 0);
	}

	@Test
	public void simulatesTheObservedStateWithAFailure() throws Exception {
		AnyTimePlanAdaptation ds = p01(1);
		ds.simulateFailure(T_FAILURE.TF_EXOGENOUS_EVENT, 1);
		String s = state(ds);
		assertTrue(s, s.contains("in(p1, t1) = true") && s.contains("empty(t1) = true") && s.contains("at(d1, s0) = true"));
		assertFalse(s, s.contains("driving") || s.contains("at(p1, s0)"));

		// The seeded draw makes the second load fail: p2 stays at s0, p1 is in the truck.
		ds = p02(2);
		ds.simulateFailure(T_FAILURE.TF_ACTION, 2);
		s = state(ds);
		assertTrue(s, s.contains("at(p2, s0) = true") && s.contains("in(p1, t1) = true") && s.contains("at(t1, s0) = true"));
		assertFalse(s, s.contains("in(p2, t1)"));

		// At 5 the draw makes the first load fail: the unload of p1 that needs it does not run.
		ds = p02(5);
		ds.simulateFailure(T_FAILURE.TF_ACTION, 5);
		s = state(ds);
		assertTrue(s, s.contains("at(p1, s0) = true") && s.contains("at(p2, s1) = true") && s.contains("at(t1, s1) = true"));
		assertFalse(s, s.contains("at(p1, s1)") || s.contains("in(p1, t1)"));
	}

	@Test
	public void decidesToRepairTowardsTheNextGoalState() throws Exception {
		AnyTimePlanAdaptation ds = p01(0);
		assertEquals(Decision.REPAIR, ds.getDecision());
		assertEquals(1.0, ds.getDecisionTime(), 0);
		assertEquals(1, ds.getDecisionGoalState());
	}

	@Test
	public void repairsWhenTheTailStillCoversTheFailureAndReplansWhenItBreaks() throws Exception {
		// The driver leaves the truck after both loads: the tail from goal state 2 still holds.
		AnyTimePlanAdaptation ds = p02(1);
		ds.simulateFailure(T_FAILURE.TF_EXOGENOUS_EVENT, 1);
		assertEquals(Decision.REPAIR, ds.getDecision());
		assertEquals(2, ds.getDecisionGoalState());

		// p2 was never loaded and the truck left: no goal state of the old tail can be kept, and
		// the filtered-out goal state 4 must not be chosen.
		ds = p02(3);
		ds.simulateFailure(T_FAILURE.TF_ACTION, 3);
		assertEquals(Decision.REPLANN, ds.getDecision());
		assertEquals(5, ds.getDecisionGoalState());
		assertEquals(5.0, ds.getDecisionTime(), 0);

		// At the instant of the last goal state that one is evaluated: replan.
		ds = p02(5);
		ds.simulateFailure(T_FAILURE.TF_ACTION, 5);
		assertEquals(Decision.REPLANN, ds.getDecision());
		assertEquals(5, ds.getDecisionGoalState());
	}
}
