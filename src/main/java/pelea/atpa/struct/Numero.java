/*
 * Cost value that can carry an infinite part. valor holds the finite amount, infinito marks the
 * value infinite, and conteo_infinito counts the infinite terms added. sumar adds finite or
 * infinite amounts, and restar removes them, flooring the finite part at 0. esMenor gives the
 * strict ordering that Nodo.compareTo follows. The class is Serializable.
 */
package pelea.atpa.struct;

import java.io.Serializable;

public class Numero implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These are per-instance fields with setters, so their values can differ between instances.
     * tipo_infinito starts as NONE and changes only through its setter.
     */
    private int FUERTE = 0;
    private int DEBIL = 1;
    private int NONE = 2;
    public double valor;
    public boolean infinito = false;
    private int tipo_infinito = NONE;
    private int conteo_infinito = 0;

    /**
     * With b true, the value becomes infinite with conteo_infinito forced to Integer.MAX_VALUE.
     * valor keeps i because sumar does not add an amount it treats as infinite. Example: new
     * Numero(5, true) has valor 5, infinito true and count Integer.MAX_VALUE.
     */
    public Numero(double i, boolean b) {
        valor = i;
        infinito = false;
        if (b) {
            sumar(Double.MAX_VALUE);
            this
                    .setConteo_infinito(Integer.MAX_VALUE);
        }
    }

    /**
     * Copies sum, then adds sumTail. A sumTail of Double.MAX_VALUE or more marks the copy infinite
     * instead of being added.
     */
    public Numero(Numero sum, double sumTail) {
        igualar(sum);
        sumar(sumTail);
    }

    public Numero(Numero sum) {
        igualar(sum);
    }

    private void igualar(Numero sum) {
        valor = sum.valor;
        infinito = sum.infinito;
        tipo_infinito = sum.tipo_infinito;
        conteo_infinito = sum.conteo_infinito;
    }

    public int getFUERTE() {
        return FUERTE;
    }

    public void setFUERTE(int fUERTE) {
        FUERTE = fUERTE;
    }

    public int getDEBIL() {
        return DEBIL;
    }

    public void setDEBIL(int dEBIL) {
        DEBIL = dEBIL;
    }

    public int getNONE() {
        return NONE;
    }

    public void setNONE(int nONE) {
        NONE = nONE;
    }

    public int getTipo_infinito() {
        return tipo_infinito;
    }

    public void setTipo_infinito(int tipoInfinito) {
        tipo_infinito = tipoInfinito;
    }

    public int getConteo_infinito() {
        return conteo_infinito;
    }

    public void setConteo_infinito(int conteoInfinito) {
        conteo_infinito = conteoInfinito;
    }

    /**
     * An amount at or above Double.MAX_VALUE counts as one more infinity and leaves valor
     * unchanged. Any smaller amount is added to valor, even when the value is already infinite.
     */
    public void sumar(double value_1) {
        if (value_1 >= Double.MAX_VALUE) {
            infinito = true;
            conteo_infinito++;
        } else
            valor += value_1;
    }

    /**
     * Adds the other value's infinity count when it is infinite, and always adds its valor.
     * Example: finite 3 plus infinite with count 1 and valor 2 gives infinite with count 1 and
     * valor 5.
     */
    public void sumar(Numero value_1) {
        if (value_1.infinito) {
            infinito = true;
            conteo_infinito += value_1.conteo_infinito;
        }
        valor += value_1.valor;

    }

    /**
     * Removing an infinite amount decrements the count and clears the infinite flag only when the
     * count is already 0, so a count of 1 drops to 0 but stays infinite. A finite amount is
     * subtracted and floored at 0, so 3 minus 5 gives 0.
     */
    public void restar(double value_1) {
        if (value_1 >= Double.MAX_VALUE) {
            if (infinito) {
                if (conteo_infinito == 0) {
                    infinito = false;
                } else
                    conteo_infinito--;
            }
        } else {
            valor -= value_1;
            if (valor < 0)
                valor = 0;
        }
    }

    /**
     * Example: infinite with count 1 and valor 9 is less than infinite with count 1 and valor 10,
     * and no value is less than itself.
     */
    public boolean esMenor(Numero cost) {
        if (!infinito && cost.infinito) return true;
        if (!infinito && !cost.infinito && valor < cost.valor) return true;
        if (infinito && cost.infinito) {
            if (conteo_infinito < cost.conteo_infinito) return true;
            if (conteo_infinito == cost.conteo_infinito && valor < cost.valor) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Numero [conteo_infinito=" + conteo_infinito + ", infinito=" + infinito + ", valor=" + valor + "]";
    }

}
