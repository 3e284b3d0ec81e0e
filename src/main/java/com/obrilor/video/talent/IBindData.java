/*
 * Callback contract that receives a resource id with an arbitrary data object.
 */
package com.obrilor.video.talent;

public interface IBindData {
	public void bindData(int resourceId, Object data);
}
