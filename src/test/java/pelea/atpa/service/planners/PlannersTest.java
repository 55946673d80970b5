/*
 * Runs the repair planners on the driver task p01 and checks what they return. The tests cover
 * repair with several planner codes, the fall back to replanning when no plan exists, and the
 * ongoing type marks of kept actions. They also cover reading each planner class's output, the
 * stability counters, reuse of stored output, the start times of several solutions, head and tail
 * splicing, and the file each planner writes. The tests read and write files under solutions/,
 * planner/ and pruebas-xml/ below the working directory, so they share those directories.
 */
package pelea.atpa.service.planners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import pelea.atpa.common.enums.Decision;
import pelea.atpa.service.ds.AnyTimePlanAdaptation;
import pelea.atpa.service.ds.AnyTimePlanAdaptationTest;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.PlanningProblemImp;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;
import xml2java.xPddl.extension.Action;

/** Runs in the program's working directory, with the planner stand-ins installed there. */
public class PlannersTest {

	/**
	 * user.dir is the JVM's working directory, so the task files are looked up from there.
	 */
	static final String TASKS = System.getProperty("user.dir") + "/pruebas-xml/benchmarks/singleAgent/pddl2.1/driverlog/";
	static final String DOMAIN = TASKS + "domain.pddl";
	static final String PROBLEM = TASKS + "p01.pddl";
	/**
	 * These are the lowercase action names in the form that a list's toString prints.
	 */
	static final String PLAN = "[load-truck p1 t1 s0, drive-truck t1 s0 s1 d1, unload-truck p1 t1 s1]";

	@BeforeClass
	public static void resultFiles() throws Exception {
		AnyTimePlanAdaptationTest.resultFiles();
	}

	/**
	 * Renders each action as its start time and name, for example "1.0 board-truck d1 t1 s0".
	 */
	static String actions(DSPlan plan) {
		List<String> l = new ArrayList<String>();
		for (DSPlanAction a : plan.getActionPlan())
			l.add(a.getStartTime() + " " + a.getName());
		return l.toString();
	}

	@Test
	public void repairsThePlanWithEachPlannerAndSplicesTheTail() throws Exception {
		// Each of the repair codes 0, 1 and 7 must give the same plan.
		for (int planner : new int[] { 0, 1, 7 }) {
			AnyTimePlanAdaptation ds = AnyTimePlanAdaptationTest.p01(1);
			ds.setPlanner_repair(planner);
			ds.simulateFailure(T_FAILURE.TF_EXOGENOUS_EVENT, 1);
			assertEquals(Decision.REPAIR, ds.getDecision());
			// After the failure at 1, the expected plan boards the driver again at 1.0, then
			// drives at 2.0 and unloads at 3.0.
			assertEquals("planner " + planner, "[1.0 board-truck d1 t1 s0, 2.0 drive-truck t1 s0 s1 d1, 3.0 unload-truck p1 t1 s1]",
					actions(ds.getPlanRepaired()));
		}
	}

	@Test
	public void fallsBackToReplanningWhenThePlannerFindsNoPlan() throws Exception {
		// The driver leaves the truck at s1 and the truck is lost with the package in it: no plan
		// reaches the goal, and the last goal state is the only one left, so the decision is to
		// replan.
		for (File f : new File("solutions/anyTimeTest").listFiles())
			f.delete();
		AnyTimePlanAdaptation ds = AnyTimePlanAdaptationTest.p01(2);
		ds.simulateFailure(T_FAILURE.TF_EXOGENOUS_EVENT, 2);
		ArrayList<DSCondition> state = new ArrayList<DSCondition>(ds.getInitialState());
		// Removing the truck's position at s1 leaves the truck, and the package in it, nowhere.
		state.removeIf(c -> c.toString().equals("at(t1, s1) = true"));
		ds.replaceInitialState(state);
		// The decision is checked before a repair planner is set; the repair then finds no plan
		// and returns null.
		assertEquals(Decision.REPLANN, ds.getDecision());
		ds.setPlanner_repair(0);
		assertNull(ds.getPlanRepaired());
		// The replanning task is expected under this path.
		assertTrue(new File("pruebas-xml/benchmarks/singleAgent/pddl2.1/anyTimedl-p01_driverlog_Gs_replan").exists());
	}

	@Test
	public void marksTheActionsThatLpgAdaptKeepsFromTheInputPlan() throws Exception {
		// The last argument is an input plan in the timed text form "start: (ACTION) [duration]"
		// that holds only the load.
		AnyPlanner any = new AnyPlanner(DOMAIN, PROBLEM, 1, 3, "p01", 7, "solutions/", "0: (LOAD-TRUCK P1 T1 S0) [1]\n");
		DSPlan plan = any.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION, "driverlog", "dl-p01").get(0);
		assertEquals("[0.0 load-truck p1 t1 s0, 1.0 drive-truck t1 s0 s1 d1, 2.0 unload-truck p1 t1 s1]", actions(plan));
		// The load, kept from the input plan, carries type 3, and the actions added around it
		// carry 0.
		for (DSPlanAction a : plan.getActionPlan())
			assertEquals(a.getName(), a.getName().startsWith("load") ? 3 : 0, a.getTypeOngoing());
	}

	/**
	 * Walks the keys 0 through size - 1 in order, so the map must number the actions consecutively
	 * from 0.
	 */
	static String names(HashMap<Integer, Action> plan) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < plan.size(); i++)
			l.add(plan.get(i).getActionPlan().getName());
		return l.toString();
	}

	@Test
	public void readsThePlanOfEachPlannerAndCountsItsStability() throws Exception {
		Plan_FF ff = new Plan_FF(DOMAIN, "p01", 1, 3, PROBLEM, "solutions/");
		assertEquals(PLAN, names(ff.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION)));
		Plan_SGPLAN sgplan = new Plan_SGPLAN(DOMAIN, "p01", 1, 3, PROBLEM, "solutions/");
		assertEquals(PLAN, names(sgplan.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION)));
		Plan_TSGP tsgp = new Plan_TSGP(DOMAIN, "p01", 1, 3, PROBLEM, "solutions/");
		assertEquals(PLAN, names(tsgp.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION)));

		// The test expects true for an action found in the plan (the drive) and false for one that
		// is not (boarding).
		assertTrue(ff.countStability("drive-truck t1 s0 s1 d1"));
		assertFalse(ff.countStability("board-truck d1 t1 s0"));
		assertTrue(sgplan.countHeadStability("load-truck p1 t1 s0"));
		assertTrue(tsgp.countTailStability("unload-truck p1 t1 s1"));
		// Each class keeps its own counter, and one true result apiece leaves each at 1.
		assertEquals(1, ff.getStability());
		assertEquals(1, sgplan.getHead_stability());
		assertEquals(1, tsgp.getTail_stability());

		// A second call reads the plan afresh; one that reuses the stored output ran nothing.
		assertEquals(PLAN, names(ff.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION)));
		assertEquals(PLAN, names(sgplan.searchPlanToAction(PLANNER.GET_LAST_SOLUTION)));
		assertEquals(PLAN, names(tsgp.searchPlanToAction(PLANNER.GET_LAST_SOLUTION)));
		Plan_FF stored = new Plan_FF(DOMAIN, "p01", 1, 3, PROBLEM, "solutions/");
		assertEquals(PLAN, names(stored.searchPlanToAction(PLANNER.GET_LAST_SOLUTION)));
		// A zero execution time shows that the stored file was read.
		assertEquals(0.0, stored.getTime_execution(), 0);
	}

	@Test
	public void readsThePlanWhateverLinesFollowIt() throws Exception {
		// The file is named "after" followed by "_1"; the cost and time lines after the steps must
		// not become actions.
		Files.writeString(Path.of("solutions/Metric-FF/after_1"), "ff: found legal plan as follows\n\nstep    0: LOAD-TRUCK P1 T1 S0\n"
				+ "        1: DRIVE-TRUCK T1 S0 S1 D1\n        2: UNLOAD-TRUCK P1 T1 S1\n\nplan cost: 3.000000\n\ntime spent: 0.01 seconds\n");
		assertEquals(PLAN, names(new Plan_FF(DOMAIN, "after", 1, 3, PROBLEM, "solutions/").planToActionPlan()));
		// The header lines start with ";" and a closing "; end" line follows; only the three timed
		// lines may become actions.
		Files.writeString(Path.of("solutions/sgplan/after_1"), "; NrActions 3\n; MakeSpan 3\n; MetricValue 3\n; PlanningTechnique x\n"
				+ "0: (LOAD-TRUCK P1 T1 S0) [1]\n1: (DRIVE-TRUCK T1 S0 S1 D1) [1]\n2: (UNLOAD-TRUCK P1 T1 S1) [1]\n; end\n");
		assertEquals(PLAN, names(new Plan_SGPLAN(DOMAIN, "after", 1, 3, PROBLEM, "solutions/").planToActionPlan()));
	}

	@Test
	public void startsEachSolutionAtItsOwnFirstAction() throws Exception {
		Files.createDirectories(Path.of("planner/LPG-TD/solutions"));
		// There are two solutions, and the second starts at 5; each plan's startTime must come
		// from its own first action.
		Files.writeString(Path.of("planner/LPG-TD/solutions/two_1.SOL"), "; MakeSpan 1\n0: (LOAD-TRUCK P1 T1 S0) [1]\n");
		Files.writeString(Path.of("planner/LPG-TD/solutions/two_2.SOL"), "; MakeSpan 1\n5: (LOAD-TRUCK P1 T1 S0) [1]\n");
		// get(1) is the second solution, whose XML must carry startTime 5.0.
		assertTrue(new Plan_LPG(DOMAIN, PROBLEM, 2, 3, "solutions/two").gettingPlan("driverlog", "dl-p01").get(1).toXml().contains("startTime=\"5.0\""));
		Files.createDirectories(Path.of("planner/LPG-ADAPT/solutions"));
		Files.writeString(Path.of("planner/LPG-ADAPT/solutions/two_1.SOL"), "; MakeSpan 1\n; Distance from input plan: 0\n0: (LOAD-TRUCK P1 T1 S0) [1]\n");
		Files.writeString(Path.of("planner/LPG-ADAPT/solutions/two_2.SOL"), "; MakeSpan 1\n; Distance from input plan: 0\n5: (LOAD-TRUCK P1 T1 S0) [1]\n");
		// This repeats the check for Plan_LPG_ADAPT, whose files also carry a distance line.
		assertTrue(new Plan_LPG_ADAPT(DOMAIN, PROBLEM, 2, 3, "solutions/two", null).gettingPlan("driverlog", "dl-p01").get(1).toXml().contains("startTime=\"5.0\""));
	}

	/**
	 * Builds a plan from "start name duration" strings and numbers the actions by position, so
	 * "0.5 a 1" is action a at 0.5 lasting 1.
	 */
	static DSPlan plan(String problem, String... actions) {
		ArrayList<DSPlanAction> l = new ArrayList<DSPlanAction>();
		for (String a : actions) {
			String[] f = a.split(" ");
			l.add(new NPlanAction(f[1], Double.parseDouble(f[0]), Double.parseDouble(f[2]), l.size(), null, 0, 1));
		}
		// Uses domain "d", with zero for both executionTime and startTime.
		return new NPlan("d", problem, 0, 0, l, l.size());
	}

	@Test
	public void splicesTheWholeTailAfterTheHeadFromAFractionalDecisionTime() throws Exception {
		PlanningProblemImp task = new PlanningProblemImp();
		// A placeholder that matches no tail action, and a head action in the second where the head ends.
		task.setPlanHead(plan("p", "0 future-drive_x 1", "0.5 a 1", "1.2 b 0.2"));
		task.setPlan(new ArrayList<DSPlan>(List.of(plan("p", "1 c 1", "2 d 1"))));
		// Head actions move by 1.0 (0 to 1.0, 0.5 to 1.5, 1.2 to 2.2), and tail actions move by
		// 1.5 (1 to 2.5, 2 to 3.5).
		assertEquals("[1.0 future-drive_x, 1.5 a, 2.2 b, 2.5 c, 3.5 d]", actions(new ConcatenatingPlan(task, 1.5, 1).execute()));
		// The best plan of another problem adds nothing.
		task.setPlan(new ArrayList<DSPlan>(List.of(plan("q", "0 c 1"))));
		// Only the head comes back, moved by 1.0 as before.
		assertEquals("[1.0 future-drive_x, 1.5 a, 2.2 b]", actions(new ConcatenatingPlan(task, 0, 1).execute()));
	}

	@Test
	public void namesTheSolutionFileOfEachPlanner() throws Exception {
		// Codes 0, 1, 2, 3 and 6 each go through AnyPlanner, and the returned path must hold a
		// plan with both the load and the unload.
		for (int planner : new int[] { 0, 1, 2, 3, 6 }) {
			AnyPlanner any = new AnyPlanner(DOMAIN, PROBLEM, 1, 3, "p01", planner, "solutions/", null);
			String path = any.searchPlanToAction_mini(PLANNER.NOT_GET_LAST_SOLUTION);
			// Lowercased so that the check matches whatever case the planner writes.
			String text = Files.readString(Path.of(path)).toLowerCase();
			assertTrue(planner + ": " + text, text.contains("load-truck p1 t1 s0") && text.contains("unload-truck p1 t1 s1"));
		}
		// Plan_LPG_ADAPT is checked on its own, and its output keeps upper case.
		String path = new Plan_LPG_ADAPT(DOMAIN, PROBLEM, 1, 3, "solutions/", null).searchPlanToAction_mini(PLANNER.NOT_GET_LAST_SOLUTION);
		assertTrue(path, Files.readString(Path.of(path)).contains("UNLOAD-TRUCK P1 T1 S1"));
	}
}
