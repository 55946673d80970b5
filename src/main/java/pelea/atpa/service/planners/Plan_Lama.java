/*
 * Runs the LAMA planner through a shell script and reads back the numbered solution files base.1,
 * base.2 and so on as DSPlan objects. generatingPlan and searchPlanToAction_mini each append a
 * file name to path_solution. Then, depending on the PLANNER option and the solutions already on
 * disk, they call searchPlan, which runs the planner from its installation directory under a
 * 15-second watch. gettingPlan turns every line of every solution file into a unit-length action
 * numbered by its position. The three count methods always return false, and most other members
 * just store values through getters and setters.
 */
package pelea.atpa.service.planners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pelea.atpa.struct.Operator;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import tools.files.Files;

import xml2java.configuration.General;

public class Plan_Lama implements Planner {

  /**
   * Filled by gettingPlan with one entry per solution file; null before that.
   */
  private ArrayList< DSPlan > plan_generated = null;

  private double plan_cpu_time;
  private double expanded;
  private double generated_state;
  private double search_time;
  private double total_time;
  
  private int stability;
  private int best_regressed_goal_state;
  private double time_instant;
  private int cont_head;
  private int cont_tail;
  private int head_stability;
  private int tail_stability;
  private double time_execution;

  private String name = "LAMA";
  private int result_plan;
  private HashMap< Integer, String > plan_string;

  public String path = "";
  public String path_solution = "";
  public String planner_name_command = "./plan";
  public String planner_option_command = "";
  public String domain = "";
  public String problem = "";
  public int finalNumberSolution;
  public int cpuTime;
  private String pfile;

  private static Logger logger = Logger.getLogger( Plan_Lama.class );
  private String separator = General.file_separator;
  
  private HashMap< String, Operator > begin_operator_string;
  
  /**
   * -1 until setMetric_plan_generated stores another value; metricPlanGenerated and
   * metricPlanGeneratedAR both return it.
   */
  private int metric_plan_generated = -1;

  
  private String heuristicLama;

  public Plan_Lama( String dominios, String problemas, int finalNumberSolution, int cpuTime, String pfile, String path ) {
    // Planner directory ending with a separator; searchPlan cds here, so relative domain and
    // problem paths resolve against it.
    this.path = "/usr/share/tomcat6/webapps/axis2" + separator + "planner" + separator + this.name + separator;
    this.domain = dominios;
    this.problem = problemas;
    this.finalNumberSolution = finalNumberSolution;
    this.cpuTime = cpuTime;
    this.pfile = pfile;
    this.path_solution = path;
  }
  
  /**
   * Leaves every field at its initial value, with path and path_solution empty and pfile null, so
   * setters or public fields must supply what a search needs.
   */
  public Plan_Lama(){
	  
  }
  /**
   * This method and the next two change no counter and always return false.
   */
  public boolean countStability(String name) {

    return false;
  }
  
  public boolean countHeadStability(String name) {

    return false;
  }
  
  public boolean countTailStability(String name) {

    return false;
  }

  public void copyPlanGeneratedName() {

  }
 
  public String planToActionPlan_mini(){
		// Names the first solution of the output base set by searchPlanToAction_mini without
		// checking the file exists. For example, pfile "p01" with 3 gives path_solution +
		// "LAMA/p01_3.1".
		return this.path_solution + ".1";
  }
  
  /**
   * Unlike generatingPlan, GET_LAST_SOLUTION here searches whenever the count differs from
   * finalNumberSolution (1 file found when 2 are wanted). The relative base is counted against the
   * working directory, which is where searchPlan writes. Each call appends to path_solution again.
   */
  public String searchPlanToAction_mini(PLANNER option){
	  // The output base, under the working directory, is named after pfile.
	  this.path_solution += this.name + General.file_separator + this.pfile + "_" + this.finalNumberSolution;
	  if( option == PLANNER.GET_LAST_SOLUTION ){
		int number_solution = this.getNumber_solution( this.path_solution );
		if( this.finalNumberSolution != number_solution ){
		  this.time_execution = this.searchPlan();
		}
	  }
	  if(option == PLANNER.NOT_GET_LAST_SOLUTION ){
		this.time_execution = this.searchPlan();
	  }
	return planToActionPlan_mini();
  }

  /**
   * Runs LAMA once with domain, problem and an absolute output base under the working directory,
   * the same base that gettingPlan reads base.k from, and returns the time measured by Time, which
   * is also stored in plan_cpu_time.
   */
  public double searchPlan() {
	Time time = Time.start();

	String temp = "cd " + shellQuote( this.path ) + "\n";
	// An earlier run's solutions are removed, so a run that finds none returns no plan.
	temp += "rm -f " + shellQuote( System.getProperty("user.dir") + General.file_separator + path_solution ) + ".*\n";
	// path ends with a separator, so the quoted directory and ./plan join into one shell word
	// naming the planner in that directory.
	temp += shellQuote( this.path ) + this.planner_name_command + " " + shellQuote( this.domain ) + " " + shellQuote( this.problem ) + " "
		+ shellQuote( System.getProperty("user.dir") + General.file_separator + path_solution ) + "\n";
    
    executeScript( temp );

    this.setPlan_cpu_time( time.time() );

    return this.getPlan_cpu_time();
  } 

  /**
   * Single-quotes a value for the shell; an embedded ' becomes '\'', so it's turns into 'it'\''s'.
   */
  private static String shellQuote( String value ) {
    return "'" + value.replace( "'", "'\\''" ) + "'";
  }

  /**
   * Blocks until the script thread ends, polling without sleeping; from 15 seconds on it calls
   * interrupt on each pass until the thread is no longer alive.
   */
  private void executeScript( String temp ) {
    Thread thread = new ExecuteScript_With_Thread( temp );
    thread.start();
    
    long startTime = System.currentTimeMillis();
    
    // interrupt the planner once it has been running for 15 seconds
    while ( thread.isAlive() ) {
      long afterGrounding = System.currentTimeMillis();
      
      double segundos = ( afterGrounding - startTime ) / 1000.0;
      if ( segundos >= 15 ) {
        thread.interrupt();
      }
    }
    
    thread = null;
  }
  
  /**
   * Appends a separator, dominios, "-" and the last part of problem to path_solution; for example,
   * dominios "d" and problem ending in "p01.pddl" add separator + "d-p01.pddl". GET_LAST_SOLUTION
   * searches only when no solution file exists yet, NOT_GET_LAST_SOLUTION always searches, and
   * other options only read. A second call appends again.
   */
  public ArrayList<DSPlan> generatingPlan(PLANNER option ,String dominios, String problemas){
	  String[] s = problem.split( separator );
	  this.path_solution += separator + dominios + "-" + s[s.length-1];
	
	  if ( option == PLANNER.GET_LAST_SOLUTION ) {
		int number_solution = this.getNumber_solution( System.getProperty("user.dir") + separator + this.path_solution );
		if( number_solution == 0 ){
		    this.time_execution = this.searchPlan();
		}
	  }
	  else if ( option == PLANNER.NOT_GET_LAST_SOLUTION ) {
	    this.time_execution = this.searchPlan();
	  }
	  return this.gettingPlan(dominios, problemas);
  }
  
  /**
   * Counts consecutive files solution.1, solution.2 and so on, stopping at the first gap, so files
   * .1 and .3 alone give 1. A relative solution resolves against the working directory.
   */
  public int getNumber_solution( String solution ) {
    int num_sol = 1;
    File fichero;
    String path;
    while( true ) {
      path = solution + "." + num_sol ;
      fichero = new File( path );
      if( !fichero.exists() ) {
        break;
      }

      num_sol++;
    }
    return num_sol - 1;
  }
  
  public int metricPlanGenerated() {
    return metric_plan_generated;
  }
  
  public int metricPlanGeneratedAR() {
    return metric_plan_generated;
  }

  public String getName(){
	return this.name;
  }
  
  public void setName(String name){
	this.name = name;
  }
  
  public ArrayList< DSPlan > getPlan_generated() {
    return plan_generated;
  }

  public void setPlan_generated( ArrayList< DSPlan > plan_generated ) {
    this.plan_generated = plan_generated;
  }

  public double getPlan_cpu_time() {
    return plan_cpu_time;
  }
  
  public void setPlan_cpu_time( double plan_cpu_time ) {
    this.plan_cpu_time = plan_cpu_time;
  }

  public Double getExpanded() {
    return expanded;
  }

  public void setExpanded( Double expanded ) {
    this.expanded = expanded;
  }

  public Double getGenerated_state() {
    return generated_state;
  }

  public void setGenerated_state( Double generated_state ) {
    this.generated_state = generated_state;
  }

  public Double getSearch_time() {
    return search_time;
  }

  public void setSearch_time( Double search_time ) {
    this.search_time = search_time;
  }

  public Double getTotal_time() {
    return total_time;
  }

  public void setTotal_time( Double total_time ) {
    this.total_time = total_time;
  }

  public int getStability() {
    return stability;
  }

  public void setStability( int stability ) {
    this.stability = stability;
  }

  public int getBest_regressed_goal_state() {
    return best_regressed_goal_state;
  }

  public void setBest_regressed_goal_state( int best_regressed_goal_state ) {
    this.best_regressed_goal_state = best_regressed_goal_state;
  }

  public int getCont_head() {
    return cont_head;
  }

  public void setCont_head( int cont_head ) {
    this.cont_head = cont_head;
  }

  public int getCont_tail() {
    return cont_tail;
  }

  public void setCont_tail( int cont_tail ) {
    this.cont_tail = cont_tail;
  }

  public int getHead_stability() {
    return head_stability;
  }

  public void setHead_stability( int head_stability ) {
    this.head_stability = head_stability;
  }

  public int getTail_stability() {
    return tail_stability;
  }

  public void setTail_stability( int tail_stability ) {
    this.tail_stability = tail_stability;
  }

  public double getTime_instant() {
    return time_instant;
  }

  public void setTime_instant( double currentRealTimeInstant ) {
    this.time_instant = currentRealTimeInstant;
  }

  public int getResult_plan() {
    return result_plan;
  }

  public void setResult_plan( int result_plan ) {
    this.result_plan = result_plan;
  }
  
  public void setBegin_operator_string(HashMap< String, Operator > begin_operator_string){
	this.begin_operator_string = begin_operator_string;
  }

  public HashMap< String, Operator > getBegin_operator_string(){
	return this.begin_operator_string;
  }
  
  public int getMetric_plan_generated() {
    return metric_plan_generated;
  }

  public void setMetric_plan_generated(int metricPlanGenerated) {
    this.metric_plan_generated = metricPlanGenerated;
  }

  public String getPfile() {
    return pfile;
  }

  public void setPfile( String pfile ) {
    this.pfile = pfile;
  }
  
  public void setHeuristicLama( String heuristicLama ) {
    this.heuristicLama = heuristicLama;
  }

  public String getHeuristicLama() {
    return this.heuristicLama;
  }

  public double getTime_execution() {
    return time_execution;
  }

  public void setTime_execution(Double time_execution) {
    this.time_execution = time_execution;
  }
  

	/**
	 * Builds one NPlan per file, from user.dir/path_solution.1 up to the counted number. Each
	 * non-empty line becomes an action: parentheses are removed, it is lower-cased, it starts at
	 * its 0-based position and its duration is 1.0. So "(MOVE A B)" then "(PICK C)" give "move a
	 * b" at 0 and "pick c" at 1, with a count of 2.
	 */
	@Override
	public ArrayList<DSPlan> gettingPlan(String dominios, String problemas) {
		
	      ArrayList< DSPlanAction > plan = null;
	      
	      int total_actions = 0;
	      
	      double makespan = 0.0;
	      double t_planner = 0.0;
	      
	      Files fils = new Files();

	      String tmp;
	      String plan_sol;
	      int number_solution = getNumber_solution( System.getProperty("user.dir") + separator + this.path_solution );
	      
	      this.plan_generated = new ArrayList<DSPlan>( number_solution );
	      
	      String nextToken;
	      for( int i = 1; i <= number_solution; i++ ) {
	        tmp = System.getProperty("user.dir") + separator + this.path_solution + "." + i;
	        
					plan_sol = fils.readFile(tmp);

	        // Consecutive newlines yield no token, so blank lines add no action, and trim removes
	        // a trailing carriage return.
	        StringTokenizer st1 = new StringTokenizer( plan_sol, "\n" );
	         
	    	plan = new ArrayList<DSPlanAction>( total_actions );
	    	
	    	double index = 0.0;
	    	
	    	while( st1.hasMoreTokens() ) {
	              nextToken = st1.nextToken();
	              
	    	      // Reset on every line, so each NPlan gets makespan 0.0; its start and planner
	    	      // time are also passed as 0.0.
	    	      makespan = 0.0;
	    	      
	              nextToken = nextToken.trim().replaceAll("\\(", "");
	              nextToken = nextToken.replaceAll("\\)", "");
	    	      DSPlanAction aplan = new NPlanAction( nextToken.toLowerCase().trim() , index , 1.0, (int)index, -1, -1, 0 );
	              plan.add(aplan);
	              
	              index += 1;
	    	 }
	        
	        
	    	// index ends equal to the number of lines read, which becomes the action count.
	    	this.plan_generated.add( new NPlan( dominios , problemas, makespan, 0.0, plan, t_planner, (int)(index) ) );
	      }

	      
	      return this.plan_generated;
	}
}
