/*
 * Factory that returns a new, stateless ApplyAction on each call.
 */
package com.qisi.plugin.manager;

import app.apply.ApplyAction;

public class ApplyManager {
    public static ApplyAction create() {
        return new ApplyAction();
    }
}
