/*
 * Holds one donation option: its label, suggested amount, lowest allowed amount, frequency and
 * duration codes, and whether it is the selected entry in the list.
 */
package com.obvalor.shaamrelief;

public class Donation {

    String text;
    int amount;
    int min_amount;
    int frequency;
    int duration;
    boolean selected;

    Donation(String text, int amount, int min_amount, int frequency, int duration , boolean selected){
        this.text = text;
        this.amount = amount;
        this.min_amount = min_amount;
        this.frequency = frequency;
        this.duration = duration;
        this.selected = selected;
    }

    /**
     * Builds a separate Donation with the same field values, so edits to the working copy leave
     * the list entry unchanged.
     */
    Donation copy(){
        return new Donation(text, amount, min_amount, frequency, duration, selected);
    }

    /**
     * Compares every field except selected, so a selected entry and an unselected one with the
     * same content count as equal.
     */
    boolean isEquals(Donation duplicate){
        return  amount == duplicate.amount &&
                min_amount == duplicate.min_amount &&
                frequency == duplicate.frequency &&
                duration == duplicate.duration &&
                text.equals(duplicate.text);
    }
}
