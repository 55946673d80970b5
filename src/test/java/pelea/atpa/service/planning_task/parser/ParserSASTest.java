/*
 * Parses the driverlog p01 problem through ParserSAS, with either a STRIPS or a temporal domain,
 * and checks the SAS structure it yields. The checks cover the variables and their initial and
 * goal values, the operators with their timed conditions and effects, the domain transition
 * graphs, the causal graph, and the variable order that Search_Orden_Variable draws from it. Each
 * test builds a fresh structure through sas and finds variables by fact text through var.
 */
package pelea.atpa.service.planning_task.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.sas.Arc_CG;
import pelea.atpa.service.planning_task.parser.sas.Arc_Dtg;
import pelea.atpa.service.planning_task.parser.sas.Bloque_Variable;
import pelea.atpa.service.planning_task.parser.sas.Search_Orden_Variable;
import pelea.atpa.struct.Operator;

/** Runs in the program's working directory, with the translator and preprocessor stand-ins. */
public class ParserSASTest {

	/**
	 * Every test pairs its domain with this one problem.
	 */
	static final String PROBLEM = file("src/main/resources/driverlog/p01.pddl");

	/**
	 * The cast is needed to reach getSas, which this test reads from PlanningProblemDSImp.
	 */
	static SAS_Structure sas(String domain, boolean temporal) {
		return ((PlanningProblemDSImp) new ParserSAS(new String[] { domain, PROBLEM }, temporal).getPlanningProblem()).getSas();
	}

	/** The variable whose value 0 is the fact. */
	static int var(SAS_Structure sas, String fact) {
		// Scans the variables in index order and returns the first whose range starts with the
		// fact; if none does, the AssertionError carrying the fact fails the test and names the
		// missing fact.
		for (int v = 0; v < sas.getBegin_variables().size(); v++)
			if (fact.equals(sas.getBegin_variables().get(v).getRange_value().get(0)))
				return v;
		throw new AssertionError(fact);
	}

	@Test
	public void buildsTheSasStructureOfANonTemporalTask() {
		SAS_Structure sas = sas(file("src/test/resources/dl-strips-domain.pddl"), false);
		// The facts the actions change, each a variable with its fact and "<none of those>".
		assertEquals(5, sas.getBegin_variables().size());
		// Variable indexes follow the translator's order, so the tests look them up by fact
		// instead of fixing numbers.
		int truckS0 = var(sas, "at(t1, s0)"), truckS1 = var(sas, "at(t1, s1)"), packageS1 = var(sas, "at(p1, s1)");
		assertTrue(sas.getBegin_variables().get(truckS1).getRange_value().get(1).contains("<none of those>"));
		// At the start the truck is at s0, so its s0 variable holds value 0 (the fact) and its s1
		// variable holds value 1.
		assertEquals(Integer.valueOf(0), sas.getBegin_state().get(truckS0));
		assertEquals(Integer.valueOf(1), sas.getBegin_state().get(truckS1));
		assertEquals(sas.getBegin_state(), sas.getBegin_observed_state());
		// The goal map prints as a single entry, so the package at s1 is the only goal variable.
		assertEquals("{" + packageS1 + "=0}", sas.getBegin_goal().toString());

		assertEquals(6, sas.getBegin_operator().size());
		Operator drive = sas.getBegin_operator_string().get("drive-truck t1 s0 s1 d1");
		// The name map and the index list must give equal operators, with getId_action as the
		// position in the list.
		assertEquals(drive, sas.getBegin_operator().get(drive.getId_action()));
		// Driving leaves s0 and arrives at s1: the s0 variable goes from 0 to 1, while the s1
		// variable is set to 0.
		assertEquals(0, drive.getEffects().get(truckS0).getFrom());
		assertEquals(1, drive.getEffects().get(truckS0).getTo());
		assertEquals(0, drive.getEffects().get(truckS1).getTo());

		// Driving from s0 takes the truck's s1 variable from <none of those> to the fact, when it is at s0.
		Arc_Dtg arc = sas.getBegin_dtg().get(truckS1).getBloque_dtg().get(1).getArc_Dtg().get(0).get(0);
		assertEquals(drive.getId_action(), arc.getOperator());
		assertEquals(0, arc.getConditions().get(truckS0).getValue());

		// The causal graph holds an arc from the s0 variable to the s1 variable, and its weight is
		// positive.
		assertTrue(sas.getBegin_cg().get(truckS0).getArc_CG().get(truckS1).getWeight() > 0);
	}

	@Test
	public void buildsTheSasStructureOfATemporalTask() {
		SAS_Structure sas = sas(file("src/main/resources/driverlog/domain.pddl"), true);
		int truckS0 = var(sas, "at(t1, s0)"), truckS1 = var(sas, "at(t1, s1)"), driving = var(sas, "driving(d1, t1)");
		assertEquals(9, sas.getBegin_variables().size());
		assertEquals(Integer.valueOf(0), sas.getBegin_state().get(driving));
		assertEquals(10, sas.getBegin_operator().size());
		Operator drive = sas.getBegin_operator_string().get("drive-truck t1 s0 s1 d1");
		// In the temporal task the drive splits by time: the truck at s0 at start and d1 driving
		// t1 over all, leaving s0 among the start effects and reaching s1 among the end effects.
		assertEquals(Integer.valueOf(0), drive.getStart_condition().get(truckS0));
		assertEquals(Integer.valueOf(0), drive.getOverall_condition().get(driving));
		assertEquals(1, drive.getEffects().get(truckS0).getTo());
		assertEquals(0, drive.getEnd_effects().get(truckS1).getTo());

		Arc_Dtg arc = sas.getBegin_dtg().get(truckS1).getBloque_dtg().get(1).getArc_Dtg().get(0).get(0);
		assertEquals(drive.getId_action(), arc.getOperator());
		// The DTG arc tags the over-all driving condition with the time "a".
		assertEquals("a", arc.getConditions().get(driving).getTime());
		assertTrue(sas.getBegin_cg().get(truckS0).getArc_CG().containsKey(truckS1));
	}

	@Test
	public void ordersTheVariablesAndIgnoresTheArcsAgainstTheOrder() {
		SAS_Structure sas = sas(file("src/test/resources/dl-strips-domain.pddl"), false);
		HashMap<Integer, Bloque_Variable> cg = sas.getBegin_cg();
		// Maps each variable to its rank; a lower rank comes earlier in the order.
		Map<Integer, Integer> rank = new Search_Orden_Variable(sas.getOrden_var()).getSorted();
		// Higher incoming weight in cycles first.
		for (int v : rank.keySet())
			for (int w : rank.keySet())
				if (rank.get(v) < rank.get(w))
					assertTrue(cg.get(v).getTotal_incomming_weight_in_cycle() >= cg.get(w).getTotal_incomming_weight_in_cycle());
		// An arc has status 1 exactly when its source ranks after its target, and 0 otherwise, so
		// only arcs running against the order carry 1.
		for (Bloque_Variable b : cg.values())
			for (Arc_CG arc : b.getArc_CG().values())
				assertEquals(rank.get(b.getNum_var()) > rank.get(arc.getValue()) ? 1 : 0, arc.getStatus());

		// The two truck positions drive each other: a two-variable cycle, one of whose arcs is kept.
		int truckS0 = var(sas, "at(t1, s0)"), truckS1 = var(sas, "at(t1, s1)");
		// Since statuses are 0 or 1, differing here means one of the two opposite truck arcs is
		// marked and the other kept, which breaks the cycle.
		assertNotEquals(cg.get(truckS0).getArc_CG().get(truckS1).getStatus(), cg.get(truckS1).getArc_CG().get(truckS0).getStatus());
	}
}
