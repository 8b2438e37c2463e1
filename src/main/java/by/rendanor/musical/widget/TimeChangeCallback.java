/*
 * Receives each new time chosen on the HoldTimeDialog seek bar.
 */
package by.rendanor.musical.widget;

public interface TimeChangeCallback
{
    void onChange(float time);
}
