package pelea.atpa.service.search.heuristic;

import static org.junit.Assert.assertEquals;
import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import java.util.HashMap;

import org.junit.Test;

import pelea.atpa.service.planning_task.parser.ParserDS_NMAP;
import pelea.atpa.service.search.RGS_GH;
import pelea.planning_task.common.PlanningProblem;

public class TRelaxedPGImpTest {

	static final double INFINITO = 1.0E9;

	static PlanningProblem task(String problem) {
		return new ParserDS_NMAP(new String[] { file("src/test/resources/fuel-domain.pddl"), file(problem) }, false).getPlanningProblem();
	}

	static double cost(PlanningProblem pp, HashMap<Integer, Double> ongoing) {
		TRelaxedPGImp trpg = new TRelaxedPGImp(pp, new RGS_GH(pp.getInitialState(), ongoing, 0), 10, 3, 1);
		return trpg.getMinCost(new RGS_GH(pp.getGlobalGoalState(), null, true));
	}

	@Test
	public void reachesNumericConditionsOfActionsAndGoals() {
		// The drive needs fuel <= 5 and the goal asks for it too.
		assertEquals(1.003, cost(task("src/test/resources/fuel-p01.pddl"), new HashMap<Integer, Double>()), 1e-9);
	}

	@Test
	public void anEndingActionIsNotStartedAgain() {
		// The warm-up under way ends in the first layer; it cannot start again now that the truck
		// is no longer cold.
		PlanningProblem pp = task("src/test/resources/fuel-p02.pddl");
		pp.getInitialState().removeIf(c -> c.toString().equals("cold(t1) = true"));
		HashMap<Integer, Double> ongoing = new HashMap<Integer, Double>();
		ongoing.put(pp.getActionsIndex().get("warm-up t1"), 0.5);
		assertEquals(INFINITO, cost(pp, ongoing), 0);
	}
}
