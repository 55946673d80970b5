/*
 * Parses driverlog p01 with ParserDS_NMAP and checks two operations of the planning problem. The
 * first regresses the goal through an action. The second deletes actions by name while the
 * snap-start and snap-end lists stay aligned with the remaining actions.
 */
package pelea.planning_task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static pelea.atpa.service.ds.AnyTimePlanAdaptationTest.file;

import org.junit.Test;

import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.ParserDS_NMAP;
import pelea.atpa.service.search.RGS_GH;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.partial_state.PS;

public class PlanningProblemImpTest {

	@Test
	public void regressesAStateThroughAnActionIntoANewStateOfItsClass() {
		PlanningProblem pp = new ParserDS_NMAP(new String[] { file("src/main/resources/driverlog/domain.pddl"),
				file("src/main/resources/driverlog/p01.pddl") }, false).getPlanningProblem();
		RGS_GH goal = new RGS_GH(pp.getGlobalGoalState(), null, true);
		DSAction unload = pp.getActions().get(pp.getActionsIndex().get("unload-truck p1 t1 s1"));
		DSAction load = pp.getActions().get(pp.getActionsIndex().get("load-truck p1 t1 s1"));
		// Unloading p1 at s1 achieves the goal at(p1, s1), so it supports regression; loading p1
		// there does not.
		assertTrue(pp.supports_regression(pp.getGlobalGoalState(), unload.getEffects(), unload.getConditions()));
		assertFalse(pp.supports_regression(pp.getGlobalGoalState(), load.getEffects(), load.getConditions()));

		PS regressed = pp.regress(goal, unload);
		assertSame(RGS_GH.class, regressed.getClass());
		// Regression drops the achieved goal and adds the unload's conditions: the truck at s1 and
		// the package in it.
		assertEquals("[at(t1, s1) = true, in(p1, t1) = true]", regressed.getFluents().toString());
		// The goal passed in keeps its fluents, so regress builds a new state.
		assertEquals("[at(p1, s1) = true]", goal.getFluents().toString());
	}

	@Test
	public void deletesActionsWithTheirSnapActions() {
		PlanningProblemDSImp pp = (PlanningProblemDSImp) new ParserDS_NMAP(new String[] { file("src/main/resources/driverlog/domain.pddl"),
				file("src/main/resources/driverlog/p01.pddl") }, false).getPlanningProblem();
		pp.deletingActionContains("unload-truck");
		// After the deletion every remaining action still has a snap start, and each snap end's
		// index names the action it belongs to.
		assertEquals(pp.getActions().size(), pp.getActionsSnapStart().size());
		for (PlanningProblemDSImp.SnapAction snap : pp.getActionsSnapEnd())
			assertEquals(snap.name, pp.getActions().get(snap.index).toString());
	}
}
