/*
 * Runs the lpg-adapt planner as a shell script to repair a given input plan, then turns the
 * numbered .SOL files it writes into DSPlan objects. searchPlan writes the input plan to a .REP
 * file and runs the planner script under a 180-second watch. generatingPlan and
 * searchPlanToAction_mini count the solution files already on disk to decide whether to search
 * again. gettingPlan parses each file's header and timed action lines into NPlan and NPlanAction
 * values, which are kept in plan_generated for the count methods and getPlan_generated. Both
 * generatingPlan and searchPlanToAction_mini extend path_solution in place, so only one of them
 * should be called, and only once, per instance.
 */
package pelea.atpa.service.planners;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import pddl2xml.tools.FileIO;

import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import time.Time;

import tools.files.Files;

import xml2java.configuration.General;

public class Plan_LPG_ADAPT implements Planner {

  /**
   * One entry per solution file read, in file order, so index 0 holds solution _1; it is null
   * until gettingPlan runs, and the count methods and getPlan_generated need that call first.
   */
  private ArrayList< DSPlan > plan_generated = null;

  private double plan_cpu_time;
  private double expanded;
  private double generated_state;
  private double search_time;
  private double total_time;
  private double time_execution;
  
  public int finalNumberSolution;
  public int cpuTime;
  
  /**
   * Hit counters raised by the count methods; nothing here resets them, so they add up over every
   * call on one instance.
   */
  private int tail_stability = 0;
  private int head_stability = 0;
  private int stability = 0;

  private String name = "LPG-ADAPT";
  public String path = "";
  public String path_solution = "";
  public String planner_name_command = "./lpg-adapt";
  public String planner_option_command = "";
  public String domain = "";
  public String problem = "";
  
  private String separator = General.file_separator;
  
  /**
   * Text of the plan to repair; searchPlan writes it to the .REP file passed as -input_plan.
   */
  private String init_plan;

  private static Logger logger = Logger.getLogger( Plan_LPG_ADAPT.class );
  
  public Plan_LPG_ADAPT( String dominios, String problemas, int finalNumberSolution, int cpuTime,
      String path, String init_plan ) {
    // Fixed planner directory ending with a separator; the script cds here and getNumber_solution
    // counts solutions under it.
    this.path = "/usr/share/tomcat6/webapps/axis2" + separator + "planner" + separator + this.name + separator;
    this.domain = dominios;
    this.problem = problemas;
    this.finalNumberSolution = finalNumberSolution;
    this.cpuTime = cpuTime;
    this.path_solution = path;
    this.init_plan = init_plan;
  }

  /**
   * Reads solution files 1 to getNumber_solution(path_solution + "_") and appends one NPlan per
   * file. In each file the first header line naming NrActions, MetricValue or MakeSpan starts the
   * body: the next line must be the distance from the input plan, and every later line is parsed
   * as a timed action. NrActions n sets n actions and makespan n; MakeSpan m sets makespan m, and
   * the actions are then counted as they are read.
   */
  public ArrayList<DSPlan> gettingPlan(String dominios, String problemas) {

    ArrayList< DSPlanAction > plan = null;
    
    int total_actions = 0;
    
    double makespan = 0.0;
    double start = 0.0;
    double min_start = 10000.0;
    
    double dis_input_plan = 0.0;
    double t_planner = 0.0;
    
    String[] temp2 = this.problem.split( separator );
    Files fils = new Files();
    
    int number_solution = this.getNumber_solution( path_solution + "_" );
    this.plan_generated = new ArrayList<DSPlan>( number_solution );

    for( int i = 1; i <= number_solution; i++ ) {
      // This path is relative, while getNumber_solution counts under the absolute path; they name
      // the same files when the working directory is the axis2 directory that path starts from.
      String plan_sol = fils.readFile( "planner" + separator + this.name + separator + this.path_solution + "_" + i
          + ".SOL" );
      min_start = 10000.0;
      StringTokenizer st1 = new StringTokenizer( plan_sol, "\n" );
      String temp;
      String nextToken;
      while( st1.hasMoreTokens() ) {
        nextToken = st1.nextToken();
        if( nextToken.contains( "; Time " ) ) {
          t_planner = Double.parseDouble( nextToken.replaceAll( "; Time ", "" ) );
        }
        if( nextToken.contains( "; NrActions " ) || nextToken.contains( "; MetricValue " )
            || nextToken.contains( "; MakeSpan " ) ) {
          if( nextToken.contains( "; NrActions " ) ) {
            total_actions = Integer.parseInt( nextToken.replaceAll( "; NrActions ", "" ) );
            makespan = total_actions;
          }
          if( nextToken.contains( "; MakeSpan " ) ) {
            total_actions = 0;
            makespan = Double.parseDouble( nextToken.replaceAll( "; MakeSpan ", "" ) );
          }
          logger.debug( "- Makespan: " + makespan );

          logger.debug( "- Total of actions: " + total_actions );

          // Both zero means the header reported an empty plan; the list built so far is returned,
          // without this file or any later one.
          if( total_actions == 0 && 0.0 == makespan ) {
            return plan_generated;
          }
          
          plan = new ArrayList<DSPlanAction>( total_actions );

          // The distance line must follow the header; if the header is the last line, nextToken
          // throws NoSuchElementException.
          nextToken = st1.nextToken();
          dis_input_plan = Double.parseDouble( nextToken.replaceAll( "; Distance from input plan: ", "" ) );

          // with no action count in the header, the actions are counted while reading them
          boolean cont = false;
          if( 0 == total_actions ) {
            cont = true;
          }
          
          // This loop consumes every remaining line, so the outer loop ends with it. Example:
          // "0.0003: (MOVE A B) [1.0000]" splits at ':' into "0.0003" and " (MOVE A B) [1.0000]",
          // then at '[' into the name part and "1.0000]", giving action "move a b" with start 0
          // and duration 1.0.
          while( st1.hasMoreTokens() ) {
            temp = st1.nextToken();
            String[] temp3 = temp.split( ":" );
            temp2 = temp3[1].split( "\\[" );
            temp2[0] = temp2[0].trim().replaceAll( "\\(", "" );
            temp2[0] = temp2[0].replaceAll( "\\)", "" );
            temp2[1] = temp2[1].replaceAll( "\\]", "" );

            String n = temp2[0].toLowerCase();
            
            // Math.round makes start a whole number, so 2.6 becomes 3.0, and the same value cast
            // to int is passed as the fourth NPlanAction argument.
            start = Math.round( Double.parseDouble( temp3[0] ) );
            
            // min_start is reset for each file, so it is the smallest start of this one. It stays
            // 10000 if no action was read.
            if( start < min_start ) {
              min_start = start;
            }
            int isInputPlan;
            // After ']' is removed, an input-plan action reads like "1.0000 ;; InputAct"; it is
            // flagged 3 and the tail is stripped so that the duration parses.
            if ( temp2[ 1 ].contains( "InputAct" ) ) {
              isInputPlan = 3;
              temp2[ 1 ] = temp2[ 1 ].replaceAll(" ;; InputAct", "");
            }
            else {
              isInputPlan = 0;
            }
            DSPlanAction aplan = new NPlanAction( n, start, Double.parseDouble( temp2[ 1 ] ),
                (int)start, -1, -1, isInputPlan );
            plan.add( aplan );
            if( cont ) {
              total_actions += 1;
            }
          }
        }
      }
      // makespan, min_start, t_planner and total_actions hold whatever this file's lines set; if a
      // file lacks a matching line, the value left by the previous file is passed on.
      this.plan_generated.add( new NPlan( dominios , problemas, makespan, min_start, plan, t_planner, total_actions ) );

    }

    return this.plan_generated;

  }

  /**
   * Writes the input plan, runs the planner once through a shell script, and returns the time
   * measured by Time, which is also kept in plan_cpu_time. path_solution must have a parent
   * directory: for a bare name getParent returns null, and shellQuote then throws
   * NullPointerException.
   */
  public double searchPlan() {
    
    FileIO fio = new FileIO();
    // user.dir is absolute, so the path handed to -input_plan still finds this file after the
    // script changes directory.
    File nuevoFile = new File( System.getProperty( "user.dir" ) + separator + this.path_solution + ".REP" );
    fio.stringToFile( init_plan, nuevoFile );
    
    // The solutions go where gettingPlan reads them, under the planner directory, and the input
    // plan is read where it was just written. The planner is asked for finalNumberSolution
    // solutions within cpuTime.
    String temp = "cd " + shellQuote( this.path ) + "\n";
    // Runs after the cd, so a relative output directory is created under path.
    temp += "mkdir -p " + shellQuote( new File( this.path_solution ).getParent() ) + "\n";
    // An earlier run's solutions are removed, so a run that finds none returns no plan.
    temp += "rm -f " + shellQuote( this.path_solution ) + "_*.SOL\n";
    // path ends with a separator, so the quoted directory and "./lpg-adapt" join into one shell
    // word: '…/LPG-ADAPT/'./lpg-adapt runs …/LPG-ADAPT/./lpg-adapt.
    temp += shellQuote( this.path ) + planner_name_command + " -o " + shellQuote( domain ) + " -f " + shellQuote( problem ) + " -n "
        + finalNumberSolution + " -cputime " + this.cpuTime 
        + " -out " + shellQuote( this.path_solution )
        + " -input_plan " 
        + shellQuote( nuevoFile.getPath() ) + "\n"; 
    
    Time time = Time.start();
    this.executeScript( temp );
    this.plan_cpu_time = time.time();

    return this.plan_cpu_time;
  }
  
  /**
   * Wraps a value in single quotes so the shell reads it literally; each embedded quote becomes
   * '\'' (close, escaped quote, reopen), so it's becomes 'it'\''s'. A null value throws
   * NullPointerException.
   */
  private static String shellQuote( String value ) {
    return "'" + value.replace( "'", "'\\''" ) + "'";
  }

  /**
   * Blocks until the script thread ends, polling the clock without sleeping; from 180 seconds on
   * it calls interrupt on every pass, and it returns only once the thread is no longer alive.
   */
  private void executeScript( String temp ) {
    Thread thread = new ExecuteScript_With_Thread( temp );
    thread.start();
    
    long startTime = System.currentTimeMillis();
    
    // interrupt the planner once it has been running for 180 seconds
    while ( thread.isAlive() ) {
      long afterGrounding = System.currentTimeMillis();
      
      double segundos = ( afterGrounding - startTime ) / 1000.0;
      if ( segundos >= 180 ) {
        thread.interrupt();
      }
    }
    
    thread = null;
  }

  /**
   * Appends a separator and the last part of problem to path_solution, so a second call appends it
   * again. GET_LAST_SOLUTION searches only when the number of files found differs from
   * finalNumberSolution (3 found of 5 wanted runs the planner). NOT_GET_LAST_SOLUTION always
   * searches, and any other option, null included, only reads what is on disk. time_execution
   * changes only when a search runs.
   */
  public ArrayList<DSPlan> generatingPlan(PLANNER option ,String dominios, String problemas){
	  String[] s = problem.split( separator );
	  this.path_solution += separator + s[s.length-1];
	  
	  if ( option == PLANNER.GET_LAST_SOLUTION ) {
	    int number_solution = this.getNumber_solution( this.path_solution + "_" );
      if ( finalNumberSolution != number_solution ) {
        this.time_execution = this.searchPlan();
      }
	  }
	  else if ( option == PLANNER.NOT_GET_LAST_SOLUTION ) {
	    this.time_execution = this.searchPlan();
	  }
	  return this.gettingPlan(dominios, problemas);
  }
  
  /**
   * Relative path of the highest-numbered solution; with no solutions the count is 0 and it names
   * file _0.SOL.
   */
  public String planToActionPlan_mini(){
	int number_solution = this.getNumber_solution(this.path_solution + "_");
    return "planner" + separator + this.name + separator + this.path_solution + "_" + number_solution + ".SOL";
  }
  
  /**
   * Same search rule as generatingPlan, but the name and problem file are appended with no leading
   * separator, so path_solution must already end with one.
   */
  public String searchPlanToAction_mini(PLANNER option){
	  // The solutions go under the planner directory, named after the problem file.
	  this.path_solution += this.name + separator + new File( this.problem ).getName();
	  if( option == PLANNER.GET_LAST_SOLUTION ){
        int number_solution = this.getNumber_solution( this.path_solution + "_" );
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
   * Counts consecutive files path + solution + k + ".SOL" from k = 1 and stops at the first
   * missing one, so files _1, _2 and _4 give 2, and no files give 0.
   */
  public int getNumber_solution( String solution ) {
    int num_sol = 1;
    File fichero;
    String path;
    while( true ) {
      path = this.path + solution + num_sol + ".SOL";
      fichero = new File( path );
      if( !fichero.exists() ) {
        break;
      }

      num_sol++;
    }
    return num_sol - 1;
  }
  
  /**
   * Looks for an action named exactly name in solution sol, which is 0-based so 0 is file _1; the
   * first match raises stability once and returns true. An out-of-range sol throws
   * IndexOutOfBoundsException.
   */
  public boolean countStability(int sol, String name) {

    for( DSPlanAction at : this.plan_generated.get( sol ).getActionPlan() ) {
      if( name.compareTo( at.getName() ) == 0 ) {
        logger.debug( at.getName() );
        this.stability++;
        return true;
      }
    }

    return false;
  }
  
  /**
   * Same search as countStability, raising head_stability instead.
   */
  public boolean countHeadStability(int sol, String name) {

    for( DSPlanAction at : this.plan_generated.get( sol ).getActionPlan() ) {
      if( name.compareTo( at.getName() ) == 0 ) {
        logger.debug( at.getName() );
        this.head_stability++;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Same search as countStability, raising tail_stability instead.
   */
  public boolean countTailStability(int sol, String name) {

    for( DSPlanAction at : this.plan_generated.get( sol ).getActionPlan() ) {
      if( name.compareTo( at.getName() ) == 0 ) {
        logger.debug( at.getName() );
        this.tail_stability++;
        return true;
      }
    }

    return false;
  }

  /**
   * sol is 0-based, as in countStability, and plan_generated must already be filled.
   */
  public ArrayList< DSPlanAction > getPlan_generated( int sol ) {
    return this.plan_generated.get( sol ).getActionPlan();
  }

  public double getPlan_cpu_time() {
    return plan_cpu_time;
  }

  public double getExpanded() {
    return expanded;
  }

  public void setExpanded(Double expanded) {
    this.expanded = expanded;
  }

  public double getGenerated_state() {
    return generated_state;
  }

  public void setGenerated_state(Double generated_state) {
    this.generated_state = generated_state;
  }

  public double getSearch_time() {
    return search_time;
  }

  public void setSearch_time(Double search_time) {
    this.search_time = search_time;
  }

  public double getTotal_time() {
    return total_time;
  }

  public void setTotal_time(Double total_time) {
    this.total_time = total_time;
  }

  public String getName(){
	return this.name;
  }
  
  public void setName(String name){
	this.name = name;
  }

  public double getTime_execution() {
    return time_execution;
  }

  public void setTime_execution(Double time_execution) {
    this.time_execution = time_execution;
  }
}
