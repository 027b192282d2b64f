/*
 * Holds the checked state of nine checkboxes plus one conclusion flag, as plain booleans with a
 * getter and setter each. The class does not implement Serializable, so it is meant to be used
 * only in memory.
 */
package com.valtazo.bean.entity;

public class CheckBoxModel {
    /**
     * All nine flags start unchecked, so a fresh model means nothing is selected. Setters
     * overwrite without checking other flags, so several may be true at once.
     */
    private boolean cbA = false;
    private boolean cbB = false;
    private boolean cbC = false;
    private boolean cbD = false;
    private boolean cbE = false;
    private boolean cbF = false;
    private boolean cbG = false;
    private boolean cbH = false;
    private boolean cbI = false;

    /**
     * It has no initializer, but a boolean field defaults to false just like the cb flags.
     */
    private boolean bc_conclusion ;
    public boolean isBc_conclusion() {
        return bc_conclusion;
    }

    public void setBc_conclusion(boolean bc_conclusion) {
        this.bc_conclusion = bc_conclusion;
    }

    public boolean isCbA() {
        return cbA;
    }

    public void setCbA(boolean cbA) {
        this.cbA = cbA;
    }

    public boolean isCbB() {
        return cbB;
    }

    public void setCbB(boolean cbB) {
        this.cbB = cbB;
    }

    public boolean isCbC() {
        return cbC;
    }

    public void setCbC(boolean cbC) {
        this.cbC = cbC;
    }

    public boolean isCbD() {
        return cbD;
    }

    public void setCbD(boolean cbD) {
        this.cbD = cbD;
    }

    public boolean isCbE() {
        return cbE;
    }

    public boolean isCbF() {
        return cbF;
    }

    public void setCbF(boolean cbF) {
        this.cbF = cbF;
    }

    public boolean isCbG() {
        return cbG;
    }

    public void setCbG(boolean cbG) {
        this.cbG = cbG;
    }

    public boolean isCbH() {
        return cbH;
    }

    public void setCbH(boolean cbH) {
        this.cbH = cbH;
    }

    public boolean isCbI() {
        return cbI;
    }

    public void setCbI(boolean cbI) {
        this.cbI = cbI;
    }

    public void setCbE(boolean cbE) {
        this.cbE = cbE;

    }
}
