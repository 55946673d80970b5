package pelea.atpa.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import pelea.atpa.common.enums.TF_TYPE;
import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.atpa.service.ds.AnyTimePlanAdaptation;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;

/**
 * Opens a decision session on a small driverlog task at an instant, simulates a failure, prints
 * the observed state, takes the decision and prints the repaired plan. It runs in the program's
 * working directory, laid out by stubs/install.sh.
 * Arguments (all optional): domain problem plan instant failure planner, by default the example's
 * files under pruebas-xml/benchmarks/singleAgent/pddl2.1/driverlog, instant 1, TF_EXOGENOUS_EVENT
 * and planner 0 (LAMA). The plan file's first line is "; domain problem", then one
 * "start: (action) [duration]" a line.
 */
public class DriverlogExample {

	public static void main(String[] args) throws IOException {
		String dir = "pruebas-xml/benchmarks/singleAgent/pddl2.1/driverlog/";
		String domain = args.length > 0 ? args[0] : dir + "domain.pddl";
		String problem = args.length > 1 ? args[1] : dir + "p01.pddl";
		String planFile = args.length > 2 ? args[2] : dir + "p01.plan";
		int t = args.length > 3 ? Integer.parseInt(args[3]) : 1;
		T_FAILURE failure = args.length > 4 ? T_FAILURE.valueOf(args[4]) : T_FAILURE.TF_EXOGENOUS_EVENT;
		int planner = args.length > 5 ? Integer.parseInt(args[5]) : CONFIG.PLANNER_LAMA;

		// The decision writes its metric and stability tables to these files.
		CONFIG.PATH_RESUL_DS = "results_ds.txt";
		CONFIG.PATH_RESUL_DS_N = "results_ds_n.txt";

		ArrayList<DSPlan> plans = new ArrayList<DSPlan>();
		plans.add(readPlan(planFile, t));
		AnyTimePlanAdaptation ds = new AnyTimePlanAdaptation(new String[] { domain, problem }, TF_TYPE.TF_PDDL, plans, t,
				"example", planner, null);
		ds.simulateFailure(failure, t);
		System.out.println("Observed state at " + t + " after " + failure + ": " + ds.getInitialState());
		System.out.println("Decision: " + ds.getDecision());
		System.out.println("Decision time: " + ds.getDecisionTime());
		System.out.println("Goal state: " + ds.getDecisionGoalState());
		DSPlan repaired = ds.getPlanRepaired();
		System.out.println("Repaired plan:" + (repaired == null ? " none found" : ""));
		for (DSPlanAction a : repaired == null ? new ArrayList<DSPlanAction>() : repaired.getActionPlan())
			System.out.println(a.getStartTime() + ": (" + a.getName() + ") [" + a.getDuration() + "]");
	}

	private static DSPlan readPlan(String file, int t) throws IOException {
		List<String> lines = Files.readAllLines(Path.of(file));
		String[] names = lines.get(0).replace(";", "").trim().split("\\s+");
		ArrayList<DSPlanAction> actions = new ArrayList<DSPlanAction>();
		double makespan = 0;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.trim().startsWith(";"))
				continue;
			double start = Double.parseDouble(line.substring(0, line.indexOf(':')));
			String name = line.substring(line.indexOf('(') + 1, line.indexOf(')')).trim().toLowerCase();
			double duration = Double.parseDouble(line.substring(line.indexOf('[') + 1, line.indexOf(']')));
			actions.add(new NPlanAction(name, start, duration, actions.size(), null, t, 1));
			makespan = Math.max(makespan, start + duration);
		}
		return new NPlan(names[0], names[1], makespan, 0, actions, actions.size());
	}
}
