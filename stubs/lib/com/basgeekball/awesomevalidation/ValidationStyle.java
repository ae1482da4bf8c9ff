/*
 * Stand-in for com.basgeekball.awesomevalidation.ValidationStyle, part of a form validation
 * library that no registry serves. Written from its callers, who use BASIC only: an error
 * text set on each field that fails.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * The library also has COLORATION, UNDERLABEL and TEXT_INPUT_LAYOUT.
     */
    BASIC
}
