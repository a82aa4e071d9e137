/*
 * Adds no members of its own and simply inherits everything declared by AbstractADCallback.
 */
package com.zz.adt;

import com.zz.adt.impl.AbstractADCallback;

public interface ADCallback extends AbstractADCallback {

}
