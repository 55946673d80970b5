package pelea.atpa.service.ds;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pddl2xml.Pddl2XML;

import pelea.atpa.common.ds.DecisionSupport;
import pelea.atpa.common.enums.Decision;
import pelea.atpa.common.enums.Enums;
import pelea.atpa.common.enums.TF_TYPE;
import pelea.atpa.common.heuristic.config.CONFIG;
import pelea.atpa.common.search.RGS;
import pelea.atpa.common.search.Search;
import pelea.atpa.service.planners.AnyPlanner;
import pelea.atpa.service.planners.ConcatenatingPlan;
import pelea.atpa.service.planners.PLANNER;
import pelea.atpa.service.planning_task.PlanningProblemDSImp;
import pelea.atpa.service.planning_task.parser.ParserDS_NMAP;
import pelea.atpa.service.planning_task.parser.ParserSAS;
import pelea.atpa.service.search.Search_DTG_LAMA_TFD;
import pelea.atpa.service.search.Search_TRGS;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.parser.Parser;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.PlanningProblemImp;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;

import time.Time;

import tools.files.Files;

import xml2java.X2J;
import xml2java.configuration.General;
import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.Gd;
import xml2java.xPddl.Plan;

public class AnyTimePlanAdaptation implements DecisionSupport {

    private int planner_max_action_cost = 1;

    private int problem_number = 1;

    private int total_noise_actions = 1;

    // Paths .
    private String input_output = "Input_Lpg-td-Output_Lama";

    private String separator = General.file_separator;

    private String dominio = "driverLog";

    private String path = this.separator + "Results" + this.separator;

    private String path_pddl_domain = "";

    private String path_pddl_problem = "";

    // Planner configurations.
    private int planner_original = CONFIG.PLANNER_LPG;

    private int planner_repair = CONFIG.PLANNER_LPG;

    private int planner_replanning = CONFIG.PLANNER_LPG;

    // General configurations
    private boolean generate_random_problem = false;

    private boolean delete_last_results = true;

    private boolean print_dtg = false;

    private boolean print_causal_graph = false;

    private boolean print_states_string_pddl = true;

    private boolean print_all_best_goal_state = false;

    private static Logger logger = Logger.getLogger(AnyTimePlanAdaptation.class);

    private String id_sesion;

    /**
     * Stays REPLANN until a search has run.
     */
    private Decision decision = Decision.REPLANN;

    private double decisionTime = 0;

    private String any_time_plan_repair;

    private boolean allways_replann;

    private Enums.HEURISTIC heuristic_type;

    private RGS best_regressed_gs;

    private Gd any_time_best_goal_in_literals;

    private Enums.PDDL_PROCESS pddl_process_type;

    /** The planning problem */
    private PlanningProblem planningProblem = null;



    // Copy of the XML2JAVA
    public X2J x2j = null;
    private X2J conf; // configuration objects

    private int currentInstantTime;

    /**
     * Becomes true once the repair problem file has been written for the current decision.
     */
    private boolean new_problem = false;

    /** Goal state before the previous decision. */
    private List<DSCondition> last_goal_state;



    /**
     * Default configuration.
     */
    private void defaultConfiguration() {
        setPrint_dtg(false);
        setPrint_causal_graph(false);
        setPrint_states_string_pddl(false);
        setAllways_replann(false);
        setHeuristic_type(Enums.HEURISTIC.HT_TRPG);
        setPddl_process_type(Enums.PDDL_PROCESS.PP_NORMAL);
        // Resetting this flag makes the next getNewDomain or getNewProblem call regenerate the
        // repair problem.
        new_problem = false;

    }





    /**
     * Constructor
     *
     * @param x2jProblem
     * @param currentInstantTime
     * @param id_sesion
     * @param outputPlan
     */
    public AnyTimePlanAdaptation(final X2J x2jProblem, final int currentInstantTime, final String id_sesion, final int outputPlan) {
        super();

        this.x2j = x2jProblem;

        // Passing null for the domain and problem works only because x2j is already set, so the
        // TF_XML branch skips building an X2J and never reads the array.
        this.init_TakingDecision(null, TF_TYPE.TF_XML, this.x2j.getXml2java().xmlPlansToString(), currentInstantTime, id_sesion, outputPlan);
    }

    /**
     * Constructor
     *
     * @param domain_problem
     * @param type
     * @param plan
     * @param currentInstantTime
     * @param id_sesion
     * @param outputPlan
     * @param configuration
     */
    public AnyTimePlanAdaptation(final String[] domain_problem, final TF_TYPE type, final String plan, final int currentInstantTime,
            final String id_sesion, final int outputPlan, final X2J configuration) {
        super();

        // conf must be set before init_TakingDecision, because the TF_XML branch reads its
        // configuration whenever it has to build an X2J.
        this.conf = configuration;// configuration

        // The TF_XML branch builds the X2J from the domain, the problem and the plan.
        this.init_TakingDecision(domain_problem, type, plan, currentInstantTime, id_sesion, outputPlan);

    }

    /**
     * Constructor
     *
     * @param dom_pro_more
     * @param tfPddl
     * @param plan
     * @param currentInstantTime
     * @param id_sesion
     * @param output_planner
     * @param configuration
     * @param pddl
     *
     */
    public AnyTimePlanAdaptation(final String[] dom_pro_more, final TF_TYPE tfPddl, final ArrayList<DSPlan> plan, final int currentInstantTime,
            final String id_sesion, final int output_planner, final X2J configuration, final String[] pddl) {
        super();


        this.conf = configuration;

        // Must precede preProcessPddl so that pddl_process_type is no longer null when it is
        // switched on.
        defaultConfiguration();

        this.planningProblem = preProcessPddl(dom_pro_more);

        this.currentInstantTime = currentInstantTime;

        this.id_sesion = id_sesion;

        if (plan != null) {

            preprocessPlan(plan);

        }
    }

    /**
     * @param dom_pro_more
     * @param tfPddl
     * @param plan
     * @param currentInstantTime
     * @param id_sesion
     * @param output_planner
     * @param configuration
     *
     */
    public AnyTimePlanAdaptation(final String[] dom_pro_more, final TF_TYPE tfPddl, final ArrayList<DSPlan> plan, final int currentInstantTime,
            final String id_sesion, final int output_planner, final X2J configuration) {

        this.conf = configuration;// configuration

        // Must precede preProcessPddl so that pddl_process_type is no longer null when it is
        // switched on.
        defaultConfiguration();

        this.currentInstantTime = currentInstantTime;

        // This value becomes PLANNERTOUSE when a repaired plan is generated.
        this.planner_repair = output_planner;

        this.id_sesion = id_sesion;

        this.planningProblem = preProcessPddl(dom_pro_more);

        if (plan != null) {

            preprocessPlan(plan);

        }
    }

    /**
     *
     * @param planningProblem
     * @param tfPddl
     * @param plan
     * @param currentInstantTime
     * @param id_sesion
     * @param output_planner
     * @param configuration
     */
    public AnyTimePlanAdaptation(final PlanningProblem planningProblem, final TF_TYPE tfPddl, final ArrayList<DSPlan> plan,
            final int currentInstantTime, final String id_sesion, final int output_planner, final X2J configuration) {
        super();

        this.conf = configuration;
        defaultConfiguration();

        this.currentInstantTime = currentInstantTime;

        this.planner_repair = output_planner;

        this.id_sesion = id_sesion;

        this.planningProblem = planningProblem;
    }



    /**
     * Initialises the types of the taking decision.
     *
     * @param domain_problem
     * @param type
     * @param plan
     * @param currentInstantTime
     * @param id_sesion
     * @param outputPlan
     */
    private void init_TakingDecision(String[] domain_problem, final TF_TYPE type, final String plan, final int currentInstantTime,
            final String id_sesion, final int outputPlan) {

        // The cases chain into each other. TF_PDDL converts the files to XML and re-enters as
        // TF_XML. TF_XML writes PDDL files that include the ongoing actions and re-enters as
        // TF_ONPDDL. TF_ONPDDL parses those files into the planning problem.
        switch (type) {
        case TF_PDDL:
            try {
                // The caller's array is overwritten in place with the converted XML.
                domain_problem[0] = Pddl2XML.convertDomain(domain_problem[0]);
                domain_problem[1] = Pddl2XML.convertProblem(domain_problem[1]);

                init_TakingDecision(domain_problem, TF_TYPE.TF_XML, plan, currentInstantTime, id_sesion, outputPlan);
            } catch (final Exception e) {

                // A failed conversion leaves no planning problem, so the session cannot open.
                throw new IllegalArgumentException("The task cannot be converted to XML", e);

            }
            break;

        case TF_XML:

            // When the model already exists, domain_problem is not read here.
            if (this.x2j == null) {
                this.x2j = new X2J(domain_problem[1], domain_problem[0], plan);
                this.x2j.getXml2java().setConfiguration(this.conf.getXml2java().getConfiguration());
            }

            // Ongoing actions have to be in the X2J model before it is written out as PDDL, or the
            // parsed problem would not contain them.
            creatingOngoingActions(this.x2j, currentInstantTime, currentInstantTime, "ongoing-");

            domain_problem = this.converToPddl(this.x2j, id_sesion);

            this.init_TakingDecision(domain_problem, TF_TYPE.TF_ONPDDL, plan, currentInstantTime, id_sesion, outputPlan);

            break;

        case TF_ONPDDL:

            // This must run before preProcessPddl, which switches on pddl_process_type; a switch
            // on a null enum throws NullPointerException.
            defaultConfiguration();

            this.planningProblem = preProcessPddl(domain_problem);

            this.currentInstantTime = currentInstantTime;

            this.id_sesion = id_sesion;

            this.planner_repair = outputPlan;

            // Runs after the problem is built because each plan action is resolved through the
            // problem's action index.
            preProcessPlan(this.planningProblem, this.x2j.getXml2java().getPlan(), this.currentInstantTime);

            ((PlanningProblemDSImp) this.planningProblem).setXml2Java(this.x2j);
            break;

        default:
            break;
        }

    }

    /**
     * convert to Pddl files
     *
     * @param x2j
     * @param id_sesion
     * @return
     */
    private String[] converToPddl(final X2J x2j, final String id_sesion) {

        // Index 0 holds the domain path and index 1 the problem path, the same order
        // init_TakingDecision uses.
        String[] domain_problem = new String[2];

        x2j.getXml2java().toPddl_Domain_and_Problem(id_sesion);

        domain_problem[0] = x2j.getXml2java().getPath_pddl_Domain();
        domain_problem[1] = x2j.getXml2java().getPath_pddl_Problem();

        return domain_problem;
    }

    /**
     * creating the ongoing actions
     *
     * @param x2j
     * @param currentInstantTime
     * @param Timedecision
     * @param name
     */
    private void creatingOngoingActions(final X2J x2j, final int currentInstantTime, final int Timedecision, final String name) {
        // At instant 0 nothing is executing yet, so no ongoing actions are created.
        if (currentInstantTime != 0) {
            x2j.creatingDummyActions(currentInstantTime, Timedecision, name);
        }
    }


    /**
     * preprocess the Pddl
     *
     * @param domainProblem
     * @return
     */
    private PlanningProblem preProcessPddl(final String[] domainProblem) {

        Parser PDDLPreprocess = null;

        switch (this.pddl_process_type) {
        case PP_LAMA:
            // PP_LAMA reads the TEMPORAL flag from x2j, so x2j must be set before this branch
            // runs.
            PDDLPreprocess = new ParserSAS(domainProblem, isTemporal());
            break;

        case PP_NORMAL:
        default:
            PDDLPreprocess = new ParserDS_NMAP(domainProblem, false);
            break;
        }

        return PDDLPreprocess.getPlanningProblem();

    }


    /**
     * preprocessing the Plan
     *
     * @param planningProblem
     * @param plan
     * @param currentInstantTime
     */
    private void preProcessPlan(PlanningProblem planningProblem, final List<Plan> plan, final int currentInstantTime) {

        final ArrayList<DSPlan> planS = new ArrayList<>(plan.size());

        for (final Plan plan_g : plan) {

            // Only plans whose domain and problem names both match are kept. If none match, the
            // problem receives an empty plan list.
            if (planningProblem.getDomainName().equals(plan_g.getDomain())
                    && planningProblem.getProblemName().equals(plan_g.getProblem())) {
                final ArrayList<DSPlanAction> planAct = new ArrayList<>(plan_g.getActionPlan().size());
                for (final ActionPlan act_plan : plan_g.getActionPlan()) {
                    final String n = this.x2j.getXml2java().toPddl_NameAction(act_plan);
                    final NPlanAction p = new NPlanAction(n, act_plan.getStart(), act_plan.getDuration(), act_plan.getIndex(),
                            planningProblem.getActionsIndex().get(n), currentInstantTime, 1);
                    planAct.add(p);

                }
                // Integer.parseInt throws NumberFormatException if the action count is not a plain
                // integer.
                planS.add(new NPlan(plan_g.getDomain(), plan_g.getProblem(), plan_g.getExecutionTime(), plan_g.getStartTime(), planAct,
                        Integer.parseInt(plan_g.getNActions())));
            }
        }

        planningProblem.setPlan(planS);

    }




    /**
     *
     * @param plan
     */
    private void preprocessPlan(final ArrayList<DSPlan> plan) {


        // Each matching plan is renumbered so that its actions start at 0, 1, 2 and so on, one
        // time unit apart, whatever their original start times. For example, starts 0.0, 2.5 and
        // 7.0 become 0, 1 and 2. The actions are replaced inside the caller's list.
        double startTime = 0;

        for (final DSPlan plan_g : plan) {
            // Numbering restarts for every plan in the list.
            startTime = 0;
            if (this.planningProblem.getDomainName().equals(plan_g.getDomain())
                    && this.planningProblem.getProblemName().equals(plan_g.getProblem())) {

                for (int i = 0; i < plan_g.getActionPlan().size(); i++) {
                    final DSPlanAction a = plan_g.getActionPlan().get(i);

                    final DSPlanAction p = new NPlanAction(a.getName(), startTime, a.getDuration(), (int) a.getIndex(),
                            this.planningProblem.getActionsIndex().get(a.getName()), currentInstantTime, 1);

                    plan_g.getActionPlan().set(i, p);
                    startTime = startTime + 1;
                }

            }

        }

        this.planningProblem.setPlan(plan);
    }


    /**
     * getting the new initial state. Depending the action that is going to be executed at time t will change the initial state at the time=t+1.
     *
     * @param action
     * @param initial_state
     * @return
     */
    public ArrayList<DSCondition> detectingOngoingLiterals(final DSPlanAction action, final ArrayList<DSCondition> initial_state) {

        final ArrayList<DSCondition> ongoingLiterals = new ArrayList<DSCondition>();

        // Only at-start effects, those with time 1, are passed on to processEffects.
        for (final DSCondition effect : this.planningProblem.getActions().get(action.getIndexGroundingAction()).getEffects()) {
            // effects at the start of the action.
            if (effect.getTime() == 1) {
                this.processEffects(effect, this.planningProblem.getActions().get(action.getIndexGroundingAction()).getEffects(),
                        ongoingLiterals, initial_state, 1);
            }

        }
        // Add the effects already present in the initial state.
        for (final DSCondition effect : this.planningProblem.getActions().get(action.getIndexGroundingAction()).getEffects()) {
            // if the effect is contained in the initial state, then this literal is part of the initial state.
            if (initial_state.contains(effect) && !ongoingLiterals.contains(effect)) {
                ongoingLiterals.add(effect);
            }
        }

        return ongoingLiterals;
    }


    /**
     * applying the effect changes to the initial state.
     *
     * @param effect
     * @param effects_defAction
     * @param ongoingLiterals
     * @param initial_state
     * @param tcAtStart
     */
    private void processEffects(final DSCondition effect, final ArrayList<DSCondition> effects_defAction,
            final ArrayList<DSCondition> ongoingLiterals, final ArrayList<DSCondition> initial_state, final int tcAtStart) {

        String name = "";

        for (final DSCondition effect_predicate : effects_defAction) {

            // The printed name is rebuilt only for these condition codes; for any other effect the
            // previous name is printed again.
            if ((effect_predicate.getCondition() == 4) || (effect_predicate.getCondition() == 8) || (effect_predicate.getCondition() == 7)) {
                name = new StringBuilder("(").append(effect_predicate).append(")").toString().toLowerCase();

            }

            System.out.println("[AnyTimePlanAdaptation] time effect ->" + name);

            // Mode 1 collects effects that already hold and mode 2 removes them.
            // detectingOngoingLiterals passes only mode 1.
            if ((tcAtStart == 1) && initial_state.contains(effect_predicate) && !ongoingLiterals.contains(effect_predicate)) {
                ongoingLiterals.add(effect_predicate);

            }

            if ((tcAtStart == 2) && ongoingLiterals.contains(effect_predicate)) {
                ongoingLiterals.remove(effect_predicate);
            }
        }

    }


    /**
     * Return true if problem is temporal
     *
     * @return Boolean
     */
    private boolean isTemporal() {

        // Method for determining if a domain is temporal or not.
        if (((String) this.x2j.getXml2java().getGeneral_configuration().get("TEMPORAL")).equals("YES")) {
            return true;

        }
        return false;

    }


    /**
     * Init the decision maker algorithm.
     *
     *
     */
    public void makingDecision(final PlanningProblem planningProblem) {

        logger.warn("starting");

        // The search is skipped only when always-replan is set and the best plan is empty. In that
        // case the decision and decision time keep their previous values, REPLANN and 0 for a
        // fresh instance.
        if (!this.allways_replann || (planningProblem.getBestPlan().getActionPlan().size() != 0)) {

            Search hupv = null;

            switch (this.heuristic_type) {
            case HT_LAMA:
            case HT_TFD:
                hupv = new Search_DTG_LAMA_TFD(planningProblem, this.x2j, this.currentInstantTime, isPrint_dtg(), isPrint_causal_graph());
                hupv.setPrint_all_best_goal_state(isPrint_all_best_goal_state());
                hupv.setPrint_states_string_pddl(isPrint_states_string_pddl());
                break;

            case HT_TRPG:

                hupv = new Search_TRGS(planningProblem, this.currentInstantTime);

                hupv.setPrint_all_best_goal_state(isPrint_all_best_goal_state());

                hupv.setPrint_states_string_pddl(isPrint_states_string_pddl());
                break;

            default:
                break;
            }

            hupv.starting();

            // best_regressed_gs is only set here. getPlanRepaired, getNewDomain, getNewProblem and
            // getDecisionGoalState all read it, so a decision has to be taken first.
            this.decision = hupv.getDecision();

            this.decisionTime = hupv.getDecisionTime();
            this.best_regressed_gs = hupv.getBestTRGS();

            ((PlanningProblemDSImp) planningProblem).getResult_anytime().setTime_execution(hupv.getTimeExecution());

        }
        logger.warn("finish...\n" + "Decision: " + this.decision + "\n" + "Time of the decision:" + this.decisionTime);

    }

    /**
     * Generates the repaired plan.
     */
    @Override
    public DSPlan getPlanRepaired() {

        // File name used to repair / replan the grounded state
        final String pfile = this.planningProblem.getDomainName() + "_Gs_" + this.best_regressed_gs.getState();


        switch (this.heuristic_type) {
        case HT_LAMA:
        case HT_TFD:
            break;

        case HT_TRPG:

            // getNewDomain or getNewProblem may have written it already, with the goals saved
            // before they were narrowed.
            if (!this.new_problem)
                getPlanStateBasedSearch(this.planningProblem, pfile);

            // Marks the repair problem as written so that getNewDomain and getNewProblem do not
            // rebuild it.
            this.new_problem = true;
            break;

        default:
            break;
        }


        // PLANNERTOUSE is a static setting shared by all instances, and generatingPlan reads it
        // when it builds the planner.
        CONFIG.PLANNERTOUSE = this.planner_repair;

        final DSPlan rPlan = generatingPlan(this.planningProblem.getDomainName(), this.planningProblem.getProblemName(), pfile);
        // A failed repair falls back to replanning. The goals saved before the repair, if any
        // were (the DTG heuristics keep them as they are), are restored, the decision becomes
        // REPLANN, and the full problem is written to its own "_Gs_replan" file.
        if (rPlan == null) {
            if (this.last_goal_state != null) {
                this.planningProblem.getGlobalGoalState().clear();
                this.planningProblem.getGlobalGoalState().addAll(this.last_goal_state);
            }
            this.decision = Decision.REPLANN;
            final String pfile2 = this.planningProblem.getDomainName() + "_Gs_replan";
            createFile(this.planningProblem.toPddl21(), this.planningProblem.getProblemName(), pfile2);
            return generatingPlan(this.planningProblem.getDomainName(), this.planningProblem.getProblemName(), pfile2);
        }
        return concateningPlan(rPlan);
    }

    /**
     * Get the state base plan that can solve the grounded state problem.
     *
     * @param planningProblem
     * @param id_sesion
     */
    private void getPlanStateBasedSearch(final PlanningProblem planningProblem, final String id_sesion) {

        // The original goals are copied before they may be cleared, because the replan fallback in
        // getPlanRepaired restores them whatever the decision.
        this.last_goal_state = new ArrayList<>(planningProblem.getGlobalGoalState().size());
        this.last_goal_state.addAll(planningProblem.getGlobalGoalState());

        // Goals are only narrowed for a REPAIR decision. Any other decision writes the problem
        // with its goals unchanged.
        if (this.decision == Decision.REPAIR) {

            planningProblem.getGlobalGoalState().clear();
            // Modify the goal state by the grounded goal.
            planningProblem.getGlobalGoalState().addAll(this.best_regressed_gs.getFluents());

            // Ongoing actions for the current instant are rebuilt in both the planning problem and
            // its X2J model, when the session has one (the constructors from PDDL files and plans
            // have none). The old "ongoing" actions are deleted first so that they are not
            // duplicated.
            if (this.currentInstantTime != 0) {
                ((PlanningProblemDSImp) planningProblem).deletingActionContains("ongoing");
                ((PlanningProblemDSImp) planningProblem).creatingOngoingActions(this.currentInstantTime, this.currentInstantTime,
                        "ongoing-");
                if (((PlanningProblemDSImp) planningProblem).getXml2Java() != null)
                    creatingOngoingActions(((PlanningProblemDSImp) planningProblem).getXml2Java(), this.currentInstantTime, this.currentInstantTime,
                        "ongoing-");

            }
        }
        createFile(planningProblem.toPddl21(), planningProblem.getProblemName(), id_sesion);
    }

    /**
     * Creation of file used by planning.
     *
     * @param content
     * @param fileName
     * @param id_sesion
     */
    private void createFile(final String content, final String fileName, final String id_sesion) {

        final String s = General.file_separator;
        // The path is relative to the working directory, and generatingPlan rebuilds the same name
        // from user.dir. For example, problem "p01" with suffix "driverLog_Gs_3" gives
        // ".../pddl2.1/anyTimep01_driverLog_Gs_3".
        final String path_file = "." + s + "pruebas-xml" + s + "benchmarks" + s + "singleAgent" + s + "pddl2.1" + s + "anyTime" + fileName + "_"
                + id_sesion;
        final Files files = new Files(path_file, false);
        files.write(content);
        files.close();
    }


    /**
     * Generate a new plan from the AnyPlanner (Unique String).
     *
     * @param domain
     * @param problem
     * @param pfile
     * @return
     */
    private DSPlan generatingPlan(final String domain, final String problem, final String pfile) {
        final Time time1 = Time.start();
        ArrayList<DSPlan> plan_repair = null;

        final String s = General.file_separator;
        final String path_file = System.getProperty("user.dir") + s + "pruebas-xml" + s + "benchmarks" + s + "singleAgent" + s + "pddl2.1" + s;

        // The problem path must match the name that createFile wrote. The domain is read from
        // <domain>/Strips/domain.pddl under the same root.
        final AnyPlanner original_plan = new AnyPlanner(path_file + domain + s + "Strips" + s + "domain.pddl", path_file + "anyTime" + problem + "_"
                + pfile, 3, 3, pfile, CONFIG.PLANNERTOUSE, "." + s + "solutions" + s + "anyTimeTest", null);

        plan_repair = original_plan.searchPlanToAction(PLANNER.NOT_GET_LAST_SOLUTION,
                this.planningProblem.getParserPddl().getGroundedTask().getDomainName(),
                this.planningProblem.getParserPddl().getGroundedTask().getProblemName());
        ((PlanningProblemDSImp) this.planningProblem).getResult_anytime().getTime_execution().t_repair_plan = time1.time();
        // An empty result is reported as null, which getPlanRepaired treats as failure. Otherwise
        // the last plan in the list is returned.
        if (plan_repair.size() == 0) {
            return null;
        }
        return plan_repair.get(plan_repair.size() - 1);
    }



    @Override
    public String concateningPlan(final String planH, final int decisionTime, final int currentInstantTime) {
        // The head plan must be set before ConcatenatingPlan is built, because the concatenation
        // reads it from the problem.
        this.planningProblem.setPlanHead(toDSPlan(planH));
        final ConcatenatingPlan concatenate = new ConcatenatingPlan(this.planningProblem, decisionTime, currentInstantTime);
        final DSPlan dsplan = concatenate.execute();

        return dsplan.toXml();

    }

    /**
     * Generate a DS plan (XML plan format)
     *
     * @param planH
     * @return
     */
    private DSPlan toDSPlan(final String planH) {

        final X2J x2j_head = new X2J("", "", planH);

        final List<Plan> plan = x2j_head.getXml2java().getPlan();

        DSPlan planS = null;
        // If several plans match, only the last one is kept. If none match, null is returned.
        for (final Plan plan_g : plan) {

            if (this.planningProblem.getDomainName().equals(plan_g.getDomain())
                    && this.planningProblem.getProblemName().equals(plan_g.getProblem())) {
                final ArrayList<DSPlanAction> planAct = new ArrayList<>(plan_g.getActionPlan().size());
                for (final ActionPlan act_plan : plan_g.getActionPlan()) {
                    final String n = x2j_head.getXml2java().toPddl_NameAction(act_plan);
                    final NPlanAction p = new NPlanAction(n, act_plan.getStart(), act_plan.getDuration(), act_plan.getIndex(),
                            this.planningProblem.getActionsIndex().get(n), this.currentInstantTime, 1);
                    planAct.add(p);

                }
                planS = new NPlan(plan_g.getDomain(), plan_g.getProblem(), plan_g.getExecutionTime(), plan_g.getStartTime(), planAct,
                        Integer.parseInt(plan_g.getNActions()));
            }
        }
        return planS;
    }



    /**
     * Concateninate a Ds plan (DS Plan object)
     *
     * @param rPlan
     * @return
     */
    private DSPlan concateningPlan(final DSPlan rPlan) {

        this.planningProblem.setPlanHead(rPlan);

        final ConcatenatingPlan concatenate = new ConcatenatingPlan(this.planningProblem, this.decisionTime, this.currentInstantTime);
        return concatenate.execute();
    }

    public String getPath_pddl_domain() {
        return this.path_pddl_domain;
    }

    public void setPath_pddl_domain(final String domain) {
        this.path_pddl_domain = domain;
    }

    public String getPath_pddl_problem() {
        return this.path_pddl_problem;
    }

    public void setPath_pddl_problem(final String problem) {
        this.path_pddl_problem = problem;
    }

    public int getTotal_noise_actions() {
        return this.total_noise_actions;
    }

    public void setTotal_noise_actions(final int noisy_actions) {
        this.total_noise_actions = noisy_actions;
    }

    /**
     * @return the totalProblemas
     */
    public int getProblem_number() {
        return this.problem_number;
    }

    /**
     * @param totalProblemas
     *            the totalProblemas to set
     */
    public void setProblem_number(final int totalProblemas) {
        this.problem_number = totalProblemas;
    }

    /**
     * @return the planner_max_action_cost
     */
    public int getPlanner_max_action_cost() {
        return this.planner_max_action_cost;
    }

    /**
     * @param maximunCost
     *            the planner_max_action_cost to set
     */
    public void setPlanner_max_action_cost(final int maximunCost) {
        this.planner_max_action_cost = maximunCost;
    }

    /**
     * Get de Xml Domain
     *
     * @return
     */
    public String xmlDomain() {
        return this.x2j.getXml2java().xmlDomainToString();

    }

    /**
     * Get the XML problem
     *
     * @return
     */
    public String xmlProblem() {
        return this.x2j.getXml2java().xmlProblemToString();

    }

    /**
     * @return the dominio
     */
    public String getDominio() {
        return this.dominio;
    }

    /**
     * @param dominio
     *            the dominio to set
     */
    public void setDominio(final String dominio) {
        this.dominio = dominio;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * @param path
     *            the path to set
     */
    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * @return the generate_random_problem
     */
    public boolean isGenerate_random_problem() {
        return this.generate_random_problem;
    }

    /**
     * @param random
     *            the generate_random_problem to set
     */
    public void setGenerate_random_problem(final boolean random) {
        this.generate_random_problem = random;
    }

    /**
     * @return the delete_last_results
     */
    public boolean isDelete_last_results() {
        return this.delete_last_results;
    }

    /**
     * @param deleteLastResults
     *            the delete_last_results to set
     */
    public void setDelete_last_results(final boolean deleteLastResults) {
        this.delete_last_results = deleteLastResults;
    }

    /**
     * @return the print_dtg
     */
    public boolean isPrint_dtg() {
        return this.print_dtg;
    }

    /**
     * @param printDtg
     *            the print_dtg to set
     */
    public void setPrint_dtg(final boolean printDtg) {
        this.print_dtg = printDtg;
    }

    /**
     * @return the print_all_best_goal_state
     */
    public boolean isPrint_all_best_goal_state() {
        return this.print_all_best_goal_state;
    }

    /**
     * @param printAllBestGoalState
     *            the print_all_best_goal_state to set
     */
    public void setPrint_all_best_goal_state(final boolean printAllBestGoalState) {
        this.print_all_best_goal_state = printAllBestGoalState;
    }

    /**
     * @return the print_causal_graph
     */
    public boolean isPrint_causal_graph() {
        return this.print_causal_graph;
    }

    /**
     * @param printCausalGraph
     *            the print_causal_graph to set
     */
    public void setPrint_causal_graph(final boolean printCausalGraph) {
        this.print_causal_graph = printCausalGraph;
    }

    /**
     * @return the print_states_string_pddl
     */
    public boolean isPrint_states_string_pddl() {
        return this.print_states_string_pddl;
    }

    /**
     * @param printStatesStringPddl
     *            the print_states_string_pddl to set
     */
    public void setPrint_states_string_pddl(final boolean printStatesStringPddl) {
        this.print_states_string_pddl = printStatesStringPddl;
    }

    /**
     * @return the planner_original
     */
    public int getPlanner_original() {
        return this.planner_original;
    }

    /**
     * @param planner
     *            the planner_original to set
     */
    public void setPlanner_original(final int planner) {
        this.planner_original = planner;
    }

    /**
     * @return the planner_repair
     */
    public int getPlanner_repair() {
        return this.planner_repair;
    }

    /**
     * @param plannerRepair
     *            the planner_repair to set
     */
    public void setPlanner_repair(final int plannerRepair) {
        this.planner_repair = plannerRepair;
    }

    /**
     * @param maxTiempoExecution
     *            the heuristic_Max_time_execution to set
     */
    public void setHeuristic_Max_time_execution(final double maxTiempoExecution) {
        // Writes a static setting, so the change applies to every instance.
        CONFIG.TIME_DURATION = maxTiempoExecution;
    }

    /**
     * @param heuristicAlfa
     *            the heuristic_alfa to set
     */
    public void setHeuristic_alfa(final double heuristicAlfa) {
        // Writes a static setting, so the change applies to every instance.
        CONFIG.HEURISTIC_ALFA = heuristicAlfa;
    }

    public void setPlanner_replanning(final int planner_replanning) {
        this.planner_replanning = planner_replanning;
    }

    /**
     * @return the planner_replanning
     */
    public int getPlanner_replanning() {
        return this.planner_replanning;
    }

    public String getInput_output() {
        return this.input_output;
    }

    public void setInput_output(final String input_output) {
        this.input_output = input_output;
    }

    public String getAny_time_plan_repair() {
        return this.any_time_plan_repair;
    }

    public void setAny_time_plan_repair(final String anyTimePlanRepair) {
        this.any_time_plan_repair = anyTimePlanRepair;
    }

    public Gd getAny_time_best_goal_in_literals() {
        return this.any_time_best_goal_in_literals;
    }

    public void setAny_time_best_goal_in_literals(final Gd anyTimeBestGoalInLiterals) {
        this.any_time_best_goal_in_literals = anyTimeBestGoalInLiterals;
    }

    public String getId_sesion() {
        return this.id_sesion;
    }

    public void setId_sesion(final String idSesion) {
        this.id_sesion = idSesion;
    }

    public boolean isAllways_replann() {
        return this.allways_replann;
    }

    public void setAllways_replann(final boolean allwaysReplann) {
        this.allways_replann = allwaysReplann;
    }

    public Enums.HEURISTIC getHeuristic_type() {
        return this.heuristic_type;
    }

    public void setHeuristic_type(final Enums.HEURISTIC heuristicType) {
        this.heuristic_type = heuristicType;
    }

    /**
     * Return the decision associated with the decision Maker. Note every time that is called, the decision is made.
     *
     * @return decision type.
     */
    @Override
    public Decision getDecision() {
        logger.info("***** Initial Current State ******\n" + this.planningProblem.getInitialState());

        // Every call reruns the whole search and overwrites the decision, the decision time and
        // the best regressed goal state.
        makingDecision(this.planningProblem);

        return this.decision;
    }

    /**
     * @return the decisionTime
     */
    @Override
    public double getDecisionTime() {
        return this.decisionTime;
    }

    /**
     * @return new domain.
     */
    @Override
    public String getNewDomain() {

        // The repair problem is generated at most once per instance, on the first call of
        // getNewDomain, getNewProblem or getPlanRepaired.
        if (!this.new_problem) {
            final String pfile = this.planningProblem.getDomainName() + "_Gs_" + this.best_regressed_gs.getState();


            switch (this.heuristic_type) {
            case HT_LAMA:
            case HT_TFD:
                break;

            case HT_TRPG:

                getPlanStateBasedSearch(this.planningProblem, pfile);

                this.new_problem = true;
                break;

            default:
                break;
            }
        }
        // This reads the X2J attached to the planning problem, which holds the rewritten goals and
        // the ongoing actions.
        return ((PlanningProblemDSImp) this.planningProblem).getXml2Java().getXml2java().xmlDomainToString();
    }



    /**
     * @return new problem.
     */
    @Override
    public String getNewProblem() {

        // Uses the same once-only generation as getNewDomain, so calling them in either order
        // gives matching files.
        if (!this.new_problem) {
            final String pfile = this.planningProblem.getDomainName() + "_Gs_" + this.best_regressed_gs.getState();


            switch (this.heuristic_type) {
            case HT_LAMA:
            case HT_TFD:
                break;

            case HT_TRPG:

                getPlanStateBasedSearch(this.planningProblem, pfile);

                this.new_problem = true;
                break;

            default:
                break;
            }

        }
        // The task to solve next: the current state and goal, with the ongoing actions' facts.
        ((PlanningProblemDSImp) this.planningProblem).getXml2Java().getXml2java().setPddl_Problem(this.planningProblem.toPddl21());
        return ((PlanningProblemDSImp) this.planningProblem).getXml2Java().getXml2java().xmlProblemToString();
    }

    /**
     * @return the pddl_process_type
     */
    public Enums.PDDL_PROCESS getPddl_process_type() {
        return this.pddl_process_type;
    }

    /**
     * @param pddlProcessType
     *            the pddl_process_type to set
     */
    public void setPddl_process_type(final Enums.PDDL_PROCESS pddlProcessType) {
        this.pddl_process_type = pddlProcessType;
    }

    /**
     * Simulate a failure.
     *
     * @param byAction
     *            type of failure.
     * @param t_action
     *            the current time of the simulation.
     */
    @Override
    public void simulateFailure(final T_FAILURE byAction, final int t_action) {

        ((PlanningProblemImp) this.planningProblem).simulateFailure(byAction, t_action, null, true, 123456789);

        // Logged after the failure has been applied, so the output shows the altered state.
        logger.info("***** Initial Current State ******\n" + this.planningProblem.getInitialState());
    }



    /**
     * Return the state of the decision taken.
     *
     * @return
     */
    @Override
    public int getDecisionGoalState() {

        return this.best_regressed_gs.getState();
    }

    /**
     * Replace the initial state of the planning task.
     *
     * @param current_state
     */
    @Override
    public void replaceInitialState(final ArrayList<DSCondition> current_state) {
        // The existing list is refilled rather than replaced, so anyone holding getInitialState's
        // list sees the new state.
        this.planningProblem.getInitialState().clear();
        this.planningProblem.getInitialState().addAll(current_state);

    }



    /**
     * @return initial state of the problem.
     */
    @Override
    public ArrayList<DSCondition> getInitialState() {
        // Returns the problem's own list, so changes made to it change the planning problem.
        return this.planningProblem.getInitialState();
    }


}
