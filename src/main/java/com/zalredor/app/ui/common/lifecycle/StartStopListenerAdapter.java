/*
 * Abstract StartStopListener base that defines neither callback, leaving both to subclasses.
 */
package com.zalredor.app.ui.common.lifecycle;

public abstract class StartStopListenerAdapter implements StartStopListener {
}
