/*
 * Collects the metric, stability, CPU time and goal state of three planning outcomes: the first
 * repair, a replan, and the best repair seen so far. addFirstDecision drives the first and last
 * pairs. Its first call fills both, and later calls replace the last values only when a new
 * estimation is strictly better by Numero.esMenor. addReplanDecision overwrites the replan values
 * on every call. The setters write single fields directly, and setting metric_first_estimation to
 * null makes the next addFirstDecision act as a first call again.
 */
package pelea.atpa.struct;

import pelea.atpa.service.search.Cost_Stability;

public class Graficas_Temporal {

    //**************NUMERO, admite infinitos**********************
    private Numero metric_first_estimation = null;
    private Numero metric_replan_estimation = null;
    /**
     * Starts as a finite 0, but the first addFirstDecision overwrites it through addLastDecision
     * before any esMenor comparison can use it.
     */
    private Numero metric_last_estimation = new Numero(0, false);

    //*************REAL********************
    private double metric_first_repair = -1;
    /**
     * The real-valued metric, stability and CPU-time fields stay at -1 until a decision call or a
     * setter writes them.
     */
    private double metric_replan = -1;
    private double metric_last_repair = -1;


    private double stability_first_repair = -1;
    private double stability_replan = -1;
    private double stability_last_repair = -1;

    private double cpu_time_first_repair = -1;
    private double cpu_time_replan = -1;
    private double cpu_time_last_repair = -1;

    /**
     * Goal states stay null until a decision call or a setter writes them.
     */
    private Integer goal_state_first_repair;
    private Integer goal_state_last_repair;
    private Integer goal_state_replan;

    /**
     * Solution paired with the last-repair values. It is set by addLastDecision, by an improving
     * addFirstDecision call and by its setter, and never by addReplanDecision.
     */
    private Cost_Stability last_soln;

    /**
     * La primera llamada guarda la primera estimacion (y tambien como ultima).
     * Las siguientes solo actualizan la ultima si la estimacion es menor.
     *
     * @param metric_estimation
     * @param metric_repair
     * @param stability_repair
     * @param timeAll
     * @param goal_state
     * @param last_soln
     */
    public void addFirstDecision(Numero metric_estimation, double metric_repair, double stability_repair, Time_All timeAll, Integer goal_state, Cost_Stability last_soln) {
        // First-call detection rests only on metric_first_estimation being null, so a null
        // estimation passed in leaves the next call treated as a first call too. Whenever values
        // are stored, timeAll is dereferenced for its accumulated time.
        if (this.metric_first_estimation == null) {
            this.metric_first_estimation = metric_estimation;
            this.metric_first_repair = metric_repair;
            this.stability_first_repair = stability_repair;
            this.cpu_time_first_repair = timeAll.t_acumulado;
            this.goal_state_first_repair = goal_state;

            //Tambien se guarda el mismo valor en la ultima estimacion
            addLastDecision(this.metric_first_estimation, this.metric_first_repair, this.stability_first_repair, this.cpu_time_first_repair, this.goal_state_first_repair, last_soln);
        } else {

            // esMenor is strict, so an equal estimation keeps the earlier one. Finite values rank
            // below infinite ones. The solution is kept with its metrics.
            if (metric_estimation.esMenor(this.metric_last_estimation)) {
                // Example: with a finite last estimation of 10, a finite 8 replaces it, a finite
                // 10 does not, and an infinite estimation never does.
                this.last_soln = last_soln;
                this.metric_last_estimation = metric_estimation;
                this.metric_last_repair = metric_repair;
                this.stability_last_repair = stability_repair;
                this.cpu_time_last_repair = timeAll.t_acumulado;
                this.goal_state_last_repair = goal_state;
            }

        }
    }

    /**
     * Overwrites all last-repair values and the solution with no comparison. addFirstDecision
     * calls it on its first call.
     */
    public void addLastDecision(Numero metric_estimation, double metric, double stability_repair, double time, Integer goalStateLasRepair, Cost_Stability last_soln) {
        this.metric_last_estimation = metric_estimation;
        this.metric_last_repair = metric;
        this.stability_last_repair = stability_repair;
        this.cpu_time_last_repair = time;
        this.goal_state_last_repair = goalStateLasRepair;
        this.last_soln = last_soln;
    }

    /**
     * Guarda los valores del "replanning".
     *
     * @param metric_estimation
     * @param metric
     * @param stability_repair
     * @param time
     * @param goal_state
     */
    public void addReplanDecision(Numero metric_estimation, double metric, double stability_repair, double time, Integer goal_state) {
        // Overwrites the replan values on every call, so the latest replan replaces the earlier
        // one. It leaves last_soln and the first and last values untouched.
        this.metric_replan_estimation = metric_estimation;
        this.metric_replan = metric;
        this.stability_replan = stability_repair;
        this.cpu_time_replan = time;
        this.goal_state_replan = goal_state;

    }

    /**
     * The accessors below read and write single fields with no checks, so a setter can bypass the
     * strictly-better rule of addFirstDecision.
     */
    public double getStability_first_repair() {
        return stability_first_repair;
    }

    public void setStability_first_repair(double stabilityFirstRepair) {
        stability_first_repair = stabilityFirstRepair;
    }

    public double getStability_replan() {
        return stability_replan;
    }

    public void setStability_replan(double stabilityReplann) {
        stability_replan = stabilityReplann;
    }

    public double getStability_last_repair() {
        return stability_last_repair;
    }

    public void setStability_last_repair(double stabilityLastRepair) {
        stability_last_repair = stabilityLastRepair;
    }

    public double getCpu_time_first_repair() {
        return cpu_time_first_repair;
    }

    public void setCpu_time_first_repair(double cpuTimeFirstRepair) {
        cpu_time_first_repair = cpuTimeFirstRepair;
    }

    public double getCpu_time_replan() {
        return cpu_time_replan;
    }

    public void setCpu_time_replan(double cpuTimeReplann) {
        cpu_time_replan = cpuTimeReplann;
    }

    public double getCpu_time_last_repair() {
        return cpu_time_last_repair;
    }

    public void setCpu_time_last_repair(double cpuTimeLastRepair) {
        cpu_time_last_repair = cpuTimeLastRepair;
    }

    public Integer getGoal_state_first_repair() {
        return goal_state_first_repair;
    }

    public void setGoal_state_first_repair(Integer goalStateFirstRepair) {
        goal_state_first_repair = goalStateFirstRepair;
    }

    public Integer getGoal_state_last_repair() {
        return goal_state_last_repair;
    }

    public void setGoal_state_last_repair(Integer goalStateLasRepair) {
        goal_state_last_repair = goalStateLasRepair;
    }

    public Integer getGoal_state_replan() {
        return goal_state_replan;
    }

    public void setGoal_state_replan(Integer goalStateReplan) {
        goal_state_replan = goalStateReplan;
    }

    public Numero getMetric_first_estimation() {
        return metric_first_estimation;
    }

    /**
     * Setting this to null resets first-call detection in addFirstDecision.
     */
    public void setMetric_first_estimation(Numero metricFirstRepair) {
        metric_first_estimation = metricFirstRepair;
    }

    public Numero getMetric_replan_estimation() {
        return metric_replan_estimation;
    }

    public void setMetric_replan_estimation(Numero metricReplann) {
        metric_replan_estimation = metricReplann;
    }

    public Numero getMetric_last_estimation() {
        return metric_last_estimation;
    }

    public void setMetric_last_estimation(Numero metricLastRepair) {
        metric_last_estimation = metricLastRepair;
    }

    public double getMetric_first_repair() {
        return metric_first_repair;
    }

    public void setMetric_first_repair(double metricFirstRepair) {
        metric_first_repair = metricFirstRepair;
    }

    public double getMetric_replan() {
        return metric_replan;
    }

    public void setMetric_replan(double metricReplan) {
        metric_replan = metricReplan;
    }

    public double getMetric_last_repair() {
        return metric_last_repair;
    }

    public void setMetric_last_repair(double metricLastRepair) {
        metric_last_repair = metricLastRepair;
    }

    public Cost_Stability getLast_soln() {
        return last_soln;
    }

    public void setLast_soln(Cost_Stability lastSoln) {
        last_soln = lastSoln;
    }

}
