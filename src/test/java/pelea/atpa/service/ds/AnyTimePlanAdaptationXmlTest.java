/*
 * Opens adaptation sessions for the driver task p01 in three ways, from an X2J object, from PDDL
 * files and from converted XML, all with one XML plan. The tests check the initial state, the
 * decision, the literals and actions built for work under way, the exported repair task, the
 * fallback goal and the splicing of a head plan. A shared X2J configuration is built once before
 * all tests, with PATH_PDDL set to a fresh temporary directory, and fromX2J hands that
 * configuration to each new X2J.
 */
package pelea.atpa.service.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import org.junit.BeforeClass;
import org.junit.Test;

import pddl2xml.Pddl2XML;
import pelea.atpa.common.enums.Decision;
import pelea.atpa.common.enums.TF_TYPE;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlan;
import xml2java.X2J;

public class AnyTimePlanAdaptationXmlTest {

	static final String PROBLEM = file("src/main/resources/driverlog/p01.pddl");
	/** The plan, with the load running from 0.5 to 1.5. */
	static String planXml;
	static X2J configuration;

	@BeforeClass
	public static void read() throws Exception {
		// Sets the static CONFIG result paths to temporary files before any session here is built.
		AnyTimePlanAdaptationTest.resultFiles();
		planXml = Files.readString(Path.of(file("src/test/resources/dl-p01-plan.xml")));
		configuration = new X2J("");
		// The X2J built from an empty string only carries this configuration map.
		configuration.getXml2java().getConfiguration().put("PATH_PDDL", Files.createTempDirectory("pddl").toString());
	}

	static AnyTimePlanAdaptation fromX2J(int t) throws Exception {
		// Converts the problem and domain files to XML on every call.
		X2J x2j = new X2J(Pddl2XML.convertProblem(PROBLEM), Pddl2XML.convertDomain(AnyTimePlanAdaptationTest.DOMAIN), planXml);
		// Gives the new X2J the configuration built in read, with its PATH_PDDL directory.
		x2j.getXml2java().setConfiguration(configuration.getXml2java().getConfiguration());
		// The session name carries t, so t = 1 gives "x2j1".
		return new AnyTimePlanAdaptation(x2j, t, "x2j" + t, 0);
	}

	/** The XML's tokens as PDDL text. */
	static String pddl(String xml) {
		// Flattens the XML into bracketed text that can be searched like PDDL. Each token becomes
		// a space plus its text, an empty list becomes " ()", a list opens with " (" and closes
		// with ")", and the whitespace before each tag is dropped. For example,
		// "<list><token>at</token><token>t1</token></list>" becomes " ( at t1)".
		return xml.replaceAll("\\s*<token>([^<]*)</token>", " $1").replaceAll("\\s*<list/>", " ()").replaceAll("\\s*<list>", " (").replaceAll("\\s*</list>", ")");
	}

	@Test
	public void opensTheSameSessionFromAnX2JFromPddlFilesAndFromXml() throws Exception {
		String[] pddl = { AnyTimePlanAdaptationTest.DOMAIN, PROBLEM };
		String[] xml = { Pddl2XML.convertDomain(pddl[0]), Pddl2XML.convertProblem(pddl[1]) };
		// All three sessions are at t = 0 and must agree on the state and on repairing towards
		// goal state 0.
		AnyTimePlanAdaptation[] sessions = { fromX2J(0),
				new AnyTimePlanAdaptation(pddl, TF_TYPE.TF_PDDL, planXml, 0, "pddl", 0, configuration),
				new AnyTimePlanAdaptation(xml, TF_TYPE.TF_XML, planXml, 0, "xml", 0, configuration) };
		for (AnyTimePlanAdaptation ds : sessions) {
			assertEquals("[link(s0, s1) = true, link(s1, s0) = true, at(t1, s0) = true, at(p1, s0) = true, driving(d1, t1) = true, "
					+ "time-to-drive(s1, s0) = 1, time-to-drive(s0, s1) = 1]", ds.getInitialState().toString());
			assertEquals(Decision.REPAIR, ds.getDecision());
			assertEquals(0, ds.getDecisionGoalState());
		}
	}

	@Test
	public void holdsTheActionsUnderWayAsOngoingActions() throws Exception {
		AnyTimePlanAdaptation ds = fromX2J(1);
		// At t = 1 the load that runs from 0.5 to 1.5 is under way. The state holds a flag literal
		// for it, named from the action and its arguments joined by underscores.
		assertTrue(ds.getInitialState().toString().contains("ongoing-load-truck_p1_t1_s0() = true"));
		String domain = pddl(ds.xmlDomain());
		// The generated action lasts the 0.5 left of the load (1.5 minus 1). It needs the flag at
		// start and clears it there, and it gives the load's effect, in p1 t1, at end.
		assertTrue(domain, domain.contains("( :durative-action ongoing-load-truck_p1_t1_s0 :parameters () :duration ( = ?duration 0.5) "
				+ ":condition ( at start ( ongoing-load-truck_p1_t1_s0)) :effect ( and ( at start ( not ( ongoing-load-truck_p1_t1_s0))) "
				+ "( at end ( in p1 t1))))"));
	}

	@Test
	public void exportsTheRepairTaskWithTheNarrowedGoal() throws Exception {
		AnyTimePlanAdaptation ds = fromX2J(1);
		assertEquals(Decision.REPAIR, ds.getDecision());
		assertEquals(2, ds.getDecisionGoalState());
		String problem = pddl(ds.getNewProblem());
		// The goal shrinks to the literals of goal state 2 rather than the task's own goal, at p1
		// s1.
		assertTrue(problem, problem.contains("( :goal ( and ( at t1 s1) ( in p1 t1)))"));
		// The exported initial state holds the flag of the ongoing load.
		assertTrue(problem, problem.contains("( ongoing-load-truck_p1_t1_s0)"));
		assertTrue(pddl(ds.getNewDomain()).contains(":durative-action ongoing-load-truck_p1_t1_s0"));
		// The ongoing action is rebuilt in the task, so a new decision still finds it.
		assertEquals(Decision.REPAIR, ds.getDecision());
	}

	@Test
	public void fallsBackToTheOriginalGoalAfterTheRepairTaskWasExported() throws Exception {
		AnyTimePlanAdaptation ds = fromX2J(0);
		assertEquals(Decision.REPAIR, ds.getDecision());
		// The truck is gone: neither the narrowed goal nor the original one can be reached.
		ArrayList<DSCondition> state = new ArrayList<DSCondition>(ds.getInitialState());
		// Drops the truck's position at s0, matched by its text form.
		state.removeIf(c -> c.toString().equals("at(t1, s0) = true"));
		ds.replaceInitialState(state);
		// This first export is made before the checked one; the second call of getNewProblem must
		// then carry the task's own goal.
		ds.getNewProblem();
		assertNull(ds.getPlanRepaired());
		String problem = pddl(ds.getNewProblem());
		assertTrue(problem, problem.contains("( :goal ( and ( at p1 s1)))"));
	}

	@Test
	public void splicesAHeadPlanInXmlWithTheTailOfThePlan() throws Exception {
		AnyTimePlanAdaptation ds = new AnyTimePlanAdaptation(
				new String[] { AnyTimePlanAdaptationTest.DOMAIN, PROBLEM }, TF_TYPE.TF_PDDL, planXml, 1, "splice", 0, configuration);
		String joined = ds.concateningPlan(Files.readString(Path.of(file("src/test/resources/dl-p01-head.xml"))), 2, 1);
		// The expected plan starts at 1.0, the session's t, renumbers the actions from 0 and ends
		// at 3.5, which is the unload's start 2.5 plus its duration 1.0.
		assertEquals("<define>\n<plan domain=\"driverlog\" problem=\"dl-p01\" executionTime=\"3.5\" startTime=\"1.0\" nActions=\"3\">\n"
				+ "<action name=\"load-truck p1 t1 s0\" index=\"0\" start=\"1.0\" duration=\"0.5\"/>\n"
				+ "<action name=\"drive-truck t1 s0 s1 d1\" index=\"1\" start=\"1.5\" duration=\"1.0\"/>\n"
				+ "<action name=\"unload-truck p1 t1 s1\" index=\"2\" start=\"2.5\" duration=\"1.0\"/>\n</plan>\n</define>\n", joined);
	}

	@Test
	public void detectsTheEffectsOfAnActionThatAlreadyHold() throws Exception {
		ArrayList<DSPlan> plans = AnyTimePlanAdaptationTest.plan(file("src/main/resources/driverlog/p01.plan"), 2);
		AnyTimePlanAdaptation ds = AnyTimePlanAdaptationTest.session(PROBLEM, plans, 2);
		ds.simulateFailure(T_FAILURE.TF_ACTION, 2);
		// The session is at t = 2 after an action failure; of the load's effects, only in(p1, t1)
		// is reported as holding in the state.
		ArrayList<DSCondition> held = ds.detectingOngoingLiterals(plans.get(0).getActionPlan().get(0), ds.getInitialState());
		assertEquals("[in(p1, t1) = true]", held.toString());
	}
}
