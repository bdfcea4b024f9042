/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.event.impl;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * An event of a type, with an untyped payload.
 */
public class DefaultEvent<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T type;

	private Object data;

	public DefaultEvent() {
	}

	public DefaultEvent(T type) {
		this.type = type;
	}

	public DefaultEvent(T type, Object data) {
		this.type = type;
		this.data = data;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
				append("type", type).
				append("data", data).
				toString();
	}

	public T getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
