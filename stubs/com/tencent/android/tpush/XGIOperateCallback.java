/*
 * Stand-in for the push SDK's callback interface: nothing here calls a member of it, so it
 * declares none.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
}
