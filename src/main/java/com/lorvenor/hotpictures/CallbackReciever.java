/*
 * Declares one callback, receiveData, which gives its implementer a result as a plain Object.
 */
package com.lorvenor.hotpictures;

public interface CallbackReciever {
	void receiveData(Object object);
	}
