package cn.ml.base.utils;

/**
 * Callback: source is the object that raised the event, eventArg its result.
 */
public interface IEvent<T> {
	void onEvent(Object source, T eventArg);
}
