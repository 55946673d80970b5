/*
 * Checks that ResultsAnyTime adds up the CPU times of the best repair, and that Graficas_Temporal
 * keeps the better of two first decisions as its last solution.
 */
package pelea.atpa.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

import pelea.atpa.service.search.Cost_Stability;
import pelea.atpa.service.search.RGS_GH;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlanAction;

public class ResultsAnyTimeTest {

	/**
	 * A cost with empty conditions and actions, which differs from another only by its goal-state
	 * number.
	 */
	static Cost_Stability cost(int goalState) {
		return new Cost_Stability(null, 0, new Numero(0, false), new Numero(0, false),
				new RGS_GH(new ArrayList<DSCondition>(), new ArrayList<DSPlanAction>(), goalState));
	}

	@Test
	public void keepsTheBestRepairWithItsSolutionAndItsCpuTime() {
		Time_All time = new Time_All();
		time.t_segunda_etapa = 2;
		time.time_gs_planner_repair.put(1, 3.0);
		time.time_calculate_head_stability.put(1, 1.0);
		ResultsAnyTime results = new ResultsAnyTime();
		results.setTime_execution(time);
		results.setFirst_cost_plan(cost(1));
		results.make_table_cpu_time_mini(cost(1));
		// 6 is the second stage's 2, plus goal state 1's repair time 3, plus its head-stability
		// time 1.
		assertEquals(6.0, time.t_acumulado, 0);
		assertEquals(6.0, time.time_first_cost_plan, 0);

		Graficas_Temporal graph = new Graficas_Temporal();
		Cost_Stability better = cost(2);
		graph.addFirstDecision(new Numero(5, false), 5, 1, time, 1, cost(1));
		// This decision carries 3 against the first one's 5, and it replaces the first as the last
		// solution.
		graph.addFirstDecision(new Numero(3, false), 3, 1, time, 2, better);
		assertSame(better, graph.getLast_soln());
	}
}
