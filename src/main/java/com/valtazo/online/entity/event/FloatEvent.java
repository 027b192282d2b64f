/*
 * Event object whose only payload is one Interaction, set at construction.
 */
package com.valtazo.online.entity.event;

import com.valtazo.online.entity.Interaction;

public class FloatEvent {
    public Interaction interaction;

    public FloatEvent(Interaction interaction) {
        this.interaction = interaction;
    }
}
