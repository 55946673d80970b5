/*
 * Groups small enums that map each constant to a lowercase display name through a private array
 * indexed by ordinal(). TYPET and OPERATORN also map a display name back to a constant. They do
 * this with a second array holding the constant names, which is passed to valueOf.
 */
package pelea.atpa.common.enums;

public class Enums {
	
	
	public static enum PDDL_PROCESS{
		PP_NORMAL, PP_LAMA, PP_PDDL4J;
		/**
		 * Entries pair with constants by position, so reordering or adding a constant without
		 * updating this array gives wrong names or an ArrayIndexOutOfBoundsException; a null
		 * argument throws NullPointerException.
		 */
		private static final String[] sname = {"normal", "lama", "pddl4j"};
		public static String getName(PDDL_PROCESS sym) { 
			return sname[sym.ordinal()]; 
		}
	}
	
	
	public static enum APPROACH{
		APP_REGRESSED_ALL_SEQUENCES, //Usando secuencias
		APP_FORWARD_ALL_SEQUENCES,  //Usando secuencias
		APP_POS_EFFECTS, //Enfoque de Meneguzzi y Luf, solo efectos positivos
		APP_ALL_EFFECTS; //Usando todos los efectos
		private static final String[] sname = {"regress_approach", "forward_approach", "pos_effects_approach", "all_effects_approach"};
		public static String getName(APPROACH sym) { 
			return sname[sym.ordinal()]; 
		}
	}
	
	public static enum HEURISTIC{
		HT_UNDEFINED, HT_LAMA, HT_TFD, HT_TRPG, HT_NONE, TR_DURATION;
		/**
		 * Names need not echo constant names: HT_TRPG has ordinal 3 and so maps to "lpg-td".
		 */
		private static final String[] sname = {"undefined", "lama", "tfd", "lpg-td", "none", "duration"};
		public static String getName(HEURISTIC sym) { 
			return sname[sym.ordinal()]; 
		}
	}
	
	
	public static enum METRIC{
		TR_UNDEFINED, TR_TIME, TR_DEFINED;
		private static final String[] sname = {"undefined", "time", "defined"};
		public static String getName(METRIC sym) { 
			return sname[sym.ordinal()]; 
		}
	}
	
	public static enum TIMEC{
		TC_UNDEFINED, TC_AT_START, TC_AT_END, TC_OVER_ALL, TC_DURATIVEACTIONS, TC_NONE;
		private static final String[] sname = {"undefined", "at start", "at end", "over all", "durative actions", "none"};
		public static String getName(TIMEC sym) { 
			return sname[sym.ordinal()]; 
		}
	}
	
	public static enum TYPET{
		TT_C, TT_S, TT_E, TT_A;
		private static final String[] sname = {"compressed", "start","end", "ax_rel"};
		public static String getName(TYPET sym) { 
			return sname[sym.ordinal()]; 
		}
		
		private static final String[] snameOriginal = {"TT_C", "TT_S", "TT_E", "TT_A"};
		/**
		 * Linear reverse lookup with exact, case-sensitive matching: "end" matches at i=2,
		 * snameOriginal[2] is "TT_E", so TT_E is returned. A null sym throws NullPointerException.
		 */
		public static TYPET getOrdinal(String sym)
		{
			for(int i=0;i<sname.length;i++)
			{
				if(sym.compareTo(sname[i])==0)
				{
					return TYPET.valueOf(snameOriginal[i]);
				}
			}
			
			// Any unmatched name, for example "End" or "compressed " with a trailing space, yields
			// null, so callers must check.
			return null;
		}
	}
	
	
	public static enum OPERATORN{
		ON_NONE, ON_INCREASE, ON_DECREASE, ON_MULTIPLY;
		private static final String[] sname = {"none", "+", "-", "*"};
		public static String getName(OPERATORN sym) { 
			return sname[sym.ordinal()]; 
		}
		
		private static final String[] snameOriginal = {"ON_NONE", "ON_INCREASE", "ON_DECREASE", "ON_MULTIPLY"};
		/**
		 * Same lookup as TYPET: "+" matches at i=1 and returns ON_INCREASE, while "/" matches
		 * nothing and returns null.
		 */
		public static OPERATORN getOrdinal(String sym)
		{
			for(int i=0;i<sname.length;i++)
			{
				if(sym.compareTo(sname[i])==0)
				{
					return OPERATORN.valueOf(snameOriginal[i]);
				}
			}
			
			return null;
		}
		
	}
	
	
	
}
