/*
 * Callback receiving the int value the user picked, which PeriodSpinnerAdapter sends on selection.
 */
package app.market.ui2;

public interface ValueListener {
    void onSelected(int value);
}
