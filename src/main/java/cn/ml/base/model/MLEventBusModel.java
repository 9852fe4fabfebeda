package cn.ml.base.model;

/**
 * EventBus message: a type code and its arguments.
 */
public class MLEventBusModel {
	public int type;
	public Object[] obj;

	public MLEventBusModel(int type, Object... obj) {
		this.type = type;
		this.obj = obj;
	}
}
