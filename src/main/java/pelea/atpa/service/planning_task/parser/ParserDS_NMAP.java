package pelea.atpa.service.planning_task.parser;

import org.agreement_technologies.ground.ParserPddl;

import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.parser.Parser;

/**
 * The default PDDL preprocessor: grounds the domain (domainProblem[0]) and the problem
 * (domainProblem[1]) and builds the decision-support task from them.
 */
public class ParserDS_NMAP implements Parser {

	private final PlanningProblem planningProblem;

	public ParserDS_NMAP(String[] domainProblem, boolean isTemporal) {
		ParserPddl parserPddl = new ParserPddl(domainProblem[0], domainProblem[1]);
		this.planningProblem = new PlanningProblemDSImp(parserPddl);
	}

	@Override
	public PlanningProblem getPlanningProblem() {
		return planningProblem;
	}
}
