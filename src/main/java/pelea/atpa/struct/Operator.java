/*
 * Planning action stored as variable/value maps. Conditions map variable ids to required values,
 * and effects map variable ids to EffectTransition entries, alongside a name, an id, an integer
 * cost and a TIMEC durative kind. The first constructor fills the start, overall and end
 * conditions and the start and end effects, leaving privail_condition empty. The second fills only
 * privail_condition and effects, leaving the durative maps empty and isDurative at TC_NONE.
 * Constructors and setters store the given maps by reference, so later changes made by the caller
 * show through the operator.
 */
package pelea.atpa.struct;

import java.util.HashMap;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.service.planning_task.parser.sas.EffectTransition;

public class Operator {
    private int id_action;
    private String name_action = "";
    /**
     * The no-argument constructor keeps all these defaults: empty maps, an empty name, cost 0 and
     * TC_NONE.
     */
    private Enums.TIMEC isDurative = Enums.TIMEC.TC_NONE;
    //Variable-Valor
    private HashMap<Integer, Integer> privail_condition = new HashMap<>();
    private HashMap<Integer, Integer> start_condition = new HashMap<>();
    private HashMap<Integer, Integer> overall_condition = new HashMap<>();
    private HashMap<Integer, Integer> end_condition = new HashMap<>();

    //al principio
    private HashMap<Integer, EffectTransition> effects = new HashMap<>();
    //al final
    private HashMap<Integer, EffectTransition> end_effects = new HashMap<>();
    private Integer cost = 0;

    /**
     * Passing null for any map replaces its empty default with null.
     */
    public Operator(int idAction, String nameAction, Enums.TIMEC isDurative,
                    HashMap<Integer, Integer> startCondition,
                    HashMap<Integer, Integer> overallCondition,
                    HashMap<Integer, Integer> endCondition,
                    HashMap<Integer, EffectTransition> effects,
                    HashMap<Integer, EffectTransition> end_effects,
                    Integer cost) {
        id_action = idAction;
        name_action = nameAction;
        this.isDurative = isDurative;
        this.start_condition = startCondition;
        this.overall_condition = overallCondition;
        this.end_condition = endCondition;
        this.effects = effects;
        this.end_effects = end_effects;
        this.cost = cost;
    }

    public Operator(int idAction, String nameAction,
                    HashMap<Integer, Integer> privailCondition,
                    HashMap<Integer, EffectTransition> effects,
                    Integer cost) {
        id_action = idAction;
        name_action = nameAction;
        privail_condition = privailCondition;
        this.effects = effects;
        this.cost = cost;
    }

    public Operator() {
    }

    public String getName_action() {
        return name_action;
    }

    public void setName_action(String nameAction) {
        name_action = nameAction;
    }

    /**
     * Returns the stored map itself, so changes made through it alter the operator.
     */
    public HashMap<Integer, Integer> getPrivail_condition() {
        return privail_condition;
    }

    public void setPrivail_condition(HashMap<Integer, Integer> privailCondition) {
        privail_condition = privailCondition;
    }

    public HashMap<Integer, EffectTransition> getEffects() {
        return effects;
    }

    public void setEffects(HashMap<Integer, EffectTransition> effects) {
        this.effects = effects;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public int getId_action() {
        return id_action;
    }

    public void setId_action(int idAction) {
        id_action = idAction;
    }

    /**
     * The output includes only the name and the start effects, not conditions, cost or end
     * effects.
     */
    @Override
    public String toString() {
        return "Operator [" +
                "\nname_action=" + name_action + " " +
                effects + "]";
    }

    public Enums.TIMEC getIsDurative() {
        return isDurative;
    }

    public void setIsDurative(Enums.TIMEC isDurative) {
        this.isDurative = isDurative;
    }

    public HashMap<Integer, Integer> getStart_condition() {
        return start_condition;
    }

    public void setStart_condition(HashMap<Integer, Integer> startCondition) {
        start_condition = startCondition;
    }

    public HashMap<Integer, Integer> getOverall_condition() {
        return overall_condition;
    }

    public void setOverall_condition(HashMap<Integer, Integer> overallCondition) {
        overall_condition = overallCondition;
    }

    public HashMap<Integer, Integer> getEnd_condition() {
        return end_condition;
    }

    public void setEnd_condition(HashMap<Integer, Integer> endCondition) {
        end_condition = endCondition;
    }

    public HashMap<Integer, EffectTransition> getEnd_effects() {
        return end_effects;
    }

    public void setEnd_effects(HashMap<Integer, EffectTransition> endEffects) {
        end_effects = endEffects;
    }
}
