package pelea.atpa.common.heuristic.config;

import tools.files.Files;

/**
 * Global settings shared by every user of the class. Non-final fields such as TIME_DURATION,
 * HEURISTIC_ALFA and PLANNERTOUSE can change at run time, and the change is seen everywhere.
 */
public class CONFIG {
	//Tipos de heuristicas implementadas
	public static final int CESAR_CAUSAL_GRAPH_ANCHURA_HEURISTIC=0;
	public static final int MALTE_CAUSAL_GRAPH_HEURISTIC=1;
	public static final int MALTE_CAUSAL_GRAPH_HEURISTIC_OPTIMIZED=2;

	//Forma de ponderar la heuristica, desde todos los vectores que entran OR desde cada uno de los ciclos que
	//entran individualmente.
	public static final int WEIGHT_ALL_INCOMMING=0;
	public static final int WEIGHT_CICLE_ONE_INCOMMING=1;//Caso de Malte
	
	
	//Elimnar condicioines preconciones de arcoso de dtg, Malte y mando exception si no encuentra los dtg correspondientes
	//pelea.
	//Or igual un algoritmo recursivo para recorrer el DTG.
	public static final int PRUNED_DTG_IGNORE_CONDITION_MALTE=0;
	public static final int PRUNED_DTG_IGNORE_DTG_CESAR=1;

	
	//Concatenar prefijo con sufijo desde el [head,...] + [0,..tail] o 
	//			Concatenar prefijo con sufijo desde el [0,...tail] + [head,...]
	//El segumndo caso poner 1
	public static final int CONCATENATE_FROM_HEAD_TO_TAIL=0;
	
	//Concatenar prefijo con sufijo generando planificador holding o simplemente llamando al [planner]
	public static final int GENERATE_LAMA_PLANNER_HOLDING=1;
	public static final int GENERATE_PLANNER_HOLDING=2;

	
	
	
	//Planner para usar.
	public static final int PLANNER_LAMA=0;
	public static final int PLANNER_LPG=1;
	public static final int PLANNER_SGPLAN=2;
	public static final int PLANNER_METRIC_FF=3;
	public static final int PLANNER_MIPS=4;
	public static final int PLANNER_SIMPLANNER=5;
	public static final int PLANNER_TSGP=6;
	/**
	 * PLANNER_NAME below follows the same order as these codes, so a code indexes its name:
	 * PLANNER_LAMA 0 gives "lama" and PLANNER_LPG_ADAPT 7 gives "lpg-adapt". Add a code and its
	 * name together.
	 */
	public static final int PLANNER_LPG_ADAPT=7;
	
	
	//Nombres de los planners.
	public static final String PLANNER_NAME[]= {"lama","Lpg-td","sgplan", "Metric-FF", "mips", "Simplanner", "tsgp", "lpg-adapt"};  
	
	
	//Algoritmo voraz versus proporcional DTG
	public static final int ALGORITHM_TYPE=1;   //1 voraz 0 proporcional
	
	
	//Usar Prunde var o no yo siempre lo dejo en 1
	public static final int PRUNED_DTG_IGNORE=1;//0 No se ignoran, 1 se ignoran
	public static final int PRUNE_CAUSAL_GRAPH=1;//0 no podar, 1 podar
	public static final int CONCATENATE_OR_GENERATE=0;//0 concatenar, 1 generar
	
	//Tiempo de ejecucion del SATPlan
	public static double TIME_DURATION = 5;
	
	//Factor de importancia (0.0,1.0) de la heuristica secundaria (numeros de accioens causa del gol)
	public static double HEURISTIC_ALFA=0.15;
	
	//Para el caso de la heuristicas normalizadas.
	public static double ALFA_NORMALIZAR=0.0;
	
	//Cantidad maxima de pasos de pasos que genera el planificador 
	public static final int WP_MAX_STEPS = 10;

	//Cantidad maxima de reinicios del planificador
	public static final int WP_MAX_RESTARTS = 3;

	//Maxima cantidad de soluciones que crea el planificador
	public static final int WP_MAX_SOLUTION = 3;

	//Tiempo en segundos, cuenta desde que lee el problema y para cuando termina de encontrar un solucion
	public static final int WP_MAX_CPUTIME = 3;

	//Numero a partir de donde la heuristica empieza a ser horedinaria
	public static final int WP_P = 1;
	
	public static final String PATH_PLANNERS= "planner";
	/**
	 * Not final, unlike the codes above.
	 */
	public static int PLANNERTOUSE=PLANNER_LPG;

	public static boolean DEBUG_MET_STA=true;
	/**
	 * PATH_RESUL_DS and PATH_RESUL_DS_N have no initializer and stay null until assigned.
	 */
	public static String PATH_RESUL_DS; 
	public static String PATH_RESUL_DS_N; 

	public static int PFILE=0;
	
	
	
	/**
	 * Opens the file, writes c and closes it on every call, so no handle is held between writes.
	 */
	public static void write(String path_f_resul, String c) 
	{
		Files file = new Files(path_f_resul, true);
		file.write(c);
		file.close();
	}

}
