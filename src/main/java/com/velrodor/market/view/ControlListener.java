/*
 * Declares the start and stop pair that lets an owner switch a component's work on and off.
 */
package com.velrodor.market.view;

public interface ControlListener {
    void start();

    void stop();
}
