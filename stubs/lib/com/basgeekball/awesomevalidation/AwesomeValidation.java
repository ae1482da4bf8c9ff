/*
 * Stand-in for com.basgeekball.awesomevalidation.AwesomeValidation, a form validation library
 * that no registry serves. Written from its callers: it keeps each field, looked up by id on the
 * activity, with its rule (a regex that must match the whole text, or "equal to that other
 * field"); validate() checks them all, sets the rule's string resource as the error of each
 * field that fails, clears it on each that passes, and tells whether all passed.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    /**
     * The style is ignored here. In the library it decides how an error is shown.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        rules.add(new Rule(activity, viewId, pattern, null, errMsgId));
    }

    /** The field confirmationId must hold the same text as the field originalId. */
    public void addValidation(Activity activity, int confirmationId, int originalId, int errMsgId) {
        rules.add(new Rule(activity, confirmationId, null,
                (EditText) activity.findViewById(originalId), errMsgId));
    }

    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            String text = rule.field.getText().toString();
            boolean ok = rule.pattern != null ? rule.pattern.matcher(text).matches()
                    : text.equals(rule.original.getText().toString());
            rule.field.setError(ok ? null : rule.field.getContext().getString(rule.errMsgId));
            valid &= ok;
        }
        return valid;
    }

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final EditText original;
        final int errMsgId;

        Rule(Activity activity, int viewId, Pattern pattern, EditText original, int errMsgId) {
            this.field = (EditText) activity.findViewById(viewId);
            this.pattern = pattern;
            this.original = original;
            this.errMsgId = errMsgId;
        }
    }
}
